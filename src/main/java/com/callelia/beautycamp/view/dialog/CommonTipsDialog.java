/*
 * Builds a reusable alert with an optional title, a scrollable message, confirm and cancel buttons
 * and a close icon, all set through setters after construction. Showing plays an entry animation
 * from onStart. dismiss plays an exit animation whose end listener closes the dialog, while close
 * skips the animation. Callers attach either one shared click listener or separate ones per
 * button.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.StringUtils;

public class CommonTipsDialog extends Dialog {

    /**
     * Root of the inflated layout; both animations run on it.
     */
    View alertView;

    private TextView title_text;
    private TextView tips_content_text;
    private Button confirm_btn;
    private Button cancle_btn;
    private ImageView dismiss_btn;

    /**
     * Works only after the Context constructor, because the button field is set only there.
     */
    public void setCancleBtnBgRes(int drawlableRes, int textcolor) {
        this.cancle_btn.setBackgroundResource(drawlableRes);
        this.cancle_btn.setTextColor(textcolor);
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    @SuppressLint("InflateParams")
    public CommonTipsDialog(Context context) {
        // Only this constructor inflates the layout and finds the views; after either other
        // constructor every view field is null and the setters throw NullPointerException.
        super(context, R.style.Login_Dialog_Alert_Theme);
        alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_common_tips, null);
        setContentView(alertView);
        initView();
    }


    protected CommonTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        // Relies on setContentView having attached alertView so that it has layout params. The
        // width becomes 83% of the screen width from ApplicationEx; for example, 1080 px gives
        // 896.
        alertView.getLayoutParams().width=(int) (ApplicationEx.getInstance().getWidthPixels()*0.83);
        title_text = (TextView) findViewById(R.id.title_text);
        tips_content_text = (TextView) findViewById(R.id.tips_content_text);
        // Messages taller than 45% of the screen height scroll inside the text view instead of
        // stretching the dialog.
        tips_content_text.setMaxHeight((int) (ApplicationEx.getInstance().getHeightPixels()*0.45));
        tips_content_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        cancle_btn = (Button) findViewById(R.id.cancle_btn);
        dismiss_btn = (ImageView) findViewById(R.id.dismiss_btn);

        initAnimation();
    }

    private void initAnimation() {
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alertView.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonTipsDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * An empty title leaves the title view as it was; hideTitle is the way to hide it.
     */
    public void setTitleMsg(String titleMsg) {
        if (!TextUtils.isEmpty(titleMsg)) {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(titleMsg);
        }
    }

    public void hideTitle(boolean isHide) {
        title_text.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike the title, empty content hides the message view.
     */
    public void setTipsContent(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tips_content_text.setVisibility(View.VISIBLE);
            tips_content_text.setText(msg);
        } else {
            tips_content_text.setVisibility(View.GONE);
        }
    }

    public void setTipsContent(Spanned spanned) {
        if (!TextUtils.isEmpty(spanned)) {
            tips_content_text.setVisibility(View.VISIBLE);
            tips_content_text.setText(spanned);
        } else {
            tips_content_text.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text even when the view is hidden, and toString drops any spans set through the
     * Spanned overload.
     */
    public String getTipsContent() {
        return tips_content_text.getText().toString();
    }

    public void setConfirmMsg(String confirm) {
        if (!StringUtils.isEmpty(confirm)) {
            confirm_btn.setVisibility(View.VISIBLE);
            confirm_btn.setText(confirm);
        } else {
            confirm_btn.setVisibility(View.GONE);
        }
    }

    /**
     * With no cancel text, the cancel button is hidden, confirm gets the bottom-corner background
     * and the close icon appears. With text, the close icon is hidden. A later call to
     * isHideCloseBtn overrides either case.
     */
    public void setCancleMsg(String cancle) {
        if (!StringUtils.isEmpty(cancle)) {
            cancle_btn.setVisibility(View.VISIBLE);
            cancle_btn.setText(cancle);
            dismiss_btn.setVisibility(View.GONE);
        } else {
            cancle_btn.setVisibility(View.GONE);
            confirm_btn.setBackgroundResource(R.drawable.btn_rect_bottom_corner_bg);
            dismiss_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener serves all three buttons, so it must tell them apart by view id; null is
     * ignored and leaves earlier listeners in place.
     */
    public void setListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            confirm_btn.setOnClickListener(clickListener);
            cancle_btn.setOnClickListener(clickListener);
            dismiss_btn.setOnClickListener(clickListener);
        }
    }

    public void isHideCloseBtn(boolean isHideCloseBtn) {
        dismiss_btn.setVisibility(isHideCloseBtn?View.GONE:View.VISIBLE);
    }

    /**
     * The value goes to setTextSize(float), which reads it as scaled pixels.
     */
    public void setButtonSize(float dp) {
        confirm_btn.setTextSize(dp);
        cancle_btn.setTextSize(dp);
    }

    /**
     * This and the next two setters replace whatever setListener put on that one button, even when
     * passed null.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        cancle_btn.setOnClickListener(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        dismiss_btn.setOnClickListener(listener);
    }

    /**
     * Runs each time the dialog starts, so the entry animation replays on every show.
     */
    @Override
    protected void onStart() {
        alertView.startAnimation(mModalInAnim);
    }

    @Override
    public void show() {
        alertView.setVisibility(View.VISIBLE);
        super.show();
    }

    /**
     * The dialog stays open until mModalOutAnim ends, and then the posted super.dismiss closes it.
     */
    @Override
    public void dismiss() {
        alertView.startAnimation(mModalOutAnim);
    }

    /**
     * Closes at once with no exit animation.
     */
    public void close(){
        super.dismiss();
    }
}
