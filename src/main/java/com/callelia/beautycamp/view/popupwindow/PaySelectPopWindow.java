/*
 * Presents a full-screen, dimmed popup for choosing between two payment types and, for type 1 or
 * 2, reports the confirmed choice through ClassConcrete as an EventBean. The constructor inflates
 * the layout, then initView binds the views with ButterKnife and marks the current type, and
 * setListener wires the two option rows and the confirm text. The selected type lives in a static
 * field, so all instances share it and it carries over from one popup to the next. Confirming
 * posts a single event, after which dismiss plays the exit animation and close releases RxBus and
 * the bindings.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseGUIInterface;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;

public class PaySelectPopWindow extends PopupWindow implements BaseGUIInterface {

    /**
     * Root of the inflated layout; it is the source for ButterKnife binding and the basis for
     * getContext.
     */
    private View mMenuView;

    @Bind(R.id.content_layout)
    RelativeLayout contentLayout;

    @Bind(R.id.sure_text)
    TextView sureText;
    @Bind(R.id.aly_pay_btn)
    ImageView alyBtn;
    @Bind(R.id.weixin_pay_btn)
    ImageView weixinBtn;
    @Bind(R.id.aly_pay_layout)
    RelativeLayout alyPayLayout;
    @Bind(R.id.weixin_pay_layout)
    RelativeLayout weixinPayLayout;
    @Bind(R.id.aly_pay_bg)
    ImageView alyPayBg;
    @Bind(R.id.weixin_pay_bg)
    ImageView weixinPayBg;
    @Bind(R.id.aly_checkbox)
    CheckBox alyCheckBox;
    @Bind(R.id.weixin_checkbox)
    CheckBox weixinCheckBox;

    //1：支付宝；2：微信
    private static int payType = 1;

    /**
     * Per-instance guard so a popup can confirm at most once, even if the confirm text is tapped
     * again during the exit animation.
     */
    private boolean payConfirmed = false;

    /**
     * The static type is set before construction because initView reads it to pre-select an
     * option; for example, type 2 opens with the second checkbox checked.
     */
    public static PaySelectPopWindow showPayPopWindow(Context context, View rootView, int type){
        payType = type;
        PaySelectPopWindow payPopWindow = new PaySelectPopWindow(context);
        payPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        return payPopWindow;
    }

    /**
     * initView must run before setListener, since the listeners are attached to fields that only
     * binding fills in.
     */
    public PaySelectPopWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_pay_select_alert_, null);

        this.setContentView(mMenuView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xff000000);
        dw.setAlpha(150);
        this.setBackgroundDrawable(dw);

        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registration is paired with the unregister in close, which runs only after a dismiss
        // animation completes.
        RxBus.getDefault().register(this);
        ButterKnife.bind(this, mMenuView);

        // Values other than 1 and 2 match no case, leaving the checkboxes and backgrounds as the
        // layout defines them.
        switch (payType){
            case 1:
                alyPayBg.setBackgroundResource(R.drawable.qm_pay_icon_selected_bg);
                weixinPayBg.setBackgroundResource(R.drawable.qm_pay_icon_bg);

                alyCheckBox.setChecked(true);
                weixinCheckBox.setChecked(false);
                break;

            case 2:
                alyPayBg.setBackgroundResource(R.drawable.qm_pay_icon_bg);
                weixinPayBg.setBackgroundResource(R.drawable.qm_pay_icon_selected_bg);

                alyCheckBox.setChecked(false);
                weixinCheckBox.setChecked(true);
                break;
        }
    }

    @Override
    public void setListener() {

        // Every confirm tap goes to surePay, which ignores all taps after the first.
        sureText.setOnClickListener(view -> {
            surePay();
        });

        // Tapping a row updates the shared static type and mirrors it in both checkboxes and
        // backgrounds, so exactly one option appears selected.
        alyPayLayout.setOnClickListener(view -> {
            payType = 1;
            alyCheckBox.setChecked(true);
            weixinCheckBox.setChecked(false);

            alyPayBg.setBackgroundResource(R.drawable.qm_pay_icon_selected_bg);
            weixinPayBg.setBackgroundResource(R.drawable.qm_pay_icon_bg);
        });

        weixinPayLayout.setOnClickListener(view -> {

            payType = 2;
            alyCheckBox.setChecked(false);
            weixinCheckBox.setChecked(true);

            alyPayBg.setBackgroundResource(R.drawable.qm_pay_icon_bg);
            weixinPayBg.setBackgroundResource(R.drawable.qm_pay_icon_selected_bg);
        });
    }

    @Override
    public void initData() {

    }

    /**
     * The flag is set before posting, so a second tap returns early and no duplicate event is
     * sent.
     */
    private void surePay() {
        if (payConfirmed) {
            return;
        }
        payConfirmed = true;
        if (payType == 1) {

            // Type 1 posts an event with code 264 and type 2 one with code 265; any other type
            // posts nothing but still dismisses.
            ClassConcrete.getInstance().postDataUpdate(new EventBean(264,0,null));
        } else if (payType == 2) {
            ClassConcrete.getInstance().postDataUpdate(new EventBean(265,0,null));
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Animations load from the inflated view's context.
        Animation dismissAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closes on a later looper message rather than inside the animation-end callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        });
        // Only the content area slides out while the dimmed backdrop stays until close.
        contentLayout.startAnimation(dismissAnim);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // After close has unbound the views, contentLayout is null, so showing again does nothing.
        if (null == contentLayout) {
            return;
        }
        super.showAsDropDown(anchor);
        contentLayout.startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), R.anim.push_bottom_in));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (null == contentLayout) {
            return;
        }
        // The enter animation is started on the content before the window is added, unlike the
        // drop-down variants, which start it after showing.
        Animation showAnim = AnimationUtils.loadAnimation(parent.getContext(), R.anim.push_bottom_in);
        contentLayout.startAnimation(showAnim);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (null == contentLayout) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        contentLayout.startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), R.anim.push_bottom_in));
    }

    /**
     * Unbinding comes last, which nulls the bound fields, so later show calls are ignored by their
     * null checks.
     */
    private void close() {
        super.dismiss();
        RxBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Returns the context of the inflated root; it is null only if that view was never set.
     */
    public Context getContext() {
        if (mMenuView != null)
            return mMenuView.getContext();
        return null;
    }
}
