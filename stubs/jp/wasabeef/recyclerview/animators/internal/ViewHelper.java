// Stand-in for recyclerview-animators 2.x's jp.wasabeef.recyclerview.animators.internal.ViewHelper: only the members this app calls.
package jp.wasabeef.recyclerview.animators.internal;

import android.view.View;

/** Resets what item animations change on a view. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Puts alpha, scale, translation and rotation back to their rest values, centres the pivot
     * and clears the view animator's interpolator and start delay.
     */
    public static void clear(View v) {
        v.setAlpha(1f);
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setTranslationX(0f);
        v.setTranslationY(0f);
        v.setRotation(0f);
        v.setRotationX(0f);
        v.setRotationY(0f);
        v.setPivotX(v.getMeasuredWidth() / 2f);
        v.setPivotY(v.getMeasuredHeight() / 2f);
        v.animate().setInterpolator(null).setStartDelay(0);
    }
}
