/*
 * A modal tips dialog whose content view is inflated, sized against the application's reported
 * screen metrics and animated in and out. Callers fill the title, message, checkbox and the
 * confirm, cancel and close buttons through setters that set text or toggle visibility, and they
 * supply the click handling. dismiss() only starts the exit animation; when it ends, a posted
 * runnable calls close(), which performs the real Dialog dismissal. The setters depend on the
 * views that initView looks up, and only the Context-only constructor calls initView.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.StringUtils;

public class TipsDialog extends Dialog {

    private ImageView dismiss_btn;
    private TextView  title_text;
    private TextView  tips_content_text;
    private Button    confirm_btn, cancle_btn;
    public CheckBox mCheckbox;
    View alertView;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;


    @SuppressLint("InflateParams")
	public TipsDialog(Context context) {
        super(context, R.style.Login_Dialog_Alert_Theme);
        alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_common_tips, null);
        // initView reads this view's layout params and looks up its children through the dialog,
        // so the view must be attached first.
        setContentView(alertView);
        initView();
    }

    protected TipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public TipsDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initView() {
        // Width is 83% of the reported width, truncated; for example, 1080 px gives 896 px.
        alertView.getLayoutParams().width = (int) (ApplicationEx.getInstance().getWidthPixels() * 0.83);
        title_text = (TextView) findViewById(R.id.title_text);
        tips_content_text = (TextView) findViewById(R.id.tips_content_text);
        // The message is capped at 45% of the reported height, for example 864 px of 1920. Longer
        // text scrolls through the movement method set next.
        tips_content_text.setMaxHeight((int)(ApplicationEx.getInstance().getHeightPixels()*0.45));
        tips_content_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        cancle_btn = (Button) findViewById(R.id.cancle_btn);
        dismiss_btn = (ImageView) findViewById(R.id.dismiss_btn);
        mCheckbox=(CheckBox) findViewById(R.id.checkbox);

        initAnimation();
    }

    private void initAnimation() {
        // The casts require both animation resources to have a set as their root element.
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Defers close() to a later pass of the view's message queue instead of tearing
                // down the window inside the animation callback.
                alertView.post(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setTitleMsg(String title) {
        if (!TextUtils.isEmpty(title)) {
        }
    }

    public void hideTitle(boolean isHide) {
        title_text.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**设置提示内容*/
    public void setTipsContent(String tips_msg) {
        // Null or empty text hides the message view instead of showing a blank area.
        if (!TextUtils.isEmpty(tips_msg)) {
            tips_content_text.setVisibility(View.VISIBLE);
            tips_content_text.setText(tips_msg);
        } else {
            tips_content_text.setVisibility(View.GONE);
        }
    }

    /**获取提示内容*/
    public String getTipsContent(){
        return tips_content_text.getText().toString();
    }
    public void setIsShowCheck(boolean isShowCheck) {
        if(isShowCheck){
            mCheckbox.setVisibility(View.VISIBLE);
        }else{
            mCheckbox.setVisibility(View.GONE);
        }
    }

    public void setConfirmMsg(String confirm_msg) {
        if (!StringUtils.isEmpty(confirm_msg)) {
            confirm_btn.setVisibility(View.VISIBLE);
            confirm_btn.setText(confirm_msg);
        } else {
            confirm_btn.setVisibility(View.GONE);
        }
    }

    public void setCancleMsg(String cancle_msg) {

        // Without cancel text the confirm button switches to the bottom-corner background. Setting
        // cancel text later does not restore its old background.
        if(!StringUtils.isEmpty(cancle_msg)){
            cancle_btn.setVisibility(View.VISIBLE);
            cancle_btn.setText(cancle_msg);
        }else {
            cancle_btn.setVisibility(View.GONE);
            confirm_btn.setBackgroundResource(R.drawable.btn_rect_bottom_corner_bg);
        }
    }

    /**
     * One listener serves all three buttons, so it must tell them apart by view id. A null
     * listener leaves the current listeners in place.
     */
    public void setListener(View.OnClickListener listener) {
        if (listener!=null){
            confirm_btn.setOnClickListener(listener);
            cancle_btn.setOnClickListener(listener);
            dismiss_btn.setOnClickListener(listener);
        }
    }

    public void isHideCloseBtn(boolean hide) {
        dismiss_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setCancleBtnBgRes(int resId,int textcolor) {
        cancle_btn.setBackgroundResource(resId);
        cancle_btn.setTextColor(textcolor);
    }

    public void setButtonSize(float size){
        confirm_btn.setTextSize(size);
        cancle_btn.setTextSize(size);
    }

    /**
     * Replaces only the confirm button's listener and leaves the other two as they are.
     */
    public void setOnPositiveListener(View.OnClickListener listener){
        confirm_btn.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener){
        cancle_btn.setOnClickListener(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener){
      dismiss_btn.setOnClickListener(listener);
    }

    @Override
    protected void onStart() {
        // The entry animation plays each time the dialog starts.
        alertView.startAnimation(mModalInAnim);
    }

    @Override
    public void show() {
        alertView.setVisibility(View.VISIBLE);
        super.show();
    }

    @Override
    public void dismiss() {
        // Does not call super, so the window stays up until the exit animation ends and its
        // listener calls close().
        alertView.startAnimation(mModalOutAnim);
    }

    /**
     * Dismisses at once, with no exit animation.
     */
    public void close() {
        super.dismiss();
    }
}
