/*
 * Binds the activity's title-bar views and web container to the target's fields, and sends clicks
 * on the back, share and refresh buttons to the target's onClick. bind looks up each id as a
 * required view, casts it to the field's type, and gives each clickable one a debouncing listener.
 * unbind clears the same six fields so the target stops holding the views.
 */
package com.callelia.beautycamp.x5webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class X5WebViewActivity$$ViewBinder<T extends X5WebViewActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView reports an error instead of returning null when the id is absent; the
        // description string names the field and method for that message.
        View view = (View) finder.findRequiredView(source, R.id.title_left_button, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = (ImageButton) finder.castView(view, R.id.title_left_button, "field 'mBackBtn'");
        // The debouncing listener drops a second tap that comes too fast, then forwards the view
        // to the target's single onClick, which switches on the id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title_share_button, "field 'mTitleShareBtn' and method 'onClick'");
        target.mTitleShareBtn = (ImageButton) finder.castView(view, R.id.title_share_button, "field 'mTitleShareBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title layout and the web container only fill fields and get no listener.
        view = (View) finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
        target.mTitleLayout = (RelativeLayout) finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
        view = (View) finder.findRequiredView(source, R.id.webView1, "field 'mViewParent'");
        target.mViewParent = (ViewGroup) finder.castView(view, R.id.webView1, "field 'mViewParent'");
        view = (View) finder.findRequiredView(source, R.id.title_refresh_button, "field 'mRefreshBtn' and method 'onClick'");
        target.mRefreshBtn = (ImageButton) finder.castView(view, R.id.title_refresh_button, "field 'mRefreshBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title_textview, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) finder.castView(view, R.id.title_textview, "field 'mTitleTextView'");
    }

    /**
     * Only the fields are cleared; the listeners set in bind stay attached to the views.
     */
    public void unbind(T target) {
        target.mBackBtn = null;
        target.mTitleShareBtn = null;
        target.mTitleLayout = null;
        target.mViewParent = null;
        target.mRefreshBtn = null;
        target.mTitleTextView = null;
    }
}
