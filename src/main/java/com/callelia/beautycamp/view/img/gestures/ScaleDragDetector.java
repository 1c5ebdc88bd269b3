/*
 * Turns raw touch events into drag, pinch and fling callbacks on one OnGestureListener.
 * onTouchEvent passes each event first to ScaleGestureDetector, then to trackActivePointer, which
 * picks the pointer index the drag reads, and then to handleDrag, so that index is always fresh
 * for the current event. The drag state (last position, velocity tracker, dragging flag) lives
 * across events from ACTION_DOWN until ACTION_UP or ACTION_CANCEL resets it.
 */
package com.callelia.beautycamp.view.img.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 拖动、缩放、快速滑动手势检测
 * <p>
 * Drags follow one active pointer (when it lifts, the drag continues with another finger);
 * pinches come from ScaleGestureDetector; a drag that ends fast enough is reported as a fling
 * with the velocity reversed, the way a scroller wants it.
 */
public class ScaleDragDetector implements GestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Distance in pixels a finger must move from its down point before the movement counts as a
     * drag.
     */
    private final float touchSlop;
    /**
     * Speed in pixels per second that a drag must reach on either axis at lift to become a fling.
     */
    private final float minimumVelocity;

    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * A finger keeps its pointer id across events while its index can shift as fingers come and
     * go, so the id is kept and the index is looked up again for every event.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    // Returning false makes ScaleGestureDetector keep accumulating the span change
                    // until a usable factor is handled.
                    return false;
                }
                if (listener != null) {
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drag handling below still runs when the scale detector rejects an event.
        try {
            scaleDetector.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // an inconsistent pointer stream (e.g. after the parent took events); skip it
        }
        trackActivePointer(ev);
        return handleDrag(ev);
    }

    private void trackActivePointer(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    // the drag goes on with another finger
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }
        // After UP or CANCEL the first pointer is used; findPointerIndex gives -1 when the id is
        // absent from this event, and index 0 is taken then.
        int index = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : ev.getPointerId(0));
        activePointerIndex = index < 0 ? 0 : index;
    }

    /**
     * getX throws IllegalArgumentException for an index the event does not hold, so the first
     * pointer's position is the fallback.
     */
    private float activeX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (IllegalArgumentException e) {
            return ev.getX();
        }
    }

    private float activeY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (IllegalArgumentException e) {
            return ev.getY();
        }
    }

    private boolean handleDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastTouchX = activeX(ev);
                lastTouchY = activeY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                float x = activeX(ev);
                float y = activeY(ev);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    // The slop is measured from the down point, since lastTouch does not move
                    // before the drag starts: with a slop of 8, moving 6 and 6 gives 8.49 and
                    // starts the drag, and that first onDrag gets the whole (6, 6).
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = activeX(ev);
                    lastTouchY = activeY(ev);
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, the same unit as minimumVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    // With a minimum of 50, velocities (30, -80) pass on the y axis and the
                    // listener gets (-30, 80).
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                recycleVelocityTracker();
                dragging = false;
                break;

            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulled after recycling so a later move or lift finds no tracker rather than a
            // recycled one.
            velocityTracker = null;
        }
    }
}
