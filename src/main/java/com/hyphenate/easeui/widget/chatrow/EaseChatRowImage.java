package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.ImageMessageSize;
import com.hyphenate.easeui.utils.EaseImageUtils;

import java.io.File;

/**
 * The row for an image message: the picture in the bubble, sized to the picture's shape within
 * width x maxHeight. A subclass may show the picture its own way by overriding showImageView.
 */
public class EaseChatRowImage extends EaseChatRow {

    protected EMImageMessageBody imgBody;
    protected ImageView imageView;

    /**
     * Shown while the picture loads.
     */
    protected int defaultImgResId = R.drawable.empty_small_logo_bg;

    /**
     * The picture's width and largest height in pixels: 120dp and 160dp.
     */
    protected int width;
    protected int maxHeight;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        float density = context.getResources().getDisplayMetrics().density;
        width = Math.round(120 * density);
        maxHeight = Math.round(160 * density);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        imgBody = (EMImageMessageBody) message.getBody();
        String localFullSizePath = imgBody.getLocalUrl();
        String thumbnailPath = imgBody.thumbnailLocalPath();
        if (thumbnailPath == null || !new File(thumbnailPath).isFile()) {
            thumbnailPath = EaseImageUtils.getThumbnailImagePath(localFullSizePath);
        }
        // A received picture not on this device yet is loaded from the server.
        if (message.direct() == EMMessage.Direct.RECEIVE && (thumbnailPath == null || !new File(thumbnailPath).isFile())) {
            thumbnailPath = imgBody.getThumbnailUrl();
        }
        showImageView(thumbnailPath, imageView, localFullSizePath, message);
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
        }
        showSendStatus();
    }

    @Override
    protected void onUpdateView() {
        showSendStatus();
    }

    @Override
    protected void onBubbleClick() {
    }

    /**
     * Shows the picture: the local full-size file for a sent message, the thumbnail (a local path
     * or a URL) for a received one. Returns true when a load was started.
     */
    protected boolean showImageView(String thumbernailPath, ImageView iv, String localFullSizePath, EMMessage message) {
        String path = message.direct() == EMMessage.Direct.SEND ? localFullSizePath : thumbernailPath;
        ImageMessageSize size = EaseImageUtils.getImageSizeFromMessage(message);
        if (size.getWidth() > 0 && size.getHeight() > 0 && iv.getLayoutParams() != null) {
            int height = Math.min(maxHeight, width * size.getHeight() / size.getWidth());
            iv.getLayoutParams().height = height;
            iv.getLayoutParams().width = Math.min(width, height * size.getWidth() / size.getHeight());
        }
        if (path == null) {
            iv.setImageResource(defaultImgResId);
            return false;
        }
        try {
            Glide.with(context).load(path).placeholder(defaultImgResId).into(iv);
        } catch (IllegalArgumentException e) {
            // The activity is gone.
            return false;
        }
        return true;
    }
}
