/*
 * Callback that receives drag offsets, fling start points with velocities, and scale factors
 * around a focus point.
 */
package com.callelia.beautycamp.view.img.gestures;

/**
 * 手势监听接口
 */
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
