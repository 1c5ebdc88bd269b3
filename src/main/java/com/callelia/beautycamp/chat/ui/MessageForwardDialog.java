/*
 * Shows a confirmation dialog before forwarding. It names the target conversation and previews the
 * content: either the summary card from imMsgBody or, when that is null and a message id is given,
 * the stored chat message rendered as text, a custom card or an image. The confirm button
 * delegates to the caller's listener, while cancel and close dismiss. Showing plays a modal-in
 * animation on the root view. Dismissing first plays a modal-out animation, and only that
 * animation's end performs the real Dialog dismissal, which is why the constructor loads the
 * animations before building the views.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;

import java.io.File;

import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

/**
 *
 * 日志分享弹出框
 */
public class MessageForwardDialog extends Dialog implements View.OnClickListener {

    /**
     * Both are loaded in initAnimation. The out animation's listener carries out the actual
     * dismissal.
     */
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    Context context;
    TextView title, content;
    TextView textContent;
    RelativeLayout imageLayout;
    RelativeLayout h5Layout;
    ImageView imageContent, typeImage,icon;
    /**
     * The caller's confirm action. When it is null, confirm does nothing.
     */
    View.OnClickListener onClickListener;
    View convertView;
    ProfileImageView mProfileImage;
    TextView conversationName;
    /**
     * conversationStr is only displayed. messageId is used to look the message up in the local
     * chat store.
     */
    String conversationStr,messageId;
    ImMsgBody imMsgBody;

