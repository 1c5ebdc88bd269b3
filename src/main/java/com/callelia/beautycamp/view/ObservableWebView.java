package com.callelia.beautycamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 * <p>
 * Tells its OnScrollChangedCallback the scroll position after every scroll: dx, dy are the
 * horizontal and vertical offsets in pixels from the top left of the page (0, 0 at the top).
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        /** dx, dy: the scroll offsets (see the class comment). */
        void onScroll(int dx, int dy);
    }
}
