/*
 * Hosts an X5 web view. It opens the URL from the launching intent, or the camp index URL built
 * for the signed-in user, after a timestamp, app version and user id are appended. init registers
 * the activity with ClassConcrete and RxBus and reads the intent extras. It then posts a delayed
 * message so initWebView runs on a later pass of the loop, where the view, its settings, the JS
 * bridge and a CLIENT_ENV script are set up. Share data arrives through onDataUpdate events and is
 * used by the share button. RxBus messages let a page close the screen after an order refresh, or
 * ask for photos, which are compressed, uploaded and handed back to the page as one comma-joined
 * string. onDestroy undoes both registrations.
 */
package com.callelia.beautycamp.x5webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.alveren.stcore.net.ResponseSubscriber;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ui.SharePickConversationActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.vo.QMallShareInfoVO;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.UrlParseUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.utils.upload.UploadService;
import com.callelia.beautycamp.webview.CustomWebView;
import com.callelia.beautycamp.x5webview.utils.X5WebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class X5WebViewActivity extends BaseActivity implements View.OnClickListener, ClassObserver,
        TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
    private static final String TAG = "X5WebViewActivity";

    /**
     * RxBus tag that backAndRefreshOrder reacts to with a Boolean payload.
     */
    public static final String RXBUS_REFRESH_ORDER = "RXBUS_REFRESH_ORDER";
    /**
     * RxBus tag that uploadImage reacts to with a JSON string payload.
     */
    public static final String RXBUS_UPLOAD_IMAGE = "RXBUS_UPLOAD_IMAGE";

    @Bind(R.id.title_left_button)
    ImageButton mBackBtn;
    @Bind(R.id.title_share_button)
    ImageButton mTitleShareBtn;
    @Bind(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @Bind(R.id.webView1)
    ViewGroup mViewParent;

    @Bind(R.id.title_refresh_button)
    ImageButton mRefreshBtn;

    @Bind(R.id.title_textview)
    TextView mTitleTextView;

    /**
     * Created in initWebView, not by binding, so it stays null until the delayed MSG_INIT_UI
     * message has been handled.
     */
    X5WebView mWebView;
    private ProgressBar mPageLoadingProgressBar = null;

    private UserModel userModel;
    /**
     * Built in init from the user's server id, code and nick name. It stays empty when there is no
     * current user, and it is also the fallback URL when the intent carries none.
     */
    private String QMALL_CAMP_INDEX = "";

    private QMallShareInfoVO shareInfoVO;               // Qmall分享数据

    private static final String mHomeUrl = "";
    public static final int MSG_INIT_UI = 1;
    /**
     * The handler is made with no explicit looper, so it uses the looper of the thread that builds
     * the activity, and initWebView runs there. Only MSG_INIT_UI does anything.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UI:
                    initWebView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Set from the intent in init, then replaced with the web view's URL on every progress change,
     * so the share fallback sends the page the user is actually on.
     */
    private String mIntentUrl;
    /**
     * Holds the timestamp of the most recent addUrlSuffix call, which is written into the t
     * parameter.
     */
    private long currentTime = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5webview;
    }

    /**
     * Present only when the activity is started through launchActivityFromWeek; when set, sharing
     * uses it ahead of shareInfoVO.
     */
    private CommentClockVO mCommentClockVO;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Both registrations are undone in onDestroy; without that the singletons would keep
        // delivering to a finished activity.
        ClassConcrete.getInstance().addObserver(this);
        RxBus.getDefault().register(this);

        userModel = applicationEx.getCurrentUser();

        // With no current user the camp index stays empty, and so does the fallback URL.
        if (null != userModel) {
            currentTime = System.currentTimeMillis();
            QMALL_CAMP_INDEX = D28BuyApi.getQmallCampH5(userModel.getServerId(), userModel.getServerCode(), userModel.getNickName());
            QMALL_CAMP_INDEX = addUrlSuffix(QMALL_CAMP_INDEX);
        }

        Intent intent = getIntent();
        if (null != intent) {
            try {

                // An empty or missing url extra falls back to the camp index. Only the intent URL
                // is suffixed here, because the index was already suffixed above.
                if (!StringUtils.isEmpty(intent.getStringExtra("url"))) {
                    mIntentUrl = intent.getStringExtra("url");
                    mIntentUrl = addUrlSuffix(mIntentUrl);
                } else {
                    mIntentUrl = QMALL_CAMP_INDEX;
                }

                // getSerializableExtra gives null when the extra is absent, which leaves the share
                // button on its other paths.
                mCommentClockVO = (CommentClockVO) intent.getSerializableExtra("mCommentClockVO");

                // Each flag hides its view only when it is passed as true; by default both stay
                // visible.
                if (getIntent().getBooleanExtra("isDisTitle", false)) {
                    mTitleLayout.setVisibility(View.GONE);
                }
                if (getIntent().getBooleanExtra("isDisBack", false)) {
                    mBackBtn.setVisibility(View.GONE);
                }
            } catch (NullPointerException npe) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Small web view mode is switched on before initWebView constructs the X5WebView, and the
        // delayed message guarantees that order.
        webViewTransportTest();
        // WebView 延迟创建
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    /**
     * 添加JS: only a page on the app's own hosts gets the bridge.
     */
    void addJS(String url) {
        // The bridge is removed first, so a call for a page that is not an app page leaves no
        // bridge, even one added earlier.
        mWebView.removeJavascriptInterface("fitness_app");
        if (CustomWebView.isAppPage(url)) {
            mWebView.addJavascriptInterface(new CustomWebView.FitnessJs(X5WebViewActivity.this), "fitness_app");
        }
    }

    private void webViewTransportTest() {
        X5WebView.setSmallWebViewEnabled(true);
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setMax(100);

        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progressbar_webview));
    }

    /**
     * Runs once, from the handler. The view is added to the container first, the progress bar is
     * found before the chrome client can report progress, and the settings are applied before
     * loadUrl.
     */
    private void initWebView() {
        mWebView = new X5WebView(this);

        // -1 is MATCH_PARENT, so the web view fills the container in both directions.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        IX5WebViewExtension ex = mWebView.getX5WebViewExtension();
        if (null != ex) {
            ex.setScrollBarFadingEnabled(false);
        }
        initProgressBar();
        mWebView.setWebViewClient(new X5EventWebViewClient(this));
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Skips title updates that arrive after the activity is marked destroyed.
                if (!isDestroy) {
                    mTitleTextView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 加载界面进度的改变
                mPageLoadingProgressBar.setProgress(newProgress);

                // Keeps mIntentUrl on the current page so that redirects and in-page navigation
                // are reflected in the share fallback.
                if (!StringUtils.isEmpty(view.getUrl())) {
                    mIntentUrl = view.getUrl();
                }

                // The bar stays visible below 100 and hides at exactly 100; for example, 40 shows
                // it and 100 hides it.
                if (null != mPageLoadingProgressBar && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (null != mPageLoadingProgressBar) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled here; the URL goes to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any size cap on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mode 0 is MODE_PRIVATE, so the cache, database and geolocation directories are private
        // to the app.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        // Plugin state is set only from API 9 on.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        mWebView.loadUrl(mIntentUrl);

        LogUtil.d("mIntentUrl", mIntentUrl);

        // createInstance must run before getInstance, or there is no manager to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The bridge is decided for the starting URL only; later navigation does not call addJS
        // again.
        addJS(mIntentUrl);
        loadClientInfo();
    }



    @OnClick({R.id.title_share_button, R.id.title_left_button, R.id.title_refresh_button})
    @Override
    public void onClick(View view) {
        // Share uses the first source that is present: mCommentClockVO, then shareInfoVO from a
        // page event, then the visible title with the current URL.
        switch (view.getId()) {
            case R.id.title_share_button:// 分享
                AppAnalytics.sharedInstance().recordD28("5959e8ed3ef8b0154c9b7bba");
                if (null != mCommentClockVO) {
                    Intent intent = new Intent(this, SharePickConversationActivity.class);
                    intent.putExtra("isFromChat", false);
                    intent.putExtra("nickName", mCommentClockVO.getNickName());
                    intent.putExtra("title", mCommentClockVO.getTitle());
                    intent.putExtra("content", mCommentClockVO.getContent());
                    intent.putExtra("iconUrl", mCommentClockVO.getPicUrl());
                    intent.putExtra("url", mCommentClockVO.getUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SharePickConversationActivity.class);
                    if (null != shareInfoVO) {
                        intent.putExtra("isFromChat", false);
                        intent.putExtra("title", shareInfoVO.getTitle());
                        intent.putExtra("content", shareInfoVO.getDesc());
                        intent.putExtra("iconUrl", shareInfoVO.getPic());
                        intent.putExtra("url", shareInfoVO.getUrl());
                    } else {
                        intent.putExtra("isFromChat", false);
                        intent.putExtra("title", mTitleTextView.getText().toString());
                        intent.putExtra("url", mIntentUrl);
                    }
                    startActivity(intent);

                }
                break;
            case R.id.title_left_button:
                //直接返回
                this.finish();
                break;
            case R.id.title_refresh_button:
                if (mWebView != null) {
                    mWebView.reload();
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //返回WebView的上一页面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before unregistering, while the activity is still alive.
        if (mWebView != null) {
            mWebView.destroy();
        }
        ClassConcrete.getInstance().removeObserver(this);
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void postDataUpdate(Object data) {
    }

    /**
     * The data is cast to EventBean. True is returned for the three handled types even when their
     * payload is null, and false for any other type.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        boolean isUpdate = false;
        EventBean mEventBean = (EventBean) data;
        switch (mEventBean.getType()) {
            case 0x111:// 商品详情分享
                isUpdate = true;
                Object object = mEventBean.getObj();
                if (object != null) {
                    final String shareInfo = object.toString();
                    // The worker thread only posts getShareInfo back to the main looper, so the
                    // parse and the write to shareInfoVO run on the main thread, after this method
                    // has returned.
                    Thread thread = new Thread(() -> new Handler(Looper.getMainLooper()).post(() -> getShareInfo(shareInfo)));
                    thread.start();

                } else {
                    // A null payload clears earlier share data, so the button falls back to the
                    // title and URL.
                    shareInfoVO = null;
                }

                break;

            case 0x114:// 隐藏分享按钮
                isUpdate = true;
                // runOnUiThread runs the change at once if already on the UI thread, and otherwise
                // posts it there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mTitleShareBtn) {
                            mTitleShareBtn.setVisibility(View.GONE);
                        }
                    }
                });

                break;
            case 0x115:// 陪伴人 分享
                isUpdate = true;
                Object spokesManobject = mEventBean.getObj();
                if (spokesManobject != null) {
                    final String shareInfo = spokesManobject.toString();
                    Thread thread = new Thread(() -> new Handler(Looper.getMainLooper()).post(() -> getShareInfo(shareInfo)));
                    thread.start();

                } else {
                    shareInfoVO = null;
                }
                break;
            default:
                break;
        }
        return isUpdate;
    }

    /**
     * Empty or unparsable input leaves shareInfoVO null, which sends the share button to its
     * title-and-URL fallback.
     */
    private void getShareInfo(String shareInfo) {
        if (StringUtils.isEmpty(shareInfo)) {
            shareInfoVO = null;
        } else {
            try {
                shareInfoVO = QMallShareInfoVO.praseObject(shareInfo);
            } catch (Exception e) {
                shareInfoVO = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * webview url 添加时间戳、版本号和用户id参数
     */
    private String addUrlSuffix(String loadUrl) {
        // Trace: "host/p" becomes "host/p?t=1000&appversion=V", plus "&userid=ID" when logged in.
        // A reused "host/p?a=1&t=500" keeps its t parameter, and its value 500 is then replaced
        // with the new time.
        currentTime = System.currentTimeMillis();

        // A URL with no "?" gets one before t, so the later parameters can all start with "&".
        if (!loadUrl.contains("?")) {
            loadUrl = loadUrl + "?t=" + currentTime;
        } else {
            if (!loadUrl.contains("&t=")) {
                loadUrl = loadUrl + "&t=" + currentTime;
            }
        }

        // These checks test for the substring anywhere in the URL, not only as a parameter name.
        if (!loadUrl.contains("appversion")) {
            loadUrl = loadUrl + "&appversion=" + applicationEx.getPackageInfo().versionName;
        }

        if (!loadUrl.contains("userid")) {

            // The user id is added only for a logged-in user.
            if (Utils.isLogin()) {
                loadUrl = loadUrl + "&userid=" + applicationEx.getServerId();
            }
        }

        Map<String, String> mapRequest = UrlParseUtils.URLRequest(loadUrl);
        String t = null;

        if (mapRequest.get("t") != null) {
            t = mapRequest.get("t");
        }

        // The old t value, taken from the parsed query, is swapped for the fresh timestamp, so a
        // URL that already carried t still gets the current time.
        loadUrl = loadUrl.replace(t, "" + currentTime);

        LogUtil.d("\u6dfb\u52a0\u540e\u7f00\u540e\u7684loadUrl===", "" + loadUrl);

        return loadUrl;
    }

    /**
     * Each launcher puts the URL under the "url" key that init reads; the variants differ only in
     * the extra flag or object they add.
     */
    public static void launchActivity(Context ctx, String url) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Utils.jumpUI(ctx, X5WebViewActivity.class, bundle);
    }

    public static void launchActivity(Activity ctx, String url, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Utils.jumpUI(ctx, X5WebViewActivity.class, bundle, isFinish);
    }

    public static void launchActivityDisTitle(Activity ctx, String url, boolean isDisTitle) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isDisTitle", isDisTitle);
        Utils.jumpUI(ctx, X5WebViewActivity.class, bundle);
    }
    public static void launchActivityDisBack(Activity ctx, String url, boolean isDisBack) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isDisBack", isDisBack);
        Utils.jumpUI(ctx, X5WebViewActivity.class, bundle);
    }
    /**
     * The CommentClockVO goes under the "mCommentClockVO" key that init reads, and it then drives
     * the share button.
     */
    public static void launchActivityFromWeek(Context ctx, String url, CommentClockVO commentClockVO) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putSerializable("mCommentClockVO", commentClockVO);
        Utils.jumpUI(ctx, X5WebViewActivity.class, bundle);
    }


    /**
     * Js调用Android交互信息
     * 给Qmall H5 提供标识d28的接口方法
     */
    public void loadClientInfo() {
        // This builds a script that assigns an object literal to window.CLIENT_ENV, for example
        // {appType: 'd28', ..., platform: 'Android', sysVersion: '<release>'}, and runs it through
        // a javascript: URL.
        String infoParam = "window.CLIENT_ENV = {\n";
        infoParam += "appType: 'd28',\n";
        infoParam += "bundleId: 'com.callelia.beautycamp',\n";
        infoParam += "appVersion: '" + applicationEx.getPackageInfo().versionName + "',\n";
        infoParam += "platform: 'Android',\n";
        infoParam += "sysVersion: '" + Build.VERSION.RELEASE + "'\n";
        infoParam += "}";

        LogUtil.d("loadClientInfo===", "" + infoParam);
        // It is checked because mWebView is null until initWebView has run.
        if (null != mWebView) {
            mWebView.loadUrl("javascript:" + infoParam);
        }
    }

    /**
     * 通知刷新订单列表并关闭页面
     */
    @RxBusReact(clazz = Boolean.class, tag = RXBUS_REFRESH_ORDER)
    public void backAndRefreshOrder(boolean isFresh, String tag) {
        // A false payload is ignored. A true one passes the refresh on under another tag, then
        // closes this screen.
        if (isFresh) {
            RxBus.getDefault().post(true, "RXBUS_REFRESH_CAMP_ORDER");
            finish();
        }
    }

    /**
     * Maximum number of images for the selector: taken from the page's request, and 1 by default.
     */
    int picMaxCount = 1;
    /**
     * webview 调用拍照 并上传
     */
    @RxBusReact(clazz = String.class, tag = RXBUS_UPLOAD_IMAGE)
    public void uploadImage(String paramsStr, String tag) {
        if (!StringUtils.isEmpty(paramsStr)) {
            // The payload is parsed as a JSON object. For {"count":3} the selector allows 3
            // images; when count is missing it allows 1.
            JSONObject jo = (JSONObject) JSONObject.parse(paramsStr);
            if (null != jo) {
                Integer count = jo.getInteger("count");
                picMaxCount = null != count ? count : 1;
                showImageSelector();
            }
        }

    }

    /**
     * This activity is passed as both context and delegate, so the chosen images come back through
     * onTuEditTurnAndCutFragmentEditedUrlList.
     */
    private void showImageSelector() {

        int maxSize = picMaxCount;
        final ImageSelectorTypeVO typeVO = new ImageSelectorTypeVO();
        typeVO.setMaxSize(maxSize);
        typeVO.setWaterType(3);
        DefineCameraUtils.showMultiImageSelector(this, this, typeVO);
    }

    /**
     * Each path is decoded to a full bitmap in list order, and the compressed copies are then
     * saved. Their paths are uploaded on success and only logged on failure.
     */
    private void commpressBitmaps(ArrayList<String> resultList) {
        Bitmap[] bitmaps = new Bitmap[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            String path = resultList.get(i);
            Bitmap bp = BitmapFactory.decodeFile(path);
            bitmaps[i] = bp;
        }

        PhotoUtils.saveCommpressBitmaps(Arrays.asList(bitmaps), new PhotoUtils.SaveBitmapsListener() {
            @Override
            public void onSuccess(List<String> paths) {
                postPicsToOSS(paths);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("X5WebViewActivity", "\u5b58\u50a8\u56fe\u7247\u5931\u8d25 msg: " + msg);
            }
        });

    }

    /**
     * Comma-joined URLs from the most recent upload, passed to the page.
     */
    String pics = "" ;

    private void postPicsToOSS(List<String> resultPaths) {

        UploadService.uploadFile(resultPaths).subscribe(new ResponseSubscriber<List<String>>() {

            @Override
            protected void responseOnNext(List<String> strings) {
                if (!Utils.isListEmpty(strings)) {

                    // Reset, then joined with a trailing comma that the substring drops; ["a","b"]
                    // gives "a,b,", then "a,b", which goes to the page's upLoadImage function.
                    pics = "";
                    for (int i =0; i < strings.size();i++){
                        String s = strings.get(i);
                        pics += s + ",";
                    }
                    pics = pics.substring(0, pics.length()-1);
                    mWebView.loadUrl("javascript:upLoadImage('"+pics+"')");
                }
            }

            @Override
            protected void responseOnError(String message) {
                // An upload error only shows a toast; the page gets no call.
                ToastUtil.show("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        });
    }


    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, final ArrayList<String> resultList) {
        // Results that arrive after the activity is destroyed are dropped.
        if (isDestroy) return;

        // With no result preview the editor is dismissed here; otherwise it stays open.
        if (!fragment.isShowResultPreview()) {
            // 释放组件工具
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }

        // A null list ends the flow after the dismissal, so nothing is uploaded.
        if (resultList == null) return;

        commpressBitmaps(resultList);
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(final ArrayList<String> resultList) {
        // This variant has no fragment to dismiss, and otherwise follows the same checks before
        // compressing.
        if (isDestroy) return;

        if (resultList == null) return;

        commpressBitmaps(resultList);

    }

    /**
     * Editor errors are ignored, and no upload is started.
     */
    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }
}
