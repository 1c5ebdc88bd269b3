/*
 * Declares a touch handler that consumes motion events, reports scaling or dragging, and notifies
 * a listener.
 */
package com.callelia.beautycamp.view.img.gestures;

import android.view.MotionEvent;

/**
 * 手势检测接口
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);
}