    public MessageForwardDialog(Context context, String conversationStr, String messageId, ImMsgBody imMsgBody, View.OnClickListener onClickListener){

        super(context, R.style.Login_Dialog_Alert_Theme);
        this.context = context;
        this.conversationStr = conversationStr;
        this.messageId = messageId;
        this.onClickListener = onClickListener;
        this.imMsgBody = imMsgBody;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and kept as a field, because both animations run on this root
        // view.
        convertView = inflater.inflate(R.layout.em_layout_forward_window, null);
        setContentView(convertView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The animations are loaded before the views so show and dismiss can use them.
        initAnimation();
        initView();
    }

    private void initView(){

        // All three buttons route their clicks through this dialog's onClick.
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        conversationName = (TextView)findViewById(R.id.conversation_name);
        conversationName.setText(conversationStr);
        h5Layout = (RelativeLayout) findViewById(R.id.week_summary_layout);
        icon = (ImageView)findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.summary_title);
        content = (TextView) findViewById(R.id.summary_content);
        textContent = (TextView)findViewById(R.id.text_message_content);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageContent = (ImageView)findViewById(R.id.message_image);
        typeImage = (ImageView)findViewById(R.id.clock_image_type);
        mProfileImage = (ProfileImageView) findViewById(R.id.profile_image);
        // A summary body takes priority over a message id. The card icon falls back to a bundled
        // brochure image when the body has no icon URL.
        if (imMsgBody!= null) {
            h5Layout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(imMsgBody.getIcon())) {
                GlideUtil.loadCommonImage(getContext(),imMsgBody.getIcon(),0,icon);
            }else {
                GlideUtil.loadResource(context,R.mipmap.camp_message_ic_brochures,icon);
            }
            title.setText(imMsgBody.getTitle());
            content.setText(imMsgBody.getContent());
        } else if(!StringUtils.isEmpty(messageId)){// 从消息中转发
            // Only TXT and IMAGE messages get preview content. Any other type leaves the preview
            // sections untouched.
            EMMessage emMessage = EMClient.getInstance().chatManager().getMessage(messageId);
            switch (emMessage.getType()) {
                case TXT:
                    showTextMessage(emMessage);
                    break;
                case IMAGE:
                    showImageMessage(emMessage);
                    break;
                default:
                    break;
            }
        }
    }

    // 文本消息（含自定义消息）
    private void showTextMessage(EMMessage emMessage) {
        // A message whose custom attribute is empty is plain text, rendered with emoji spans.
        // Otherwise the attribute's JSON is parsed into EaseMobExt, and its custom type picks the
        // preview.
        if(StringUtils.isEmpty(emMessage.getStringAttribute(EaseConstant.CUSTOM_MESSAGE_KEY,""))){
            textContent.setVisibility(View.VISIBLE);
            EMTextMessageBody txtBody = (EMTextMessageBody) emMessage.getBody();
            Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
            textContent.setText(span, TextView.BufferType.SPANNABLE);
        }else {
            // 自定义消息类型
            JSONObject jsonObject = JSON.parseObject(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY,""));
            EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);
            // This local body, not the field, feeds cases 6 and 9.
            ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
            // Types 4, 5 and 8 show the first image URL with a different mark icon each. Type 6
            // shows a card, and type 9 shows text plus an image. Other values show nothing.
            switch (CustomMessageUtils.getCustomMessageType(emMessage)){
                case 4:
                    imageLayout.setVisibility(View.VISIBLE);
                    GlideUtil.loadCommonImage(getContext(),(String) easeMobExt.getImMsgBody().getImgUrl().get(0),0,imageContent);
                    typeImage.setImageResource(R.mipmap.camp_chat_ic_food_mark);
                    break;
                case 5:
                    imageLayout.setVisibility(View.VISIBLE);
                    GlideUtil.loadCommonImage(getContext(),(String) easeMobExt.getImMsgBody().getImgUrl().get(0),0,imageContent);
                    typeImage.setImageResource(R.mipmap.camp_chat_ic_sport_mark);
                    break;
                case 6:
                    h5Layout.setVisibility(View.VISIBLE);
                    // The card icon falls back to the bundled image when the URL list is null or
                    // empty, or when its first entry is empty.
                    if (imMsgBody.getImgUrl() == null || imMsgBody.getImgUrl().size() == 0 || StringUtils.isEmpty((String) imMsgBody.getImgUrl().get(0))) {
                        GlideUtil.loadResource(context,R.mipmap.camp_message_ic_brochures,icon);
                    } else {
                        GlideUtil.loadCommonImage(getContext(),(String) imMsgBody.getImgUrl().get(0),0,icon);
                    }
                    title.setText(imMsgBody.getTitle());
                    content.setText(imMsgBody.getContent());
                    break;
                case 8:
                    imageLayout.setVisibility(View.VISIBLE);
                    GlideUtil.loadCommonImage(getContext(),(String) easeMobExt.getImMsgBody().getImgUrl().get(0),0,imageContent);
                    typeImage.setImageResource(R.mipmap.camp_presonal_ic_weight);
                    break;
                case 9:
                    textContent.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    typeImage.setVisibility(View.VISIBLE);
                    // Example: nickname "coach" and content "hi" give "@coach hi".
                    textContent.setText("@" +imMsgBody.getNickName() +" "+ imMsgBody.getContent());
                    // The ext's own type picks the mark. Any value other than 4 or 5 leaves
                    // typeImage with whatever image it already had.
                    if (easeMobExt.getType() == 4) {
                        typeImage.setImageResource(R.mipmap.camp_chat_ic_food_mark);
                    } else if (easeMobExt.getType() == 5) {
                        typeImage.setImageResource(R.mipmap.camp_chat_ic_sport_mark);
                    }
                    GlideUtil.loadCommonImage(getContext(),(String) easeMobExt.getImMsgBody().getImgUrl().get(0),0,imageContent);
                    break;
                default:
                    break;
            }
        }
    }

    // 图片消息
    private void showImageMessage(EMMessage emMessage) {
        EMImageMessageBody imgBody = (EMImageMessageBody) emMessage.getBody();
        // A sent image prefers the local file, switching to the remote URL only when the send
        // succeeded and the local file is gone. A received image prefers the thumbnail's local
        // path, and otherwise uses a thumbnail path derived from the local URL.
        if (emMessage.direct() == EMMessage.Direct.SEND) {
            // 本地图片
            String filePath = imgBody.getLocalUrl();
            if (emMessage.status() == EMMessage.Status.SUCCESS && !(new File(filePath).exists())) {
                filePath = imgBody.getRemoteUrl();
            }
            showImage(filePath);
        } else {
            // 接收方
            String thumbPath = imgBody.thumbnailLocalPath();
            if (!(new File(thumbPath).exists())) {
                thumbPath = EaseImageUtils.getThumbnailImagePath(imgBody.getLocalUrl());
            }
            showImage(thumbPath);
        }
    }

    // 拼装图片显示
    private void showImage(String imageUrl) {
        imageLayout.setVisibility(View.VISIBLE);
        // Plain images hide the type mark that custom previews use.
        typeImage.setVisibility(View.GONE);
        GlideUtil.loadCommonImage(context,imageUrl,R.drawable.empty_small_logo_bg,imageContent);
    }

    /**
     * Close and cancel both dismiss. Confirm doesn't dismiss the dialog itself and leaves that to
     * the listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the dialog starts, playing the in animation on the root view.
        convertView.startAnimation(mModalInAnim);
    }

    /**
     * Dismissal is deferred: the out animation plays, and its end listener calls Dialog.dismiss,
     * so the window stays up until the animation finishes.
     */
    public void dismiss() {
        convertView.startAnimation(mModalOutAnim);
    }

    public void show() {
        super.show();
        convertView.setVisibility(View.VISIBLE);
    }

    private void initAnimation() {
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);

        mModalOutAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Posting runs the real dismissal after the animation callback has returned.
                convertView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The qualified super call reaches Dialog.dismiss directly. Calling the
                        // overridden dismiss here would start the out animation again.
                        MessageForwardDialog.super.dismiss();
                    }
                });
            }
        });
    }

}
