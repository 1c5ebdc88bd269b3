package com.callelia.beautycamp.view.customeloadingindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 加载动画的基类：在目标View上绘制，动画由子类创建
 * <p>
 * The target view calls draw from its onDraw, and initAnimation once it has its size;
 * subclasses start their animators in createAnimation and call postInvalidate on each frame.
 */
public abstract class BaseIndicatorController {

    private WeakReference<View> target = new WeakReference<>(null);

    public void setTarget(View view) {
        target = new WeakReference<>(view);
    }

    public View getTarget() {
        return target.get();
    }

    /** The target's width, 0 without a target. */
    public int getWidth() {
        View view = target.get();
        return view == null ? 0 : view.getWidth();
    }

    /** The target's height, 0 without a target. */
    public int getHeight() {
        View view = target.get();
        return view == null ? 0 : view.getHeight();
    }

    /** Redraws the target (from any thread). */
    public void postInvalidate() {
        View view = target.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Starts the animation; call once the target has been laid out. */
    public void initAnimation() {
        createAnimation();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void createAnimation();
}
