/*
 * Shows a full-screen popup with a dimmed backdrop, with a caller-supplied content view pinned to
 * its bottom edge. The content slides in when shown and slides out before the window really
 * closes. showAtLocation registers the popup with RxBus, and close unregisters it only after the
 * exit animation ends. While registered, a Boolean event tagged "dismissPopwindow" triggers the
 * same animated dismiss as tapping the backdrop. addContentView replaces the bottom content in the
 * existing container.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;

public class CommonBottomUpPopwindow extends PopupWindow{

    public final static String TAG_EVENT_DISMISSPOPWINDOW = "dismissPopwindow";

    private RelativeLayout mMenuView;
    private View contentView;

    public static CommonBottomUpPopwindow newInstance(Context ctx, View contentView){
        return new CommonBottomUpPopwindow(ctx, contentView);
    }

    public CommonBottomUpPopwindow(Context context, View contentView) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is cast to RelativeLayout so the content can be aligned to its bottom
        // edge; a layout whose root is another type fails here with a ClassCastException.
        mMenuView = (RelativeLayout)inflater.inflate(R.layout.view_common_bottom_up_popwindow, null);
        this.contentView = contentView;
        // Full width and wrap-content height, so the content takes only the space it needs at the
        // bottom and the rest of the full-screen window shows the dimmed backdrop.
        RelativeLayout.LayoutParams contentViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentViewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMenuView.addView(contentView, contentViewlp);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Alpha 150 out of 255 makes the backdrop black at roughly 59% opacity.
        ColorDrawable dw = new ColorDrawable(0xff000000);
        dw.setAlpha(150);
        this.setBackgroundDrawable(dw);
        // A tap on the backdrop container dismisses the popup; taps on the content view are
        // handled by that view and do not dismiss it.
        mMenuView.setOnClickListener(view -> dismiss());
    }

    @Override
    public void dismiss() {
        // The exit animation runs on the content view only; the window stays open until the
        // animation ends, so a repeated dismiss during it starts the animation again.
        Animation dismissAnim = AnimationUtils.loadAnimation(mMenuView.getContext(), R.anim.push_bottom_out);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Defers the real close to a later message on the current thread's looper instead
                // of removing the window inside the animation callback.
                new Handler().post(() -> close());
            }
        });
        contentView.startAnimation(dismissAnim);
    }

    public void show(View rootView){
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Registration happens on every show and is undone only in close, so each show should be
        // followed by a completed dismiss.
        RxBus.getDefault().register(this);
        if(null == contentView) return;
        Animation showAnim = AnimationUtils.loadAnimation(parent.getContext(), R.anim.push_bottom_in);
        contentView.startAnimation(showAnim);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Calls PopupWindow's own dismiss directly so the overridden, animated dismiss is not entered
     * again, then stops receiving bus events.
     */
    final void close(){
        super.dismiss();
        RxBus.getDefault().unregister(this);
    }


    /**
     * Invoked by RxBus for Boolean events with the dismiss tag; the flag value is ignored, so true
     * and false both close the popup.
     */
    @RxBusReact(clazz = Boolean.class, tag = TAG_EVENT_DISMISSPOPWINDOW)
    public void dismissPopWindow(Boolean flag, String tag){
        dismiss();
    }

    public void addContentView(View view){
        // Clears the container before adding the new view, so exactly one content view sits at the
        // bottom afterwards.
        if(null != mMenuView) mMenuView.removeAllViews();
        contentView = view;
        RelativeLayout.LayoutParams mPopinfoRLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopinfoRLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMenuView.addView(contentView, mPopinfoRLp);
    }
}
