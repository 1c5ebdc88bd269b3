package com.callelia.beautycamp.chat.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.io.File;

/**
 * Shows a chat image full screen; a tap closes it. ChatRowImage passes either "uri", the local
 * full-size file, or, when that file is not on the device yet, "messageId" and "localUrl". In the
 * second case the thumbnail shows while the full-size image is downloaded through the chat SDK.
 */
public class EaseShowBigImageActivity extends BaseActivity {

    private ImageView imageView;
    private ProgressBar loadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.ease_activity_show_big_image;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A swipe would fight with looking at the picture; the tap closes it instead.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        imageView = (ImageView) findViewById(R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
        imageView.setOnClickListener(v -> finish());

        Uri uri = getIntent().getParcelableExtra("uri");
        String messageId = getIntent().getStringExtra("messageId");
        String localUrl = getIntent().getStringExtra("localUrl");

        if (uri != null) {
            showUri(uri);
        } else if (!StringUtils.isEmpty(localUrl) && new File(localUrl).isFile()) {
            showFile(new File(localUrl));
        } else if (!StringUtils.isEmpty(messageId)) {
            downloadImage(messageId);
        } else {
            imageView.setImageResource(R.drawable.empty_big_logo_bg);
        }
    }

    private void showUri(Uri uri) {
        loadingBar.setVisibility(View.GONE);
        Glide.with(this).load(uri).placeholder(R.drawable.empty_big_logo_bg).dontAnimate().into(imageView);
    }

    private void showFile(File file) {
        loadingBar.setVisibility(View.GONE);
        GlideUtil.loadFileBigImage(this, file, imageView);
    }

    /**
     * Shows the message's thumbnail, then the full-size image once the SDK has downloaded it. An
     * unknown message or a message that is not an image shows the placeholder.
     */
    private void downloadImage(String messageId) {
        final EMMessage message = EMClient.getInstance().chatManager().getMessage(messageId);
        if (message == null || !(message.getBody() instanceof EMImageMessageBody)) {
            imageView.setImageResource(R.drawable.empty_big_logo_bg);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        final EMImageMessageBody body = (EMImageMessageBody) message.getBody();

        String thumbPath = body.thumbnailLocalPath();
        if (!StringUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
            GlideUtil.loadFileBigImage(this, new File(thumbPath), imageView);
        } else if (!StringUtils.isEmpty(body.getThumbnailUrl())) {
            GlideUtil.loadBigImage(this, body.getThumbnailUrl(), imageView);
        } else {
            imageView.setImageResource(R.drawable.empty_big_logo_bg);
        }

        loadingBar.setVisibility(View.VISIBLE);
        // The SDK calls back on the main thread.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (isDestroy) return;
                String localUrl = body.getLocalUrl();
                if (!StringUtils.isEmpty(localUrl) && new File(localUrl).isFile()) {
                    showFile(new File(localUrl));
                } else {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (isDestroy) return;
                loadingBar.setVisibility(View.GONE);
                ToastUtil.show("图片下载失败");
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }
}
