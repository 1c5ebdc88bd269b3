/*
 * Shows one of three fixed explanations in a window sized to part of the screen. launchActivity
 * puts the type into the intent, and init reads it back, defaulting to attendance. getTipsTitle
 * and getTipsContent map the same type to a title and a body, both falling back to attendance for
 * unknown values. The body sits in a ScrollView, so long text scrolls while the close button stays
 * below it.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;

/**
 * 说明弹窗: a dialog-themed screen with the explanation of one figure (attendance rate, coupon
 * exchange, dividend), chosen by the type extra, and a button that closes it. Built in code.
 */
public class CommonTipsPopupWindow extends BaseActivity {

    /**
     * Values for launchActivity; any other value shows the attendance text.
     */
    public static final int TYPE_ATTENDANCE = 1;
    public static final int TYPE_COUPON = 2;
    public static final int TYPE_DIVIDEND = 3;

    private static final String EXTRA_TYPE = "type";

    public static void launchActivity(Context context, int type) {
        Intent intent = new Intent(context, CommonTipsPopupWindow.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A missing extra falls back to the attendance text.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ATTENDANCE);
        setTitle("");

        float density = getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. density 3 gives 60 px; the content gets half of it as top margin
        // and the button all of it.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(getResources().getColor(R.color.white));

        TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getTipsTitle(type));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        TextView contentView = new TextView(this);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF666666);
        contentView.setLineSpacing(0, 1.3f);
        contentView.setText(getTipsContent(type));
        scrollView.addView(contentView);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = padding / 2;
        root.addView(scrollView, contentParams);

        Button closeButton = new Button(this);
        closeButton.setText("我知道了");
        closeButton.setOnClickListener(v -> finish());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(closeButton, buttonParams);

        setContentView(root);
        // 83% of the screen width, like the other tips dialogs.
        getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.83),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the window closes it, just like the button.
        setFinishOnTouchOutside(true);
    }

    /**
     * Unknown types fall through to the default branch.
     */
    private static String getTipsTitle(int type) {
        switch (type) {
            case TYPE_COUPON:
                return "兑换说明";
            case TYPE_DIVIDEND:
                return "分红说明";
            case TYPE_ATTENDANCE:
            default:
                return "出勤率说明";
        }
    }

    private static String getTipsContent(int type) {
        switch (type) {
            case TYPE_COUPON:
                return "1. 输入兑换码即可把对应的优惠券领到账户中，每个兑换码只能使用一次；\n"
                        + "2. 兑换的优惠券需在有效期内使用，过期自动作废；\n"
                        + "3. 每个订单限用一张优惠券，订单金额需满足券上的使用条件；\n"
                        + "4. 优惠券不能兑换现金，也不找零。";
            case TYPE_DIVIDEND:
                return "1. 好友通过你的分享报名训练营并完成支付后，你即可获得分红；\n"
                        + "2. 分红在好友订单完成后计入你的福利账户，可在明细中查看每一笔来源；\n"
                        + "3. 好友退款的订单，对应的分红会被扣回。";
            case TYPE_ATTENDANCE:
            default:
                // The attendance text opens with the formula behind the rate.
                return "出勤率 = 已打卡天数 ÷ 训练营应打卡天数 × 100%。\n"
                        + "1. 当天完成饮食、运动或称重中任意一项打卡，即计为出勤一天；\n"
                        + "2. 已请假的日子不计入应打卡天数；\n"
                        + "3. 出勤率按已进行的营期天数统计，每天更新一次。";
        }
    }
}
