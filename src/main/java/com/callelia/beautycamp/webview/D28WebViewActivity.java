/*
 * Hosts one D28MainWebViewFragment in a web page screen, fed by the launch extras that the static
 * helpers pack into a Bundle. init turns off swipe-back, registers with RxBus, and adds the
 * fragment under a fixed tag unless the fragment manager already holds one. onDestroy undoes the
 * RxBus registration. Back presses go to the fragment instead of the default handling.
 */
package com.callelia.beautycamp.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.Utils;

public class D28WebViewActivity extends BaseActivity {

	/**
	 * Set in init, either to the fragment restored under the tag or to a new one; onBackPressed
	 * reads it.
	 */
	D28MainWebViewFragment fragment;

	public D28WebViewActivity() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_webview;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		// Paired with the unregister in onDestroy, so the bus holds this activity only while it is
		// alive.
		RxBus.getDefault().register(this);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		RxBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// After a recreate the fragment manager restores the tagged fragment itself, so reusing it
		// here keeps a second copy from being added over it.
		fragment = (D28MainWebViewFragment) fragmentManager.findFragmentByTag("FRAGMENT_QMALL_CAMP_TAG");
		if (fragment != null) {
			return;
		}
		Bundle bundle = this.getIntent().getExtras();
		fragment = D28MainWebViewFragment.newInstance();
		// The fragment gets the whole intent extras, so it reads exactly the keys the launch
		// helpers below put, such as "url" and "isTitleFixed".
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		if (fragment != null) {
			fragmentTransaction.add(R.id.qmall_webview_content_fragment,
					fragment, "FRAGMENT_QMALL_CAMP_TAG");
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity closes on back only if the fragment
		// closes it.
		if (fragment != null) {
			fragment.onBackPressed(false);
		}
	}

	/**
	 * Each helper writes "url" plus its own flags; any key a helper does not put is simply absent
	 * from the extras.
	 */
	public static void launchActivity(Context ctx, String url,
			boolean isTitleFixed) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isTitleFixed", isTitleFixed);
		Utils.jumpUI(ctx, D28WebViewActivity.class, bundle);
	}
	public static void launchActivityNoSwipe(Context ctx, String url, boolean isSwipeUnEnable) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isSwipeUnEnable", isSwipeUnEnable);
		Utils.jumpUI(ctx, D28WebViewActivity.class, bundle);
	}
	/**
	 * This Activity overload also passes isFinish on to Utils.jumpUI.
	 */
	public static void launchActivityNoSwipe(Activity ctx, String url, boolean isSwipeUnEnable, boolean isFinish) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isSwipeUnEnable", isSwipeUnEnable);
		Utils.jumpUI(ctx, D28WebViewActivity.class, bundle, isFinish);
	}

	public static void launchActivityFromWeek(Context ctx, String url,
			boolean isTitleFixed, CommentClockVO mCommentClockVO) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isTitleFixed", isTitleFixed);
		bundle.putSerializable("mCommentClockVO", mCommentClockVO);
		Utils.jumpUI(ctx, D28WebViewActivity.class, bundle);
	}

	public static void launchActivity(Context ctx, String url,
			boolean isTitleFixed, boolean disTitle) {

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isTitleFixed", isTitleFixed);
		bundle.putBoolean("disTitle", disTitle);
		Utils.jumpUI(ctx, D28WebViewActivity.class, bundle);
	}
}
