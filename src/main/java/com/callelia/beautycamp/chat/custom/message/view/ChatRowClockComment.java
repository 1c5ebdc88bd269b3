/*
 * Shows a comment on a check-in as a chat bubble. The custom JSON attribute is parsed into an
 * EaseMobExt, whose ImMsgBody supplies the first image, the replier's nickname and the comment
 * text. The text is rendered as "@nickname  content" with emoticons expanded, and the image opens
 * full screen on tap. Long presses on either the text or the image are forwarded to the list's
 * item click listener, and for sent messages handleTextMessage then shows the progress bar or the
 * status icon according to the send status.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.util.List;

/**
 * 评论Row
 */
public class ChatRowClockComment extends EaseChatRow {

    /**
     * Compared against EaseMobExt.getSubType() to choose the marker icon; any other subtype leaves
     * the icon as inflated.
     */
    public static final int CLOCK_TYPE_DIET = 1; //饮食打卡
    public static final int CLOCK_TYPE_EXERCISE = 2;//运动打卡

    ImageView clockTypeImageView;
    private ImageView imageView;
    private TextView contentView;

    public ChatRowClockComment(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_clock_comment_message : R.layout.ease_row_sent_clock_comment_message, this);

    }

    @Override
    protected void onFindViewById() {

        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        imageView = (ImageView) findViewById(R.id.em_row_clock_image);
        clockTypeImageView = (ImageView) findViewById(R.id.clock_image_type);

    }

    @Override
    protected void onUpdateView() {
        // Redraws the whole list through the adapter, not only this row.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onSetUpView() {

        JSONObject jsonObject = JSON.parseObject(message
                .getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));

        LogUtil.i("nieqi", jsonObject.toString());
        EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);

        // When the ext or its body is null, no text, image or icon is set, but the long-press
        // listeners below are still attached.
        if (easeMobExt != null) {
            final ImMsgBody imMsgBody = easeMobExt.getImMsgBody();

            if (imMsgBody != null) {

                List<String> urls = imMsgBody.getImgUrl();
                // An empty or missing URL list yields an empty string, which is still passed to
                // Glide and to the image viewer.
                String imageUrl = Utils.isListEmpty(urls) ? "" : urls.get(0);

                String content = imMsgBody.getContent();
                final String imReplyName = imMsgBody.getNickName();
                // Two spaces separate the mention from the comment: nickname Kit and content nice
                // give "@Kit  nice".
                final String textContent = "@" + imReplyName + "  " + content;

                GlideUtil.loadWhiteBigImage(context, imageUrl, imageView);

                // Converts emoticon codes in the text into image spans before the text is set as
                // spannable.
                Spannable span = EaseSmileUtils.getSmiledText(context, textContent);
                contentView.setText(span, TextView.BufferType.SPANNABLE);

                if (easeMobExt.getSubType() == CLOCK_TYPE_DIET) {
                    clockTypeImageView.setImageResource(R.mipmap.camp_chat_ic_food_mark);
                } else if (easeMobExt.getSubType() == CLOCK_TYPE_EXERCISE) {
                    clockTypeImageView.setImageResource(R.mipmap.camp_chat_ic_sport_mark);
                }

                // Opens the pager at index 0 with a one-element array holding this row's image
                // URL.
                imageView.setOnClickListener(v -> ImagePagerActivity.launchActivity(context, 0, "false", new String[]{imageUrl}));
            }
        }

        // Returns true even when no listener is set, so the long press is always consumed.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {

                    JSONObject jsonObject = JSON.parseObject(message
                            .getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));

                    Log.i("nieqi", "message = " + jsonObject.toJSONString());

                    // Reading the em_at_list array attribute can throw HyphenateException. The
                    // exception is printed and the long press still reaches the listener.
                    try {
                        Log.i("nieqi", "atList = " + message.getJSONArrayAttribute("em_at_list"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });

        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });

        handleTextMessage();
    }

    protected void handleTextMessage() {
        // Received messages skip this block. For sent ones the inherited send callback is set
        // first. Then CREATE and FAIL show the status icon, INPROGRESS shows only the progress
        // bar, and SUCCESS hides both.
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

    }
}
