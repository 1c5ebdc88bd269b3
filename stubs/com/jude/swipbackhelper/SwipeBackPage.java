// Stand-in for SwipeBackHelper 3.x's com.jude.swipbackhelper.SwipeBackPage: only the members this app calls.
package com.jude.swipbackhelper;

import android.app.Activity;

/** Swipe-back settings of one activity; every setter returns this page for chaining. */
public class SwipeBackPage {

    private final Activity activity;
    private boolean postCreated;
    private boolean swipeBackEnable = true;
    private int swipeEdge;
    private float swipeEdgePercent;
    private float swipeSensitivity = 0.5f;
    private boolean swipeRelateEnable;
    private int swipeRelateOffset = 500;
    private float closePercent = 0.5f;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    Activity getActivity() {
        return activity;
    }

    void onPostCreate() {
        postCreated = true;
    }

    /** Whether the page may be closed by swiping. */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        return this;
    }

    /** Width in px of the edge area where a swipe may start. */
    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        this.swipeEdge = swipeEdge;
        return this;
    }

    /** Width of the edge area as a fraction of the screen width. */
    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        this.swipeEdgePercent = swipeEdgePercent;
        return this;
    }

    /** Sensitivity to horizontal swipes, 0 (dull) to 1 (sensitive). */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.swipeSensitivity = sensitivity;
        return this;
    }

    /** Whether the page below moves along with the swipe. */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.swipeRelateEnable = enable;
        return this;
    }

    /** Offset in px of the page below while it moves along. */
    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.swipeRelateOffset = offset;
        return this;
    }

    /** Fraction of the width past which a released swipe closes the activity. */
    public SwipeBackPage setClosePercent(float percent) {
        this.closePercent = percent;
        return this;
    }

    @Override
    public String toString() {
        return "SwipeBackPage{" + activity.getClass().getSimpleName()
                + ", postCreated=" + postCreated
                + ", enable=" + swipeBackEnable
                + ", edge=" + swipeEdge
                + ", edgePercent=" + swipeEdgePercent
                + ", sensitivity=" + swipeSensitivity
                + ", relate=" + swipeRelateEnable
                + ", relateOffset=" + swipeRelateOffset
                + ", closePercent=" + closePercent + '}';
    }
}
