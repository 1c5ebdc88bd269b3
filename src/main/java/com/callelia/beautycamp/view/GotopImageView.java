/*
 * ImageView that animates its own visibility changes. It plays one animation resource when it
 * becomes visible and another when it is hidden or gone. The animation and the new visibility are
 * applied only when the value actually changes.
 */
package com.callelia.beautycamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.callelia.beautycamp.R;

public class GotopImageView extends ImageView {

    public GotopImageView(Context context) {
        super(context);
        initView();
    }

    public GotopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GotopImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    }

    @Override
    public void setVisibility(int visibility) {
        // Calling again with the current value does nothing, so a running animation is not
        // restarted.
        if (visibility != this.getVisibility()) {
            if (visibility == View.VISIBLE) {
                Animation fadeinAnimation = AnimationUtils.loadAnimation(
                        this.getContext(), R.anim.alert_dialog_modal_in);
                this.startAnimation(fadeinAnimation);
            } else {
                Animation fadeoutAnimation = AnimationUtils.loadAnimation(
                        this.getContext(), R.anim.alert_dialog_modal_out);
                this.startAnimation(fadeoutAnimation);
            }
            super.setVisibility(visibility);
        }
    }

}
