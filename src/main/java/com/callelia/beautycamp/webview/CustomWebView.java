/*
 * Wraps an ArticleWebView in a RelativeLayout and sets it up for JavaScript, storage, zoom and
 * cookies. It exposes a JavaScript bridge under APP_JSNAME that passes page events into the app.
 * The first non-empty loadUrl call fixes the base URL. Each later http or https link is checked
 * against that base: the bridge is kept when the host matches and https does not drop to http, and
 * removed otherwise. setActivity supplies the activity the bridge acts on. Bridge calls post
 * EventBean codes through ClassConcrete, post RxBus messages on the main thread, or start
 * activities.
 */
package com.callelia.beautycamp.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.order.MyOrderListActivity;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UrlParseUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.ArticleWebView;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CustomWebView extends RelativeLayout {

    public static final String APP_JSNAME = "fitness_app";
    Context context;

    /**
     * Null until setActivity runs; addJS hands this value to FitnessJs, so a bridge attached
     * earlier holds no activity and its onEvent returns early.
     */
    Activity activity;

    /**
     * Base URL including the platform/version suffix, set by the first non-empty loadUrl; while it
     * is empty, isTrustedTarget rejects every link, so no link navigation gets the bridge.
     */
    String url;

    ArticleWebView webview;

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        webview = new ArticleWebView(getContext());
        WebSettings settings = webview.getSettings();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with any other scheme, such as tel: or a custom scheme, are consumed by
                // returning true, and nothing else is done with them.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                } else {
                    // A page on another host, or a downgrade to http, is shown without the app bridge.
                    if (isTrustedTarget(url)) {
                        addJS();
                    } else {
                        webview.removeJavascriptInterface(APP_JSNAME);
                    }
                    webview.loadUrl(url);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page replaces the listener; when ArticleWebView reports load
                // finish, an EventBean of type 2 carrying R.id.webview is posted.
                webview.setOnLoadFinishListener(new ArticleWebView.OnLoadFinishListener() {
                    @Override
                    public void onLoadFinish() {

                        ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.webview,null));
                    }
                });
            }
        });

        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置web页面宽度自动与Webview父布局宽度一致
        settings.setUseWideViewPort(true);
        // 缩小内容以适应屏幕宽度
        settings.setLoadWithOverviewMode(true);
        // 表单数据保存
        settings.setSaveFormData(true);
        // 保存密码数据
        settings.setSavePassword(true);
        // 初始缩放密度
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 设置页面默认支持变焦功能
        settings.setSupportZoom(true);
        // 适应内容大小
        settings.setLoadWithOverviewMode(true);
        // CookieManager is a process-wide singleton, so this turns cookies on for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(true);
        // 插件
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        // 支持对[javascript的window.open]的处理
        settings.setSupportMultipleWindows(true);// 支持新窗口
        // 长按时响应
        webview.setLongClickable(true);
        // 滚动条
        webview.setScrollbarFadingEnabled(true);
        // 设置滚动条的样式
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 启用绘图缓存
        webview.setDrawingCacheEnabled(true);
        // 应用可以有缓存
        settings.setAppCacheEnabled(true);
        // 启用Web SQL数据库
        settings.setDatabaseEnabled(true);
        // 启用DOM本地存储
        settings.setDomStorageEnabled(true);

        webview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(webview);
        webview.setWebChromeClient(new ProgressWebClient());
    }

    private boolean isTrustedTarget(String target) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri next = Uri.parse(target);
        if (base.getHost() == null || !base.getHost().equalsIgnoreCase(next.getHost())) {
            return false;
        }
        return !"https".equalsIgnoreCase(base.getScheme()) || "https".equalsIgnoreCase(next.getScheme());
    }

    /** True for a page on the app's own H5 hosts, the only pages the app bridge is given to. */
    public static boolean isAppPage(String url) {
        // An empty url, or one with no host part such as about:blank, gives a null host and so
        // false; only hosts are compared, so scheme, port and path are ignored.
        String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(URLs.QMALL_H5_HOST).getHost())
                || host.equalsIgnoreCase(Uri.parse(URLs.QMALL_H5_V6_HOST).getHost()));
    }

    @SuppressLint("JavascriptInterface")
    private void addJS() {
        // Removing before adding replaces any earlier bridge object, so the bridge always carries
        // the activity current at this call.
        webview.removeJavascriptInterface(APP_JSNAME);
        webview.addJavascriptInterface(new FitnessJs(activity), APP_JSNAME);
    }

    public static class FitnessJs {

        public FitnessJs(Activity activity) {
            // Held weakly so the page's bridge does not keep a finished activity alive; every use
            // must allow get() to return null.
            activityWeakReference = new WeakReference<>(activity);
        }

        WeakReference<Activity> activityWeakReference;

        @JavascriptInterface
        public void bannerOnclick(String params) {
            if(!StringUtils.isEmpty(params)) {
                LogUtil.e("bannerOnclick", params);
                if (activityWeakReference != null) {
                    Activity activity = activityWeakReference.get();

                }
            }
        }

        @JavascriptInterface
        public void onEvent(String event) {
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();

            }
        }

        @JavascriptInterface
        public void onEvent(String args, String params) {
            StringBuffer sb = new StringBuffer();
            sb.append("type=").append(args);
            sb.append("\nparams=").append(params == null ? "null" : params);
            LogUtil.e("onEvent", sb.toString());

            // Parsed once up front, but only case 1 reads the map; the other cases forward the raw
            // params string.
            final Map<String, String> paramsMap = UrlParseUtils.urlParamParse(params);

            if (activityWeakReference != null) {
                final Activity activity = activityWeakReference.get();
                // The activity was collected or was null when the bridge was built, so the call is
                // dropped after logging.
                if(activity == null){
                    return;
                }
                switch (args) {
                    case "1":
                        // pics is split on commas, so "a.jpg,b.jpg" opens a two-image pager; index
                        // stays 0 when the key is absent or empty.
                        String pics = UrlParseUtils.getValueFormMap(paramsMap, "pics");
                        int index = 0;
                        if (!StringUtils.isEmpty(UrlParseUtils.getValueFormMap(paramsMap, "index"))) {
                            index = Integer.valueOf(UrlParseUtils.getValueFormMap(paramsMap, "index"));
                        }
                        ImagePagerActivity.launchActivity(activity, index, pics.split(","));
                        break;
                    case "10":
                        // Cases 10, 14 and 15 differ only in the EventBean type (273, 276, 277),
                        // each passing the raw params through.
                        ClassConcrete.getInstance().postDataUpdate(new EventBean(273, 0, params));

                        break;
                    case "14":
                        ClassConcrete.getInstance().postDataUpdate(new EventBean(276, 0, params));

                        break;
                    case "15":
                        ClassConcrete.getInstance().postDataUpdate(new EventBean(277, 0, params));

                        break;
                    case "22":
                        //通知上传图片
                        final String paramsStr = params;
                        // Posted to the main looper because this method runs off the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.getDefault().post(paramsStr, "RXBUS_UPLOAD_IMAGE");
                            }
                        });
                        break;
                    case "23":
                        //刷新订单列表
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.getDefault().post(true, "RXBUS_REFRESH_ORDER");
                            }
                        });
                        break;
                    case "24":
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the order list, then finishes the activity hosting this
                                // page, both on the main thread.
                                Utils.jumpUI(activity, MyOrderListActivity.class);
                                activity.finish();
                            }
                        });
                        break;
                }
            }
        }
    }

    public void loadUrl(String url) {
        if (StringUtils.isEmpty(this.url)) {
            this.url = url;
            if (!StringUtils.isEmpty(this.url)) {
                String suffix = "platform=Android&version=" + ApplicationEx.getInstance().getPackageInfo().versionName.replace(".", "");
                if (this.url.contains("?")) {
                    this.url += "&" + suffix;
                } else {
                    this.url += "?" + suffix;
                }
                webview.loadUrl(this.url);
            }
        }
    }

    /**
     * Attaches the bridge at once with this activity, whether or not a page is loaded; later
     * trusted links re-attach it with the same activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        addJS();
    }

    public class ProgressWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }
}
