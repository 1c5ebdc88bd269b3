package com.callelia.beautycamp.x5webview;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.callelia.beautycamp.ui.home.welfare.QMallShareActivity;
import com.callelia.beautycamp.ui.pay.D28PoCampPhotoActivity;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.UrlParseUtils;
import com.callelia.beautycamp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5EventWebViewClient extends WebViewClient {

    public static final String FILL_CAMP_INFO_COMPETE = "fillCampInfoComplete";
    public static final String FILL_CAMP_CONSULT = "campConsult";
    // 跳转至支付界面。
    public static final String CAMP_BUY = "campBuy";
    public static final String ALL_COMMENT = "allcomment";
    public static final String ALL_CAMP_SHARE = "campShare";
    /**
     * Matched as a substring; the flag value after "=" is read separately by parseGotoUrl.
     */
    public static final String Goto_Show_Page = "gotoshowpage?flag=";
    public static final String HELP_BACK = "help_back";




    private Activity activity;

    public X5EventWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 页面内容按我们定义的规则进行解析跳转
     *
     * @return fitness:// 事件返回空串，否则返回原url
     */
    private String event(View view, String url) {
        LogUtil.i("url=============>", url);
        // Stays empty for fitness links, which tells shouldOverrideUrlLoading the event is already
        // handled.
        String replaceUrl = "";
        if (url.contains("fitness://")) {
            url = UrlParseUtils.decodeUrl(url.replace("fitness://", ""));
            // The first matching substring wins, so a url holding both "campBuy" and "allcomment"
            // goes only to buyCamp.
            if(url.contains(Goto_Show_Page)){
                parseGotoUrl(activity, url);
            }else if(url.contains(CAMP_BUY)){
                buyCamp(activity, url);
            }else if(url.contains(ALL_COMMENT)){
                X5WebViewActivity.launchActivity(activity, url, true);
            } else if(url.contains(ALL_CAMP_SHARE)){
                Utils.jumpUI(activity, QMallShareActivity.class, false, false);
            } else if(url.contains(FILL_CAMP_INFO_COMPETE)) {
                X5EventWebViewClient.completeInfo(activity, url);
                // completeInfo has already started the photo screen, so closing the web page
                // leaves that screen on top.
                activity.finish();
            } else if (url.contains(FILL_CAMP_CONSULT)) {
                activity.finish();
            } else if (url.contains(HELP_BACK)) {
                activity.finish();
            } else {
                LogUtil.e("event other=============>", "fitness://" + "其他");
            }
        } else {
            replaceUrl = url;
        }
        return replaceUrl;
    }

  @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes the page fail to load instead of continuing past the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!isNetworkConnected()) {
            // Returning true consumes the navigation, so offline nothing loads and no fitness
            // event runs.
            return true;
        }
        url = event(view, url);
        // An empty result means a fitness event was handled; any other scheme, such as tel:, is
        // also consumed by the final return true.
        if(!TextUtils.isEmpty(url)){
            // javascript 交给WebView处理
            if (url.startsWith("javascript")) {
                // Returning false lets the WebView run javascript: urls itself.
                return false;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                ((X5WebViewActivity) activity).addJS(url);
                view.loadUrl(url);
            }
        }
        return true;
    }

    public static void parseGotoUrl(Activity acvitity, String url){
        // For "gotoshowpage?flag=8" the map gives flag "8", so flag becomes 8.
        Map<String, String> mapRequest = UrlParseUtils.URLRequest(url);
        int flag = 0;

        if(mapRequest.get("flag")!=null){
            // A missing or non-numeric flag stays 0.
            try {
                flag=Integer.valueOf(mapRequest.get("flag"));
            }catch (NumberFormatException e){
            }
        }


        // Only flag 8 acts, showing a short toast and closing the page; other values do nothing.
        switch(flag){
            case 8:
                Toast.makeText(acvitity, "评价成功", Toast.LENGTH_SHORT).show();
                acvitity.finish();
                break;
        }
    }

    public static void completeInfo(Activity acvitity, String url){
        Map<String, String> mapRequest = UrlParseUtils.URLRequest(url);
        String orderno = null ;
        String frontimage = null ;
        String sideimage = null ;

        // Any missing key stays null and is passed on as null to the photo screen.
        if(mapRequest.get("orderno")!=null){
            orderno = mapRequest.get("orderno");
        }
        if(mapRequest.get("frontimage")!=null){
            frontimage = mapRequest.get("frontimage");
        }
        if(mapRequest.get("sideimage")!=null){
            sideimage = mapRequest.get("sideimage");
        }
        D28PoCampPhotoActivity.launchActivity(acvitity, orderno, frontimage, sideimage);
    }

    /**
     * 跳转至支付界面。
     * @param mActivity
     * @param url
     */
    private void buyCamp(Activity mActivity, String url){
        Map<String, String> mapRequest = UrlParseUtils.URLRequest(url);
        String camptypeid = null;
        String camprecruitid = null;
        // Defaults when a key is missing: type 0, count 1, price 0, empty body, productId and
        // winnerCodeId, and null ids.
        String type = "0";
        if(mapRequest.containsKey("camptypeid")){
            camptypeid = mapRequest.get("camptypeid");
        }
        if(mapRequest.containsKey("camprecruitid")){
            camprecruitid = mapRequest.get("camprecruitid");
        }
        if(mapRequest.containsKey("type")){
            type = mapRequest.get("type");
        }

        String jsonObj = "";
        if(mapRequest.containsKey("body")){
            jsonObj = mapRequest.get("body");
        }

        String count = "1";
        if(mapRequest.containsKey("count")){
            count = mapRequest.get("count");
        }
        String price = "0";
        if(mapRequest.containsKey("price")){
            price = mapRequest.get("price");
        }
        String productId = "";
        if(mapRequest.containsKey("productId")){
            productId = mapRequest.get("productId");
        }
        String winnerCodeId = "";
        if(mapRequest.containsKey("winnerCodeId")){
            winnerCodeId = mapRequest.get("winnerCodeId");
        }
        // If type, count or price is not numeric, e.g. "count=abc", parsing throws before the
        // call, so no payment screen opens and the page stays open.
        try {
            D28Contants.distributePayActivityClass(mActivity, camptypeid, camprecruitid, jsonObj, Integer.valueOf(type), Integer.valueOf(count), Double.valueOf(price),productId,winnerCodeId);
            mActivity.finish();
        }catch (NumberFormatException e){
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /***
     * 判断网络是否连接
     */
    public boolean isNetworkConnected() {
        // A null active network info means no network at all, so the check returns false.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }


}
