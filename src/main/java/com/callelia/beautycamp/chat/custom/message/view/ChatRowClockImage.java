/*
 * Shows a check-in photo as a chat bubble with a small marker icon. The custom JSON attribute is
 * parsed into an EaseMobExt: its body supplies the first image URL, and its type selects the
 * marker resource. The chosen URL is kept in the imageUrl field so that onBubbleClick can later
 * open it in the full-screen pager. Taps go first to the list's item click listener and long
 * presses are forwarded to it. For sent messages, handleTextMessage toggles the progress bar and
 * status icon by send status.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.util.List;

public class ChatRowClockImage extends EaseChatRow {
    /**
     * Shared by all instances and set to 150 by 250 dp in pixels by the first constructor call
     * that finds width still 0, using that call's context.
     */
    private static int width;
    private static int height;

    ImageView clockImageView;
    ImageView clockTypeImageView;

    /**
     * Set in onSetUpView and read by onBubbleClick; stays empty when the body carries no images.
     */
    String imageUrl = "";
    private int campType = 0;

    public ChatRowClockImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        if (width == 0) {
            width = DisplayUtils.dip2px(context, 150);
            height = DisplayUtils.dip2px(context, 250);
        }
    }

    /**
     * Same as the four-argument constructor, but also stores campType.
     */
    public ChatRowClockImage(Context context, EMMessage message, int position, BaseAdapter adapter,int campType) {
        super(context, message, position, adapter);
        this.campType = campType;
        if (width == 0) {
            width = DisplayUtils.dip2px(context, 150);
            height = DisplayUtils.dip2px(context, 250);
        }
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.em_row_received_clock_image : R.layout.em_row_sent_clock_image, this);

    }

    @Override
    protected void onFindViewById() {
        clockImageView = ((ImageView) findViewById(R.id.em_row_clock_image));
        clockTypeImageView = (ImageView) findViewById(R.id.clock_image_type);

    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onSetUpView() {

        JSONObject jsonObject = JSON.parseObject(message
                .getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));
        EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);

        if (easeMobExt != null) {
            ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
            if (imMsgBody != null) {
                List<String> urls = imMsgBody.getImgUrl();
                // An empty URL list gives an empty string, which is still handed to Glide.
                imageUrl = Utils.isListEmpty(urls) ? "" : urls.get(0);

                GlideUtil.loadWhiteBigImage(context, imageUrl, clockImageView);
            }
            // The marker depends on the top-level type, not the subtype. Types 4, 5 and 8 pick
            // camp_chat_ic_food_mark, camp_chat_ic_sport_mark and camp_presonal_ic_weight, and any
            // other type leaves the icon as inflated.
            if (easeMobExt.getType() == 4) {
                clockTypeImageView.setImageResource(R.mipmap.camp_chat_ic_food_mark);
            } else if (easeMobExt.getType() == 5) {
                clockTypeImageView.setImageResource(R.mipmap.camp_chat_ic_sport_mark);
            } else if (easeMobExt.getType() == 8) {
                clockTypeImageView.setImageResource(R.mipmap.camp_presonal_ic_weight);
            }
        }

        // Guards layouts without the image view; in that case neither listener is attached.
        if (clockImageView != null) {
            clockImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager opens only when a listener exists and returns false. With no
                    // listener set, a tap does nothing.
                    if (itemClickListener != null && !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }

            });

            clockImageView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    // Consumes the long press whether or not a listener is set.
                    return true;
                }
            });
        }
        handleTextMessage();
    }

    protected void handleTextMessage() {
        // Only sent messages update the indicators: CREATE and FAIL show the status icon,
        // INPROGRESS shows only the progress bar, and SUCCESS hides both.
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onBubbleClick() {

        // Opens the pager at index 0 with the single stored URL, which is empty if the body had no
        // image.
        ImagePagerActivity.launchActivity(context, 0, "false", new String[]{imageUrl});

    }
}
