/*
 * Lets the user type a body weight on an in-app number pad and, once the value passes its checks,
 * hands it to SignActivity for the weight sign-in. launchBodyWeightSign packs the camp and group
 * ids into the intent. init reads them back, shows the last recorded weight and hooks the pad to
 * onItemClick, which edits weightEdit one key at a time. The right title button runs record, which
 * validates the text and forwards it, while the left button just closes the screen.
 */
package com.callelia.beautycamp.ui.sign;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.KeyBoard;

public class WeightRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @Bind(R.id.last_weight_text)
    TextView lastWeightText;
    @Bind(R.id.weight_edit)
    EditText weightEdit;
    @Bind(R.id.keybord)
    KeyBoard keybord;

    private String slimCampId;
    private String groupId;
    private int signType;

    private int campType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // If the screen is launched without a bundle, the ids stay null and campType stays 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            slimCampId = bundle.getString("slimCampId");
            groupId = bundle.getString("groupId");
            signType = bundle.getInt("signType");

            campType = bundle.getInt("campType");
        }

        keybord.disableShowSoftInput(weightEdit);


        // The stored last sign weight takes priority and the user's profile weight is the
        // fallback. With neither, the text keeps its layout value.
        if (!StringUtils.isEmpty(appConfig.get("app_last_sign_weight"))) {
            lastWeightText.setText("上一次称重：" + appConfig.get("app_last_sign_weight") + "kg");
        } else {
            if (applicationEx.getCurrentUser() != null) {
                lastWeightText.setText("上一次称重：" + applicationEx.getCurrentUser().getCurrentWeight() + "kg");
            }
        }

        setListener();
    }

    private void setListener() {
        keybord.setOnItemClickListener(this);
    }

    @OnClick({R.id.title_left, R.id.title_right})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                record();
                break;
        }
    }

    /**
     * 记录体重
     */
    private void record() {

        String weightStr = weightEdit.getText().toString();


        if (StringUtils.isEmpty(weightStr)) {
            ToastUtil.show("请先记录您的当前体重");
            return;
        }

        // Text that is not a number gets the same range message as a value that is out of range.
        if (!DoubleUtil.isDouble(weightStr)) {
            ToastUtil.show("体重范围必须在20~220kg之间");
            return;
        }

        double weight = DoubleUtil.decimalOne(Double.valueOf(weightStr));

        // Both bounds are inclusive and apply to the value returned by DoubleUtil.decimalOne,
        // which is also the value forwarded.
        if (weight > 220 || weight < 20) {
            ToastUtil.show("体重范围必须在20~220kg之间");
            return;
        }


        // The screen closes only after a successful hand-off. Failed checks leave it open with the
        // typed text still in place.
        SignActivity.launchBodyWeightSign(this, weight, slimCampId, groupId, campType);
        WeightRecordActivity.this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String str = weightEdit.getText().toString();

        // position indexes the pad's KeyValue labels, so the grid's item order must match that
        // array.
        String key = keybord.KeyValue[position];
        if (key.equals("删除")) {
            if (!StringUtils.isEmpty(str)) {
                weightEdit.setText(str.substring(0, str.length() - 1));
            }
        } else {
            // Input is capped at five characters. From "65.5", one more key gives "65.55", and
            // further keys are then ignored until something is deleted.
            if (str.length() < 5) {
                str = String.format("%s%s", str, key);
                weightEdit.setText(str);
            }
        }
        // Keeps the cursor after the last character after each setText.
        weightEdit.setSelection(weightEdit.getText().toString().length());

    }


    @Override
    protected void onResume() {
        super.onResume();
        keybord.showAnimation();
    }


    /**
     * These key names must match the ones read in init, and signType is fixed at 3.
     */
    public static void launchBodyWeightSign(Context context, String slimcapId, String groupId, int campType) {
        Bundle bundle = new Bundle();
        bundle.putInt("signType", 3);
        bundle.putInt("campType", campType);
        bundle.putString("slimCampId", slimcapId);
        bundle.putString("groupId", groupId);
        Utils.jumpUI(context, WeightRecordActivity.class, bundle);
    }

}
