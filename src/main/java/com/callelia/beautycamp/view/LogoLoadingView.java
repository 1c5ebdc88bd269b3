/*
 * Modal loading dialog that spins a logo image for as long as it is shown and plays an exit
 * animation before it actually goes away. show starts an 800 ms linear full-turn rotation that
 * repeats without end. dismiss only starts the modal-out animation, whose end listener posts the
 * real dismissal to the view's queue. close skips the animation and dismisses at once.
 */
package com.callelia.beautycamp.view;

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

public class LogoLoadingView extends Dialog {

    private View alertView;
    private ImageView imageView;
    private RotateAnimation rotateAnim;
    private RelativeLayout layout;
    private AnimationSet mModalOutAnim;

    public LogoLoadingView(Context context) {
        super(context, R.style.Logo_Loading_Alert_Theme);
        alertView = LayoutInflater.from(context).inflate(
                R.layout.layout_logo_loading_view,null);
        imageView = (ImageView) alertView.findViewById(R.id.rotate_bg_image);
        layout = (RelativeLayout) alertView.findViewById(R.id.progress_layout);
        // The content view must be set before the layout params are read below.
        setContentView(alertView);//this = dialog

        // Outside taps do not cancel the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The cast requires the progress layout's parent to be a LinearLayout; its box is forced
        // to an 80 dp square, converted to pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        lp.width = lp.height = DisplayUtils.dip2px(context,80);
        layout.setLayoutParams(lp);
        initAnimation();
    }

    private void initAnimation(){
        // The pivot is the image's own centre, so the logo turns in place.
        rotateAnim = new RotateAnimation(0.0f,360.0f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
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
                // Posting lets the real dismissal run after the animation callback returns rather
                // than inside it.
                alertView.post(new Runnable() {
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
        imageView.startAnimation(rotateAnim);
    }

    @Override
    public void dismiss() {
        // The dialog stays visible until the exit animation ends; call close() to hide it
        // immediately.
        this.alertView.startAnimation(this.mModalOutAnim);
    }

    public void close(){
        super.dismiss();
    }
}
