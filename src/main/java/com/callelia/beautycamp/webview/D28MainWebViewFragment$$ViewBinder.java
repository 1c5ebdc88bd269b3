/*
 * Copies views from an inflated layout into the fragment's fields and later clears them. bind
 * looks up each required view by its id through the Finder, casts it to the field's type and
 * assigns it; unbind sets the same fifteen fields back to null. bind has to run once the view
 * hierarchy exists and before the fragment reads any of these fields, and unbind afterwards stops
 * the fragment from holding the views.
 */
package com.callelia.beautycamp.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The type bound lets this binder also serve subclasses of the fragment, since it only touches the
 * fields they inherit.
 */
public class D28MainWebViewFragment$$ViewBinder<T extends D28MainWebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // description goes into that error, so a layout without one of these ids breaks binding at
    // once.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_view, "field 'pullToRefreshView'");
    // castView returns the type inferred from the field being assigned, so a view whose class does
    // not match the field fails here and reports the same description.
    target.pullToRefreshView = finder.castView(view, R.id.pull_to_refresh_view, "field 'pullToRefreshView'");
    view = finder.findRequiredView(source, R.id.title_back_button, "field 'mBackButton'");
    target.mBackButton = finder.castView(view, R.id.title_back_button, "field 'mBackButton'");
    view = finder.findRequiredView(source, R.id.title_share, "field 'mTitleShareBtn'");
    target.mTitleShareBtn = finder.castView(view, R.id.title_share, "field 'mTitleShareBtn'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.qmall_title_layout, "field 'mMainTitleLayout'");
    target.mMainTitleLayout = finder.castView(view, R.id.qmall_title_layout, "field 'mMainTitleLayout'");
    view = finder.findRequiredView(source, R.id.other_wb_page_title_layout, "field 'mOtherPageTitleLayout'");
    target.mOtherPageTitleLayout = finder.castView(view, R.id.other_wb_page_title_layout, "field 'mOtherPageTitleLayout'");
    view = finder.findRequiredView(source, R.id.anounce_webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.anounce_webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.no_net_layout, "field 'mNetLayout'");
    target.mNetLayout = finder.castView(view, R.id.no_net_layout, "field 'mNetLayout'");
    view = finder.findRequiredView(source, R.id.refresh_net_btn, "field 'mRefreshBtn'");
    target.mRefreshBtn = finder.castView(view, R.id.refresh_net_btn, "field 'mRefreshBtn'");
    view = finder.findRequiredView(source, R.id.webView_pb, "field 'webView_pb'");
    target.webView_pb = finder.castView(view, R.id.webView_pb, "field 'webView_pb'");
    view = finder.findRequiredView(source, R.id.title_left_button, "field 'mLeftBtn'");
    target.mLeftBtn = finder.castView(view, R.id.title_left_button, "field 'mLeftBtn'");
    view = finder.findRequiredView(source, R.id.qmall_title_share_btn, "field 'mMainRightShareBtn'");
    target.mMainRightShareBtn = finder.castView(view, R.id.qmall_title_share_btn, "field 'mMainRightShareBtn'");
    view = finder.findRequiredView(source, R.id.title_refresh_button, "field 'mMainRightRefreshBtn'");
    target.mMainRightRefreshBtn = finder.castView(view, R.id.title_refresh_button, "field 'mMainRightRefreshBtn'");
    view = finder.findRequiredView(source, R.id.qmall_title_textview, "field 'qmallTitleTextview'");
    target.qmallTitleTextview = finder.castView(view, R.id.qmall_title_textview, "field 'qmallTitleTextview'");
    view = finder.findRequiredView(source, R.id.title_bg_view, "field 'titleBgView'");
    // titleBgView is declared as a plain View, so the found view is stored without a cast.
    target.titleBgView = view;
  }

  @Override
  public void unbind(T target) {
    // Each field assigned in bind is cleared here, one for one, so the fragment no longer
    // references the layout's views after unbind.
    target.pullToRefreshView = null;
    target.mBackButton = null;
    target.mTitleShareBtn = null;
    target.mTitleTextView = null;
    target.mMainTitleLayout = null;
    target.mOtherPageTitleLayout = null;
    target.mWebView = null;
    target.mNetLayout = null;
    target.mRefreshBtn = null;
    target.webView_pb = null;
    target.mLeftBtn = null;
    target.mMainRightShareBtn = null;
    target.mMainRightRefreshBtn = null;
    target.qmallTitleTextview = null;
    target.titleBgView = null;
  }
}
