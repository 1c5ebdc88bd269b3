package com.callelia.beautycamp.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

/**
 * 入营准备: where a paid camp order lands after the payment result. It names the order, lists
 * what to get ready before the camp opens, and offers the body-photo upload.
 */
public class CampReadyActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ORDER_NO = "orderno";

    private String orderno = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camp_ready;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (!StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_ORDER_NO))) {
            orderno = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }

        ((TextView) findViewById(R.id.title_page_name)).setText("入营准备");
        TextView orderTv = (TextView) findViewById(R.id.camp_ready_order_tv);
        orderTv.setText(StringUtils.isEmpty(orderno) ? "支付成功！" : "支付成功！订单号：" + orderno);

        findViewById(R.id.title_left).setOnClickListener(this);
        Button photoBtn = (Button) findViewById(R.id.camp_ready_photo_button);
        photoBtn.setOnClickListener(this);
        photoBtn.setOnTouchListener(onToucDarkListenerWithAnimation);
        Button doneBtn = (Button) findViewById(R.id.camp_ready_done_button);
        doneBtn.setOnClickListener(this);
        doneBtn.setOnTouchListener(onToucDarkListenerWithAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camp_ready_photo_button:
                // No photos yet, so both slots open the picker.
                D28PoCampPhotoActivity.launchActivity(this, orderno, "", "");
                break;
            case R.id.title_left:
            case R.id.camp_ready_done_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param orderNo the paid order; shown on the screen and passed on to the photo upload.
     */
    public static void launchActivity(Context context, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_NO, orderNo);
        Utils.jumpUI(context, CampReadyActivity.class, bundle);
    }
}
