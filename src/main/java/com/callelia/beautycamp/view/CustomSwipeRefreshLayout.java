/*
 * Works per touch gesture. A down records the start point and clears the flag. The first move that
 * goes past the touch slop and is wider than tall marks the gesture horizontal, and from then on
 * this layout declines to intercept until the next down, up or cancel. Every other event goes to
 * SwipeRefreshLayout's own check, so a vertical pull still starts a refresh. For example, with a
 * slop of 8 px, a move of dx 12 and dy 5 counts as horizontal, while dx 12 and dy 15 does not.
 */
package com.callelia.beautycamp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its content (banners, pagers,
 * horizontal lists), so only a clearly vertical pull starts a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled slop in pixels, so the threshold follows the screen density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is flagged horizontal, its remaining moves never reach the
                // parent's check.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Decided once per gesture: past the slop and wider than tall.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the flag so a stale horizontal gesture cannot block the next one.
                mHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
