/*
 * Shows a modal loading dialog whose image spins while it is open and which plays an exit
 * animation before closing. The constructor inflates the layout, sizes the progress area and
 * prepares both animations. show starts the spin, and dismiss plays the exit animation, whose end
 * listener does the real dismissal.
 */
package com.callelia.beautycamp.view.customeloadingindicator;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.DisplayUtils;

/**
 * Logo图加载动画view
 */
public class LogoLoadingView extends Dialog {
    private View alertView;
    private RotateAnimation rotateAnim;
    private AnimationSet mModalOutAnim;

    private ImageView imageView;
    private RelativeLayout layout;

    public LogoLoadingView(Context context) {
        super(context, R.style.Logo_Loading_Alert_Theme);
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_logo_loading_view, null);
        imageView = (ImageView) alertView.findViewById(R.id.rotate_bg_image);
        layout = (RelativeLayout) alertView.findViewById(R.id.progress_layout);
        setContentView(alertView);
        // Touches outside do not close it, but the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The cast requires that progress_layout's parent in the layout is a LinearLayout; the
        // area becomes an 80 dp square converted to pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.height = lp.width = DisplayUtils.dip2px(context, 80.0f);
        layout.setLayoutParams(lp);
        initAnimation();
    }

    private void initAnimation() {
        // One full turn about the image's own center every 800 ms, linear so the speed does not
        // change at the loop seam.
        rotateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(800);
        rotateAnim.setRepeatMode(Animation.INFINITE);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());

        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss is posted to the view's queue instead of running inside the
                // animation callback. super is used because this class's own dismiss would only
                // start the animation again.
                alertView.post(new Runnable() {
                    @Override
                    public void run() {
                        LogoLoadingView.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The spin restarts on every show.
        imageView.startAnimation(rotateAnim);
    }

    @Override
    public void dismiss() {
        // Returns at once, and the dialog stays open until mModalOutAnim ends.
        alertView.startAnimation(mModalOutAnim);
    }
}
