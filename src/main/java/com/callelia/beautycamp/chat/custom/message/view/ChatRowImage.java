/*
 * Customises the library's image message row. It sets a placeholder drawable and a corner radius,
 * sizes the image view from the image's recorded dimensions, and loads it with Glide. On tap it
 * opens EaseShowBigImageActivity with either the local file or the message id.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.ImageMessageSize;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.ui.EaseShowBigImageActivity;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;

import java.io.File;

public class ChatRowImage extends EaseChatRowImage {

    /**
     * Corner radius in pixels for 5 dp, set by the first constructor call that finds it 0 and then
     * shared by all rows.
     */
    private static int radius;

    public ChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

        defaultImgResId = R.drawable
                .empty_small_logo_bg;

        if (radius == 0) {
            radius = DisplayUtils.dip2px(getContext(), 5);
        }
    }

    @Override
    protected void onBubbleClick() {
        ImageMessageSize size = EaseImageUtils.getImageSizeFromMessage
                (message);

        LogUtil.e("onBubbleClick", "width:" + size.getWidth() + ";height:" + size
                .getHeight());
        Intent intent = new Intent(context, EaseShowBigImageActivity.class);
        // If the full-size file is on disk, its URI is passed. Otherwise the viewer receives the
        // message id and the expected local path instead.
        File file = new File(imgBody.getLocalUrl());
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            intent.putExtra("uri", uri);
        } else {
            // The local full size pic does not exist yet.
            String msgId = message.getMsgId();

            intent.putExtra("messageId", msgId);
            intent.putExtra("localUrl", imgBody.getLocalUrl());

        }
        context.startActivity(intent);
    }

    @Override
    protected boolean showImageView(String thumbernailPath, ImageView iv, String localFullSizePath, EMMessage message) {

        ImageMessageSize size = EaseImageUtils.getImageSizeFromMessage
                (message);

        String path;
        // Sent messages load the full-size local file; received ones load the thumbnail.
        if (message.direct() == EMMessage.Direct.SEND) {
            path = localFullSizePath;
        } else {
            path = thumbernailPath;
        }


        int w = size.getWidth();
        int h = size.getHeight();
        // Height follows the aspect ratio, is clamped between 35% of maxHeight and maxHeight, and
        // then width is rederived from the clamped height. With width 400 and maxHeight 600, an
        // 800x600 image gives height 300 and width 400, while a 100x1000 image gives 4000, clamped
        // to 600, and width 60. Missing dimensions keep the layout as it is.
        if (w > 0 && h > 0) {
            int hI = width * h / w;
            int min = (int) (maxHeight * 0.35);

            if (hI < min) {
                hI = min;
            }
            if (hI > maxHeight) {
                hI = maxHeight;
            }

            imageView.getLayoutParams().height = hI;
            imageView.getLayoutParams().width = hI * w / h;
        }

        GlideUtil.loadCommonImage(context, path, R.color.gray, imageView, radius);

        return true;
    }
}
