/*
 * Shows a web page inside a fragment with a title bar, pull-to-refresh, a progress bar and an
 * offline screen. init registers the fragment as a ClassConcrete observer, wires the click
 * listeners and builds the default page address from the current user. It then calls loadWebView,
 * which configures the WebView, reads the fragment arguments, picks a title layout, loads the page
 * only when a network is connected, and attaches the clients and the JavaScript bridge.
 * addUrlSuffix gives every address it loads a fresh t timestamp and an appversion parameter.
 * Observer events control whether the share buttons are shown, and the lifecycle methods pass
 * pause, resume and destroy on to the WebView.
 */
package com.callelia.beautycamp.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.chat.ui.SharePickConversationActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.vo.QMallShareInfoVO;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.NetUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UrlParseUtils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.CustomSwipeRefreshLayout;
import com.callelia.beautycamp.view.ObservableWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class D28MainWebViewFragment extends BaseFragment implements View.OnClickListener, ClassObserver, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * This field is static, so newInstance(String) changes it for every instance of the fragment.
	 */
	public static String TAG = "D28MainWebViewFragment";



	/**
	 * Default page address, filled in by init from the current user; it stays empty when there is
	 * no user.
	 */
	private String QMALL_CAMP_INDEX = "";
	@Bind(R.id.qmall_title_textview)
	TextView qmallTitleTextview;
	@Bind(R.id.title_bg_view)
	View titleBgView;
	/**
	 * Chooses in loadWebView between the fixed title layout and the layout that follows scrolling.
	 */
	private boolean isTitleFixed = true;

	@Bind(R.id.pull_to_refresh_view)
	CustomSwipeRefreshLayout pullToRefreshView;
	@Bind(R.id.title_back_button)
	ImageButton mBackButton;
	@Bind(R.id.title_share)
	ImageButton mTitleShareBtn;
	@Bind(R.id.title)
	TextView mTitleTextView;
	@Bind(R.id.qmall_title_layout)
	RelativeLayout mMainTitleLayout;
	@Bind(R.id.other_wb_page_title_layout)
	RelativeLayout mOtherPageTitleLayout;
	@Bind(R.id.anounce_webView)
	ObservableWebView mWebView;
	@Bind(R.id.no_net_layout)
	LinearLayout mNetLayout;
	@Bind(R.id.refresh_net_btn)
	Button mRefreshBtn;
	@Bind(R.id.webView_pb)
	ProgressBar webView_pb;
	@Bind(R.id.title_left_button)
	ImageButton mLeftBtn;
	@Bind(R.id.qmall_title_share_btn)
	ImageButton mMainRightShareBtn;
	@Bind(R.id.title_refresh_button)
	ImageButton mMainRightRefreshBtn;
	private QMallShareInfoVO shareInfoVO;

	private CommentClockVO mCommentClockVO;

	public final static String FRAGMENT_QMALL_CAMP_TAG = "FRAGMENT_QMALL_CAMP_TAG";
	/**
	 * Address last loaded; onRefresh reloads it and addJS checks it to decide on the bridge.
	 */
	public String loadUrl;
	private UserModel userModel;
	/**
	 * Timestamp that addUrlSuffix overwrites on every call and writes into the t parameter.
	 */
	private long currentTime = 0;
	private boolean disTitle;


	@Override

	protected int getLayoutId() {
		return R.layout.fragment_webview;

	}

	private void loadWebView() {

		// These settings must be applied before loadUrl below, so the first load already runs with
		// script and DOM storage on.
		mWebView.getSettings().setJavaScriptEnabled(true); // 允许执行javascript脚本
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);   // ...on代表打开插件
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  //使用默认的缓存机制
		mWebView.getSettings().setUseWideViewPort(true);  //使用widePort
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);  // 设置 true 后，localStorage才起作用

		Bundle bundle = getArguments();

		if (bundle != null) {

			// Only a passed url gets a suffix here; QMALL_CAMP_INDEX was already suffixed in init.
			if (!StringUtils.isEmpty(bundle.getString("url"))) {

				loadUrl = bundle.getString("url");  //传过来的地址，直接访问

				loadUrl = addUrlSuffix(loadUrl);

			} else {
				loadUrl = QMALL_CAMP_INDEX;  //默认是健身主页
			}

			if (!isTitleFixed) {       //标题界面根据滚动动态改变的

				mMainTitleLayout.setVisibility(View.GONE);
				mOtherPageTitleLayout.setVisibility(View.VISIBLE);
				// Each scroll report passes its vertical value on to changeTitleStatus, which
				// fades the title background.
				mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
					@Override
					public void onScroll(int dx, int dy) {
						changeTitleStatus(dy);
					}
				});

			} else {       //标题不动
				mMainTitleLayout.setVisibility(View.VISIBLE);
				mOtherPageTitleLayout.setVisibility(View.GONE);
				mTitleShareBtn.setPadding(0, 0, 0, 0);
				mBackButton.setPadding(28, 0, 0, 0);
				mBackButton.setImageResource(R.drawable.back_btn_state);
				mTitleShareBtn.setImageResource(R.drawable.icon_big_title_share_state);
				mTitleTextView.setVisibility(View.VISIBLE);
			}

			// This check comes after the title branch so that disTitle overrides it and hides both
			// title layouts.
			disTitle = bundle.getBoolean("disTitle");
			if (disTitle) {
				mMainTitleLayout.setVisibility(View.GONE);
				mOtherPageTitleLayout.setVisibility(View.GONE);
			}
			// A comment object makes the right share button visible, and share clicks then open
			// the conversation picker.
			mCommentClockVO = (CommentClockVO) bundle.getSerializable("mCommentClockVO");

			if (mCommentClockVO != null) {    //表示是评论的H5
				mMainRightShareBtn.setVisibility(View.VISIBLE);
			}


			// With swipe refresh turned off, the separate refresh button in the title bar takes
			// its place.
			if (bundle.getBoolean("isSwipeUnEnable")) {   //是否禁止下拉刷新
				pullToRefreshView.setEnabled(false);
				mMainRightRefreshBtn.setVisibility(View.VISIBLE);
			} else {
				pullToRefreshView.setEnabled(true);
				mMainRightRefreshBtn.setVisibility(View.GONE);
			}
		}


		setAllowUniversalAccessFromFileURLs();   //限制 file 域跨域访问


		LogUtil.d("loadUrl==>", loadUrl + "");


		//根据网络情况，处理loadingView和网络后的处理view

		if (NetUtils.isNetworkConnected(applicationEx)) {

			pullToRefreshView.setVisibility(View.VISIBLE);
			mNetLayout.setVisibility(View.GONE);
			// When offline the page is not loaded at all; the retry button later goes through
			// onRefresh, which calls loadUrl again.
			mWebView.loadUrl(loadUrl);

		} else {

			pullToRefreshView.setVisibility(View.GONE);
			mNetLayout.setVisibility(View.VISIBLE);
		}

		mWebView.setWebViewClient(new D28EventWebViewClient(this));   //重载事件拦截
		mWebView.setWebChromeClient(new ProgressWebClient());   //标题和加载进度
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());  //webview中下载的拦截器，去浏览器下载
		// Runs last because it decides on the bridge from the loadUrl chosen above.
		addJS();

	}

	/** The bridge is given only to a loadUrl on the app's own hosts. */
	@SuppressLint("JavascriptInterface")
    void addJS() {
		// Removing first means that a reload onto a host that is not an app page keeps no bridge
		// left over from an earlier call.
		mWebView.removeJavascriptInterface("fitness_app");
		if (CustomWebView.isAppPage(loadUrl)) {
			mWebView.addJavascriptInterface(new CustomWebView.FitnessJs(getActivity()), "fitness_app");
		}
	}

	/**
	 * 不允许 file 域下的 JavaScript 访问其他来源的内容
	 */
	private void setAllowUniversalAccessFromFileURLs() {
		// API 16 and later have both setters. On older versions only the universal-access setter
		// is looked up, by reflection, and if the lookup fails the exception is only printed and
		// loading continues.
		if (Build.VERSION.SDK_INT >= 16) {
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		} else {
			try {
				Class<?> clazz = mWebView.getSettings().getClass();
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);//利用反射机制去修改设置对象
				if (method != null) {
					method.invoke(mWebView.getSettings(), false);//修改设置
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void init() {

		// Registers this fragment for onDataUpdate events; onDestroy removes the registration.
		ClassConcrete.getInstance().addObserver(this);
		pullToRefreshView.setColorSchemeColors(getResources().getColor(R.color.v4_main_color));
		pullToRefreshView.setOnRefreshListener(this);

		//注册点击事件
		registListener();


		userModel = applicationEx.getCurrentUser();
		if (userModel != null) {

			currentTime = System.currentTimeMillis();

			// Builds the default address from the user's server id, server code and nickname, then
			// stamps it once.
			QMALL_CAMP_INDEX = D28BuyApi.getQmallCampH5(userModel.getServerId(),
					userModel.getServerCode()
					, userModel.getNickName()
			);

			QMALL_CAMP_INDEX = addUrlSuffix(QMALL_CAMP_INDEX);
		}

		// Has to come after QMALL_CAMP_INDEX is set, because loadWebView falls back to it when no
		// url argument is given.
		loadWebView();

	}


	private void registListener() {
		mRefreshBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mTitleShareBtn.setOnClickListener(this);
		mMainRightShareBtn.setOnClickListener(this);    //分享到好友
		mMainRightRefreshBtn.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * 改变标题的状态和颜色，根据scrollview的滚动动态变化
	 *
	 * @param dy 纵向滚动量
	 */
	private void changeTitleStatus(float dy) {
		// Scroll values arrive as ints, so every positive value becomes 1 and every negative value
		// becomes 0. For example, dy 5 gives the solid style with alpha 1, and dy 0 gives the
		// transparent style with alpha 0.
		if (dy > 0.2) {
			dy = 1;
		}

		if (dy < 0) {
			dy = 0;
		}
		if (dy >= 0.2) {
			mTitleShareBtn.setPadding(0, 0, 0, 0);
			mBackButton.setPadding(28, 0, 0, 0);
			mBackButton.setImageResource(R.drawable.back_btn_state);
			mTitleShareBtn.setImageResource(R.drawable.icon_big_title_share_state);
			mTitleTextView.setVisibility(View.VISIBLE);
		} else {
			mBackButton.setPadding(0, 0, 0, 0);
			mTitleShareBtn.setPadding(0, 0, -15, 0);
			mBackButton.setImageResource(R.drawable.transparent_back_btn_state);
			mTitleShareBtn.setImageResource(R.drawable.icon_title_share_state);
			mTitleTextView.setVisibility(View.GONE);
		}

		titleBgView.setAlpha(dy);

	}


	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		// Calls a script function in whatever page is currently loaded each time the fragment
		// resumes.
		mWebView.loadUrl("javascript:updateShoppingCartCount()");
		callHiddenWebViewMethod("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		callHiddenWebViewMethod("onPause");
	}

	@Override
	public void onDestroy() {
		// removeAllViews detaches the refresh layout's children before destroy. The WebView is
		// destroyed only while pullToRefreshView is still bound.
		if (pullToRefreshView != null) {
			pullToRefreshView.removeAllViews();
			if (mWebView != null) {
				mWebView.destroy();
			}
		}
		ClassConcrete.getInstance().removeObserver(this);
		super.onDestroy();
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on mWebView; each
	 * reflection failure is only logged.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (mWebView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (NoSuchMethodException e) {
				LogUtil.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				LogUtil.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				LogUtil.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}


	/**
	 * With isFinish true the activity closes at once. With false the WebView first goes back
	 * through its history, and the activity finishes only when there is nothing to go back to.
	 */
	public void onBackPressed(boolean isFinish) {

		if (isFinish) {
			getActivity().finish();
		} else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				getActivity().finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refresh_net_btn:
				onRefresh();
				break;
			case R.id.title_left_button:
				onBackPressed(true);
				break;
			case R.id.title_refresh_button:
				onRefresh();
				break;
			case R.id.qmall_title_share_btn:
			case R.id.title_share:

				// Without a comment object a share click does nothing; shareInfoVO is not used
				// here.
				if (mCommentClockVO != null) {   // 此时分享的是评论

					Intent intent = new Intent(getActivity(), SharePickConversationActivity.class);
					intent.putExtra("isFromChat", false);
					intent.putExtra("nickName", mCommentClockVO.getNickName());
					intent.putExtra("title", mCommentClockVO.getTitle());
					intent.putExtra("content", mCommentClockVO.getContent());
					intent.putExtra("iconUrl", mCommentClockVO.getPicUrl());   //是分享图片
					intent.putExtra("url", mCommentClockVO.getUrl());
					startActivity(intent);

				}
				break;
			case R.id.title_back_button:  //返回
				onBackPressed(true);
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onDataUpdate(Object data) {

		boolean isUpdate = false;
		// The cast assumes every update is an EventBean; any other object throws
		// ClassCastException.
		EventBean mEventBean = (EventBean) data;

		switch (mEventBean.getType()) {
			// Only this type makes the method return true; its object, when present, is read as
			// share info text.
			case 273:
				isUpdate = true;
				Object object = mEventBean.getObj();

				if (object != null) {

					final String shareInfo = object.toString();
					// The background thread only posts to the main looper. As a result
					// getShareInfo touches the views on the main thread, after this method has
					// already returned.
					new Thread(new Runnable() {
						@Override
						public void run() {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									getShareInfo(shareInfo);
								}
							});
						}
					}).start();

				} else {

					//为空，隐藏掉分享按钮
					shareInfoVO = null;

					// The right share button is hidden only when no comment object needs it.
					mTitleShareBtn.setVisibility(View.GONE);
					if (mCommentClockVO == null) {
						mMainRightShareBtn.setVisibility(View.GONE);
					}

				}
				break;
			case 276:   // 隐藏分享按钮
				// Null check because the event may come after the views are unbound.
				if (mTitleShareBtn != null) {
					mTitleShareBtn.setVisibility(View.GONE);
				}

				break;
			default:
				break;
		}

		return isUpdate;
	}

	/**
	 * Empty text hides the share buttons. A successful parse shows them, a null result leaves them
	 * as they are, and a parse exception is only printed.
	 */
	private void getShareInfo(String shareInfo) {
		if (StringUtils.isEmpty(shareInfo)) {
			//为空，隐藏掉分享按钮
			shareInfoVO = null;

			mTitleShareBtn.setVisibility(View.GONE);
			if (mCommentClockVO == null) {
				mMainRightShareBtn.setVisibility(View.GONE);
			}
		} else {

			try {

				shareInfoVO = QMallShareInfoVO.praseObject(shareInfo);

				if (shareInfoVO != null) {
					mTitleShareBtn.setVisibility(View.VISIBLE);
					if (mCommentClockVO == null) {
						mMainRightShareBtn.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void postDataUpdate(Object data) {

	}


	/**
	 * Called when a swipe gesture triggers a refresh.
	 */
	@Override
	public void onRefresh() {


		// Switches between the page and the offline layout according to the network. After that it
		// still reloads whenever loadUrl is non-empty.
		if (NetUtils.isNetworkConnected(applicationEx)) {

			pullToRefreshView.setVisibility(View.VISIBLE);
			mNetLayout.setVisibility(View.GONE);

		} else {
			pullToRefreshView.setVisibility(View.GONE);
			mNetLayout.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(loadUrl)) {

			// Restamping the address puts a new t value in place of the old one, so the reload
			// asks for a different URL than before.
			loadUrl = addUrlSuffix(loadUrl);

			mWebView.loadUrl(loadUrl);
		}

	}

	private class ProgressWebClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			if (!StringUtils.isEmpty(title)) {
				LogUtil.d("ANDROID_LAB", "TITLE=" + title);
				// isDestroy keeps a late title callback from writing into views after destruction.
				if (!isDestroy) {
					mTitleTextView.setText(title);
					qmallTitleTextview.setText(title);
				}
			}
		}

		@Override
		public void onProgressChanged(WebView view, final int newProgress) {

			if (webView_pb != null) {

				webView_pb.setProgress(newProgress);
				// Only a full 100 stops the swipe spinner and hides the bar; every other value
				// keeps the bar visible.
				if (newProgress == 100) {

					pullToRefreshView.setRefreshing(false);
					webView_pb.setVisibility(View.GONE);

				} else {
					webView_pb.setVisibility(View.VISIBLE);
				}
				// The superclass call is skipped when the progress bar is unbound.
				super.onProgressChanged(view, newProgress);
			}

		}
	}

	public static D28MainWebViewFragment newInstance() {
		D28MainWebViewFragment fragment = new D28MainWebViewFragment();
		return fragment;
	}
	/**
	 * Sets the static TAG, which every instance shares, not a value for this instance alone.
	 */
	public static D28MainWebViewFragment newInstance(String TAG) {
		D28MainWebViewFragment fragment = new D28MainWebViewFragment();
		D28MainWebViewFragment.TAG = TAG;
		return fragment;
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The download address is handed to an ACTION_VIEW intent, so another app handles it
			// instead of the WebView.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private String addUrlSuffix(String loadUrl) {

		currentTime = System.currentTimeMillis();

		if (!loadUrl.contains("?")) {
			loadUrl = loadUrl + "?t=" + currentTime;
		} else {
			if (!loadUrl.contains("&t=")) {
				loadUrl = loadUrl + "&t=" + currentTime;    //必须是唯一的
			}
		}

		// Appending with '&' works because the step above guarantees a '?' is already present.
		if (!loadUrl.contains("appversion")) {
			loadUrl = loadUrl + "&appversion=" + applicationEx.getPackageInfo().versionName;  //添加版本，此时要parse

		}

		Map<String, String> mapRequest = UrlParseUtils.URLRequest(loadUrl);
		String t = null;
		if (mapRequest.get("t") != null) {
			t = mapRequest.get("t");
		}

		if (t != null) {
			// Both the "?t=" and "&t=" forms of the old value are swapped for the new time,
			// whichever of them the address uses.
			loadUrl = loadUrl.replace("?t=" + t, "?t=" + currentTime).replace("&t=" + t, "&t=" + currentTime);
		}

		LogUtil.d("添加后缀后的loadUrl===", loadUrl + "");

		return loadUrl;
	}
}
