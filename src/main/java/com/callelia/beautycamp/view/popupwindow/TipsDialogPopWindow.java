/*
 * Shows a modal prompt as a full-screen popup over a dimmed background, with optional message text
 * and up to two buttons. showPopWindow builds the window, shows it centred with an entry
 * animation, then fills in the button labels, the message and a single click listener shared by
 * both buttons. dismiss is overridden to do nothing, so the window stays until close is called,
 * normally from the caller's listener.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.StringUtils;

public class TipsDialogPopWindow extends PopupWindow {

    TextView title_text;
    TextView tips_content_text;
    Button confirm_btn;
    Button cancle_btn;
    CheckBox mCheckbox;

    View alertView;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * Content is set after showing, so the window appears first and its text and buttons update in
     * place; the returned instance is what the caller later closes.
     */
    public static TipsDialogPopWindow showPopWindow(Context ctx, View view, String tips, String confirmBtnMsg, String cancleBtnMsg, View.OnClickListener clickListener){
        final TipsDialogPopWindow mCommonMorePopWindow = new TipsDialogPopWindow(ctx);
        mCommonMorePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mCommonMorePopWindow.setCancleMsg(cancleBtnMsg);
        mCommonMorePopWindow.setConfirmMsg(confirmBtnMsg);
        mCommonMorePopWindow.setTipsContent(tips);
        mCommonMorePopWindow.setListener(clickListener);
        return mCommonMorePopWindow;
    }

    public TipsDialogPopWindow(Context ctx){
        super(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertView = inflater.inflate(R.layout.popwindow_dialog_common_tips, null);
        this.setContentView(alertView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // Black with alpha 150 of 255 dims the screen behind the content by about 59 percent.
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        dw.setAlpha(150);
        this.setBackgroundDrawable(dw);
        initView();
    }

    private void initView() {
        title_text = (TextView) alertView.findViewById(R.id.title_text);
        tips_content_text = (TextView) alertView.findViewById(R.id.tips_content_text);
        confirm_btn = (Button) alertView.findViewById(R.id.confirm_btn);
        cancle_btn = (Button) alertView.findViewById(R.id.cancle_btn);
        initAnimation();
    }

    private void initAnimation(){
        // Both casts require the animation resources to have a set at their root.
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
                        TipsDialogPopWindow.super.dismiss();
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    public void setConfirmMsg(String confirmMsg){
        if(!StringUtils.isEmpty(confirmMsg)){
            confirm_btn.setVisibility(View.VISIBLE);
            confirm_btn.setText(confirmMsg);
        }else{
            confirm_btn.setVisibility(View.GONE);
        }
    }

    /**
     * An empty cancel label hides that button and gives confirm the orange background; a later
     * non-empty label shows cancel again but does not restore confirm's background.
     */
    public void setCancleMsg(String cancleMsg){
        if(!StringUtils.isEmpty(cancleMsg)){
            cancle_btn.setVisibility(View.VISIBLE);
            cancle_btn.setText(cancleMsg);
        }else{
            cancle_btn.setVisibility(View.GONE);
            confirm_btn.setBackgroundResource(R.drawable.send_button_orange_selector);
        }
    }

    public void setTipsContent(String tips){
        if(!TextUtils.isEmpty(tips)){
            tips_content_text.setVisibility(View.VISIBLE);
            tips_content_text.setText(tips);
        }else{
            tips_content_text.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons share one listener, which must tell them apart by view and call close itself,
     * since neither button closes the window on its own. A null listener leaves any earlier one in
     * place.
     */
    public void setListener(View.OnClickListener clickListener){
        if(clickListener != null){
            confirm_btn.setOnClickListener(clickListener);
            cancle_btn.setOnClickListener(clickListener);
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The entry animation is started on the content just before the window is attached, so it
        // plays as the window appears.
        alertView.startAnimation(mModalInAnim);
        super.showAtLocation(parent, gravity, x, y);
    }

    // Ignored on purpose; the window is closed through close()
    @Override
    public void dismiss() {
    }

    /**
     * Calls PopupWindow's own dismiss directly, skipping the no-op override.
     */
    public void close(){
        super.dismiss();
    }

    /**
     * The context comes from the inflated view; it is null only before the constructor assigns
     * alertView.
     */
    public Context getContext(){
        return alertView != null ? alertView.getContext() : null;
    }
}
