/*
 * Shows a single image as a full-screen popup over a dimmed black background, with a separate
 * close image button. showPopWindow builds the window and shows it centred with its entry
 * animation, then sets the image and one click listener shared by the image and the button. As in
 * TipsDialogPopWindow, dismiss does nothing and only close removes the window, so the shared
 * listener has to call it.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.callelia.beautycamp.R;

public class TipsImageDialogPopWindow extends PopupWindow {

    private ImageView tips_imageview;
    private ImageView dismiss_btn;

    View alertView;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * resourceId goes to setImageResource, so it must name a drawable resource.
     */
    public static TipsImageDialogPopWindow showPopWindow(Context ctx, View view, int resourceId, View.OnClickListener clickListener){
        final TipsImageDialogPopWindow mCommonMorePopWindow = new TipsImageDialogPopWindow(ctx);
        mCommonMorePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mCommonMorePopWindow.setTipsContent(resourceId);
        mCommonMorePopWindow.setListener(clickListener);
        return mCommonMorePopWindow;
    }

    public TipsImageDialogPopWindow(Context ctx){
        super(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertView = inflater.inflate(R.layout.alert_dialog_image_tips, null);
        this.setContentView(alertView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // Alpha 150 of 255 on black dims the screen behind the image.
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        dw.setAlpha(150);
        this.setBackgroundDrawable(dw);
        initView();
    }

    private void initView() {
        tips_imageview = (ImageView) alertView.findViewById(R.id.tips_imageview);
        dismiss_btn = (ImageView) alertView.findViewById(R.id.dismiss_btn);
        initAnimation();
    }

    private void initAnimation(){
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                alertView.post(new Runnable() {
                    public void run() {
                        TipsImageDialogPopWindow.super.dismiss();
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Tapping the image and tapping the close button reach the same listener, which must compare
     * the clicked view to tell them apart. A null listener leaves both views without handlers.
     */
    public void setListener(View.OnClickListener clickListener){
        if(clickListener != null){
            dismiss_btn.setOnClickListener(clickListener);
            tips_imageview.setOnClickListener(clickListener);
        }

    }

    public void setTipsContent(int imageId){
        tips_imageview.setImageResource(imageId);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        alertView.startAnimation(mModalInAnim);
        super.showAtLocation(parent, gravity, x, y);
    }

    // Ignored on purpose; the window is closed through close()
    @Override
    public void dismiss() {
    }

    /**
     * Bypasses the no-op dismiss override and removes the window.
     */
    public void close(){
        super.dismiss();
    }

    /**
     * Null only while the constructor has not yet inflated alertView.
     */
    public Context getContext(){
        return alertView != null ? alertView.getContext() : null;
    }

}
