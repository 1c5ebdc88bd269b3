package com.callelia.beautycamp.webview;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.ui.home.welfare.QMallShareActivity;
import com.callelia.beautycamp.ui.pay.D28PoCampPhotoActivity;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UrlParseUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.Map;

public class D28EventWebViewClient extends WebViewClient {

    /**
     * Matched as a case-sensitive substring of the decoded link, so "?flag=" must appear exactly;
     * the other keywords are matched the same way.
     */
    public static final String Goto_Show_Page = "gotoshowpage?flag=";
    public static final String CAMP_BUY = "campBuy";
    public static final String ALL_COMMENT = "allcomment";
    public static final String ALL_CAMP = "allcamp";
    public static final String ALL_EXAMPLE = "allExample";
    public static final String SUCCESSFUL_CASE_TYPE = "showfeaturedcases";
    public static final String ALL_CAMP_SHARE = "campShare";
    public static final String FILL_CAMP_INFO_COMPETE = "fillCampInfoComplete";
    public static final String FILL_CAMP_CONSULT = "campConsult";
    public static final String FILL_CAMP_GET_NOTE_BY_ID = "getnoteandcommbyid";
    public static final String HELP_BACK = "help_back";

    private D28MainWebViewFragment fragment;

    public D28EventWebViewClient(D28MainWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 针对JS 回调在webview端的处理
     * fitness:// 事件返回空串，其他url原样返回
     */
    private String event(WebView view, String url) {
        LogUtil.i("url=============>", url);
        String urlResult = "";
        // The scheme may appear anywhere in the url; it is stripped and the rest URL-decoded
        // before the keyword checks.
        if (url.contains("fitness://")) {
            String url1 = url.replace("fitness://", "");
            urlResult = UrlParseUtils.decodeUrl(url1);
            if (urlResult.contains(Goto_Show_Page)) {
                parseGotoUrl(fragment.getActivity(), urlResult);
            } else if (urlResult.contains(CAMP_BUY)) {//购买训练营
                buyCamp(fragment.getActivity(), urlResult);
            } else if (urlResult.contains(ALL_COMMENT)) {
                // 查看所有评论
                X5WebViewActivity.launchActivity(fragment.getActivity(), urlResult);
            } else if (urlResult.contains(ALL_CAMP)) {
                //查看所有训练营
                showAllCampByTag(urlResult);
            } else if (urlResult.contains(ALL_EXAMPLE)) {
                //查看所有案例
                showCaseByType(urlResult);
            } else if (urlResult.contains(SUCCESSFUL_CASE_TYPE)) {
                //点击标签查看所有可咨询的知名案例
                showSuccessfulCaseByType(urlResult);
            } else if (urlResult.contains(ALL_CAMP_SHARE)) {
                //跳转到训练营分享列表
                Utils.jumpUI(fragment.getActivity(), QMallShareActivity.class, false, false);
            } else if (urlResult.contains(FILL_CAMP_INFO_COMPETE)) {
                //填写训练营资料完成
                completeInfo(fragment.getActivity(), urlResult);
                // The photo activity is started before the current one is finished.
                fragment.getActivity().finish();
            } else if (urlResult.contains(FILL_CAMP_CONSULT)) {
                fragment.getActivity().finish();
            } else if (urlResult.contains(FILL_CAMP_GET_NOTE_BY_ID)) {
                //获取留言板留言详情
                showNoteById(fragment.getActivity(), urlResult);
            } else if (urlResult.contains(HELP_BACK)) {
                fragment.getActivity().finish();
            } else {
                LogUtil.e("event other=============>", "fitness://其他");
            }
        } else {
            // A non-empty return lets shouldOverrideUrlLoading continue; an empty url also comes
            // back empty and is treated as consumed.
            return url;
        }

        return "";
    }

    /**
     * 点击网页时控制行为，使之在当前WebView中跳转，不跳转到浏览器中
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //先判断网络 如果有网络直接显示webView如果无网络显示断网view
        if (isNetworkConnected()) {
            // Restoring visibility on each online navigation also undoes the offline layout set by
            // onReceivedError.
            fragment.mWebView.setVisibility(View.VISIBLE);
            fragment.mNetLayout.setVisibility(View.GONE);
        } else {
            fragment.mWebView.setVisibility(View.GONE);
            fragment.mNetLayout.setVisibility(View.VISIBLE);
            return true;
        }

        String result = event(view, url);
        if (TextUtils.isEmpty(result)) {
            return true;
        }

        // javascript: links go back to the WebView to run and are not recorded in the fragment's
        // loadUrl.
        if (url.startsWith("javascript")) {
            return false;
        }

        // Recorded for every remaining link, including ones then opened elsewhere or not opened at
        // all.
        fragment.loadUrl = url;

        if (url.startsWith("http:") || url.startsWith("https:")) {
            if (fragment.getArguments() != null) {
                // With isTitleFixed the link stays in this view with the fragment's bridge
                // re-added first; otherwise, and when there are no arguments, it opens in a new
                // X5WebViewActivity, except links containing QMALL_INDEX, which open nothing.
                if (fragment.getArguments().getBoolean("isTitleFixed")) {
                    fragment.addJS();
                    view.loadUrl(url);
                } else {
                    if (!StringUtils.isEmpty(url) && !url.contains(URLs.QMALL_INDEX)) {
                        X5WebViewActivity.launchActivity(fragment.getActivity(), url);
                    }
                }
            } else {
                if (!StringUtils.isEmpty(url) && !url.contains(URLs.QMALL_INDEX)) {
                    X5WebViewActivity.launchActivity(fragment.getActivity(), url);
                }
            }

            return true;
        } else {
            // Other schemes are consumed with no action.
            return true;
        }

    }

    /**
     * 分析后台发送给客户端url消息
     */
    public static void parseGotoUrl(Activity acvitity, String url) {
        // flag 类型
        int flag = 0;

        Map<String, String> params = UrlParseUtils.URLRequest(url);

        if (params.get("flag") != null) {
            flag = Integer.valueOf(params.get("flag"));
        }

        // Only flag 8 acts, showing a success toast and finishing the activity; a missing flag
        // stays 0 and does nothing.
        switch (flag) {
            case 8:
                Toast.makeText(acvitity, "评价成功", Toast.LENGTH_SHORT).show();
                acvitity.finish();
                break;
        }

    }

    /**
     * 完善资料跳转
     *
     * @param url
     */
    public static void completeInfo(Activity acvitity, String url) {
        Map<String, String> params = UrlParseUtils.URLRequest(url);
        String orderno = null;
        String frontimage = null;
        String sideimage = null;
        if (params.get("orderno") != null) {
            orderno = params.get("orderno");
        }
        if (params.get("frontimage") != null) {
            frontimage = params.get("frontimage");
        }
        if (params.get("sideimage") != null) {
            sideimage = params.get("sideimage");
        }

        // Keys absent from the link are passed on as null.
        D28PoCampPhotoActivity.launchActivity(acvitity, orderno, frontimage, sideimage);
    }

    /**
     * 获取留言板留言评论详情
     *
     * @param acvitity
     * @param url
     */
    public static void showNoteById(Activity acvitity, String url) {
        Map<String, String> params = UrlParseUtils.URLRequest(url);
        String noteid = null;
        if (params.get("noteid") != null) {
            noteid = params.get("noteid");
        }
    }

    /**
     * 解析购买参数并跳转到支付页面
     *
     * @param mActivity
     * @param url
     */
    private void buyCamp(Activity mActivity, String url) {
        Map<String, String> params = UrlParseUtils.URLRequest(url);
        String camptypeid = null;
        String camprecruitid = null;
        String type = "0";
        String jsonObj = "";
        String count = "1";
        String price = "0";
        String productId = "";
        String winnerCodeId = "";
        if (params.containsKey("camptypeid")) {
            camptypeid = params.get("camptypeid");
        }
        if (params.containsKey("camprecruitid")) {
            camprecruitid = params.get("camprecruitid");
        }
        if (params.containsKey("type")) {
            type = params.get("type");
        }
        if (params.containsKey("body")) {
            jsonObj = params.get("body");
        }
        if (params.containsKey("count")) {
            count = params.get("count");
        }
        if (params.containsKey("price")) {
            price = params.get("price");
        }
        if (params.containsKey("productId")) {
            productId = params.get("productId");
        }
        if (params.containsKey("winnerCodeId")) {
            winnerCodeId = params.get("winnerCodeId");
        }
        // Absent keys keep their defaults: type 0, count 1, price 0, an empty body, productId and
        // winnerCodeId, and null camp ids. For example, a link with only camptypeid=5 and
        // price=99.9 is sent as type 0, count 1 and price 99.9. type and count go through
        // Integer.valueOf and price through Double.valueOf, so they must be numeric text.
        D28Contants.distributePayActivityClass(mActivity, camptypeid, camprecruitid, jsonObj, Integer.valueOf(type), Integer.valueOf(count), Double.valueOf(price), productId, winnerCodeId);
    }

    /**
     * 显示所有训练营
     *
     * @param url
     */
    private void showAllCampByTag(String url) {
        Map<String, String> params = UrlParseUtils.URLRequest(url);
        String tagId = null;
        if (params.get("tagId") != null) {
            tagId = params.get("tagId");
        }
    }

    /**
     * 展示案例列表
     *
     * @param urlResult
     */
    private void showCaseByType(String urlResult) {

    }

    /**
     * 显示知名案例列表
     *
     * @param urlResult
     */
    private void showSuccessfulCaseByType(String urlResult) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error reported here hides the page and shows the offline layout until the next
        // navigation made while online.
        fragment.mWebView.setVisibility(View.GONE);
        fragment.mNetLayout.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    /**
     * A network that is still connecting counts as connected; no active network gives false.
     */
    public boolean isNetworkConnected() {
        // 得到网络连接信息
        ConnectivityManager cm = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isConnectedOrConnecting();
        }
        return false;
    }


}
