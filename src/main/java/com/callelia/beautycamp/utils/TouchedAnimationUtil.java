package com.callelia.beautycamp.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch feedback listeners: the touched view darkens while pressed and, in the animated version,
 * also shrinks a little. Both listeners return false, so click and long-click handling still run.
 * One listener may be shared by several views.
 */
public final class TouchedAnimationUtil {

    /**
     * Translucent black laid over the pressed content.
     */
    private static final int DARK_COLOR = 0x4D000000;
    private static final float PRESSED_ALPHA = 0.7f;
    private static final float PRESSED_SCALE = 0.95f;
    private static final long SCALE_DURATION = 100;

    private TouchedAnimationUtil() {
    }

    /**
     * Darkens the view while it is pressed and shrinks it to 95%, restoring both on release or
     * cancel.
     */
    public static View.OnTouchListener getToucDarkListenerWithAnimation() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        setDark(v, true);
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(SCALE_DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setDark(v, false);
                        v.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Darkens the view while it is pressed, with no animation.
     */
    public static View.OnTouchListener getTouchDarkListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        setDark(v, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setDark(v, false);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Tints the image of an ImageView, else the background; a view with neither is faded instead.
     */
    private static void setDark(View v, boolean dark) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            ImageView imageView = (ImageView) v;
            if (dark) {
                imageView.setColorFilter(DARK_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.clearColorFilter();
            }
            return;
        }
        Drawable background = v.getBackground();
        if (background != null) {
            // mutate so drawables shared with other views keep their colours.
            Drawable own = background.mutate();
            if (dark) {
                own.setColorFilter(DARK_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else {
                own.clearColorFilter();
            }
            v.invalidate();
            return;
        }
        v.setAlpha(dark ? PRESSED_ALPHA : 1f);
    }
}
