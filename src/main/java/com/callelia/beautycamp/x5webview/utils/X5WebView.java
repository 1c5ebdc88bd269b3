package com.callelia.beautycamp.x5webview.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5内核WebView
 * <p>
 * The TBS WebView draws with the X5 core when it is installed and otherwise falls back to the
 * host's own WebView; either way the API below is the same. This view sets the settings every
 * H5 page of the app needs (JavaScript, DOM storage, wide viewport, UTF-8, no file-URL
 * cross-origin access) and keeps link navigation inside itself until the screen sets its own
 * WebViewClient.
 */
public class X5WebView extends WebView {

    /**
     * Whether a video in the page may shrink into the X5 core's small floating window; read when
     * a view is created. The host's WebView has no such window, so it only matters on X5.
     */
    private static boolean smallWebViewEnabled = false;

    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        initWebViewSettings();
        initVideoParams();
        // old WebViews expose these objects to every page; nothing here uses them
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setClickable(true);
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Video playback on the X5 core: inline by default, the small window only when enabled.
     */
    private void initVideoParams() {
        IX5WebViewExtension extension = getX5WebViewExtension();
        if (extension == null) {
            // the host's WebView
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", smallWebViewEnabled);
        // 1: playback starts in the page
        data.putInt("DefaultVideoScreen", 1);
        extension.invokeMiscMethod("setVideoParams", data);
    }
}
