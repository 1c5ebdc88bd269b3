package com.callelia.beautycamp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章WebView：页面内容真正画出来后回调一次 OnLoadFinishListener
 * <p>
 * onPageFinished comes before the content is laid out; this view waits for the first draw that
 * has the whole page (progress 100, content height above 0). Setting a listener arms it again,
 * so a listener set in onPageFinished is called once for that page.
 */
public class ArticleWebView extends WebView {

    private OnLoadFinishListener onLoadFinishListener;
    private boolean loadFinishNotified;

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        this.onLoadFinishListener = listener;
        this.loadFinishNotified = false;
        // the page may already be drawn: ask for one more draw to check
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onLoadFinishListener != null && !loadFinishNotified
                && getProgress() == 100 && getContentHeight() > 0) {
            loadFinishNotified = true;
            onLoadFinishListener.onLoadFinish();
        }
    }

    public interface OnLoadFinishListener {
        void onLoadFinish();
    }
}
