/*
 * Edits the contact details for an order. init fills the form from a PayOrderUserInfoVO passed in
 * the intent and reads fromType, the city area map and campType from it. It hides fields according
 * to campType, then loads the district data and finds the saved district's position in it. onClick
 * routes the back view, the confirm text, the district row and the district dialog's confirm
 * button. The shared originalDistrict string links these steps. updateData validates the input,
 * sends saveOrderAddress and returns the new info as RESULT_OK before finishing.
 */
package com.callelia.beautycamp.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.order.vo.OrderAddressVO;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.ui.pay.vo.PayOrderUserInfoVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.district.DistrictXmlParserUtils;
import com.callelia.beautycamp.view.dialog.SelectDistrictDialog;

import java.util.List;
import java.util.Map;

public class D28UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for fromType, which is 0 when the extra is absent.
     */
    public final static String FROM_TYPE_KEY = "fromtype";

    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.title_right_text)
    TextView titleRightText;
    @Bind(R.id.user_update_name_et)
    EditText mNameEt;
    @Bind(R.id.user_update_name_layout)
    LinearLayout mNameLayout;
    @Bind(R.id.user_update_address_layout)
    LinearLayout mAddressLayout;
    @Bind(R.id.user_update_phone_et)
    EditText mPhoneEt;
    @Bind(R.id.user_update_qq_et)
    EditText mQqEt;
    @Bind(R.id.user_update_address_et)
    EditText mAddressEt;
    @Bind(R.id.user_district_tv)
    TextView mDistrictTv;
    @Bind(R.id.user_district_layout)
    LinearLayout mDistrictLayout;
    @Bind(R.id.user_update_qq_layout)
    LinearLayout mQQLayout;

    private SelectDistrictDialog selectDistrictDialog;

    private PayOrderUserInfoVO userInfoVO;

    /**
     * Province, then city, then district names, taken from the "cyCitys" extra and passed to
     * DistrictXmlParserUtils in initProvinceDatas.
     */
    private Map<String, Map<String, List<String>>> citysAreaMap;

    /**
     * Starting selection for the district dialog. Each index stays 0 when the saved district has
     * no match, so the dialog opens on the first entry.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int districtIndex = 0;

    /**
     * The district in comma form, for example "P,C,D". It is shown with spaces in place of commas
     * and is sent and returned in comma form.
     */
    private String originalDistrict;//原始地址

    /**
     * Decides which fields are shown in init and which ones updateData requires. It is 0 when the
     * extra is absent.
     */
    private int campType = 0;

    private int fromType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        init();
    }

    private void init() {
        titlePageName.setText("联系信息");
        titleRightText.setText("确定");

        if (getIntent().getSerializableExtra("userInfoVO") != null) {
            userInfoVO = (PayOrderUserInfoVO) getIntent().getSerializableExtra("userInfoVO");
            mNameEt.setText(userInfoVO.getUserName());
            // A saved district is kept only if it contains a comma. Otherwise originalDistrict
            // stays null, and a submit for a type other than PAY_MALL asks the user to choose a
            // city.
            if(!StringUtils.isEmpty(userInfoVO.getDistrict()) && userInfoVO.getDistrict().contains(",")) {
                String district = userInfoVO.getDistrict().replace(",", " ");
                originalDistrict = userInfoVO.getDistrict();
                mDistrictTv.setText(district);
            }

            mAddressEt.setText(userInfoVO.getUserAddress());
            if(!StringUtils.isEmpty(userInfoVO.getUserQq())) {
                mQqEt.setText(userInfoVO.getUserQq());
            }

            mPhoneEt.setText(userInfoVO.getUserPhone());
        }

        fromType = getIntent().getIntExtra(FROM_TYPE_KEY, 0);
        citysAreaMap = (Map<String, Map<String, List<String>>>) getIntent().getSerializableExtra("cyCitys");
        campType = getIntent().getIntExtra("campType", 0);

        // PAY_MALL hides the WeChat, district and address rows, while PAY_COOPERATION hides only
        // the WeChat row.
        if (campType == D28Contants.QMallPayContants.PAY_MALL) {
            mQQLayout.setVisibility(View.GONE);
            mDistrictLayout.setVisibility(View.GONE);
            mAddressLayout.setVisibility(View.GONE);
        } else if (campType == D28Contants.QMallPayContants.PAY_COOPERATION){
            mQQLayout.setVisibility(View.GONE);
        }

        // Runs last because it reads citysAreaMap and originalDistrict, which are both set above.
        initProvinceDatas();
    }

    private void updateData() {
        CustomEventUtil.onEvent(this, "联系方式页_信息提交_1_0");
        String userName = mNameEt.getText().toString().trim();
        String userPhone = mPhoneEt.getText().toString().trim();
        String userQq = mQqEt.getText().toString().trim();
        String userAddress = mAddressEt.getText().toString().trim();

        // The request object is built before validation but is used only when every check passes.
        // Its wechat field takes the text of mQqEt.
        OrderAddressVO orderAddressVO = new OrderAddressVO();
        orderAddressVO.setUserId(applicationEx.getServerId());
        orderAddressVO.setName(userName);
        orderAddressVO.setPhone(userPhone);
        orderAddressVO.setWechat(userQq);
        orderAddressVO.setAddress(userAddress);
        orderAddressVO.setDistrict(originalDistrict);

        if (StringUtils.isEmpty(userName)) {
            toast("请先填写您的姓名");
        } else if(userName.length() < 2){
            toast("您填写的姓名过短，请重新输入");
        } else if (StringUtils.isEmpty(userPhone)) {
            toast("请先填写您的手机号码");
        } else if (!Utils.isPhone(userPhone)) {
            toast("请输入正确的手机号码");
        } else {

            // PAY_MALL hides the WeChat, district and address fields in init, so those fields are
            // required only for other camp types. PAY_COOPERATION hides only WeChat, which it does not require.
            if (campType != D28Contants.QMallPayContants.PAY_MALL) {
                if (campType != D28Contants.QMallPayContants.PAY_COOPERATION && StringUtils.isEmpty(userQq)) {
                    toast("请先填写您的微信号");
                    return;
                }else if(campType != D28Contants.QMallPayContants.PAY_COOPERATION && !StringUtils.isEmpty(userQq) && Utils.isContainChinese(userQq)){
                    toast("微信号不能包含中文，请重新输入");
                    return;
                }

                // originalDistrict is checked rather than the text view, because the text is
                // updated only when the value contains a comma.
                if (StringUtils.isEmpty(originalDistrict)) {
                    toast("请先选择您的城市");
                    return;
                }

                if (StringUtils.isEmpty(userAddress)) {
                    toast("请先填写您的街道地址");
                    return;
                }
            }

            // For camp types other than PAY_MALL and PAY_COOPERATION, WeChat must be non-empty and
            // free of Chinese characters.
            if(campType == D28Contants.QMallPayContants.PAY_MALL || campType == D28Contants.QMallPayContants.PAY_COOPERATION){

            } else {
                if (StringUtils.isEmpty(userQq)) {
                    toast("请先填写您的微信号");
                    return;
                }else if(!StringUtils.isEmpty(userQq) && Utils.isContainChinese(userQq)){
                    toast("微信号不能包含中文，请重新输入");
                    return;
                }
            }

            // A new object replaces the one received in the intent and holds the trimmed values
            // from the form.
            userInfoVO = new PayOrderUserInfoVO();
            userInfoVO.setUserName(userName);
            userInfoVO.setUserPhone(userPhone);
            userInfoVO.setUserQq(userQq);
            userInfoVO.setUserAddress(userAddress);
            userInfoVO.setDistrict(originalDistrict);

            // The save request is sent only once all checks above pass. Both callbacks only hand
            // over to the base handler.
            D28BuyApi.saveOrderAddress(this, orderAddressVO, new ValidationHttpResponseHandler() {

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                }
            });

            // Nothing in the callbacks changes the result, so the caller gets the edited info
            // whatever the server replies.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("userInfoVO", userInfoVO);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    @OnClick({R.id.title_left, R.id.title_right_text, R.id.user_district_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                updateData();
                break;
            case R.id.user_district_layout:
                showSelectDistrictPopWindow();
                break;
            // This id is not in @OnClick. Its click arrives because the activity is passed to
            // SelectDistrictDialog as its listener. The button's tag carries the chosen district
            // in comma form, and it is stored even when it has no comma.
            case R.id.select_pop_confirm_button:
                selectDistrictDialog.dismiss();
                originalDistrict = v.getTag(R.id.select_pop_confirm_button).toString();
                if(!StringUtils.isEmpty(originalDistrict) && originalDistrict.contains(",")) {
                    mDistrictTv.setText(originalDistrict.replace(",", " "));
                }

                break;
        }
    }

    //选择地区的Dialog
    private void showSelectDistrictPopWindow() {
        //如果为空说明没有接收到数据，所以这里加一个判断。
        if (DistrictXmlParserUtils.mProvinceDatas != null && DistrictXmlParserUtils.mProvinceDatas.length != 0) {
            // The dialog is created once, with the indices found in initProvinceDatas. Later
            // openings reuse it, so the indices are not read again.
            if (selectDistrictDialog == null) {
                selectDistrictDialog = new SelectDistrictDialog(this, "城市选择", DistrictXmlParserUtils.mProvinceDatas, DistrictXmlParserUtils.mCitisDatasMap, DistrictXmlParserUtils.mDistrictDatasMap, provinceIndex, cityIndex, districtIndex, this);
            }
            selectDistrictDialog.show();

        }

    }

    /**
     * 解析省市区的XML数据
     */
    private void initProvinceDatas() {
        // Fills the static province, city and district tables of DistrictXmlParserUtils from
        // citysAreaMap. Those same tables feed the dialog.
        DistrictXmlParserUtils.initProvinceDatas(this, citysAreaMap);

        if (DistrictXmlParserUtils.mProvinceDatas != null && DistrictXmlParserUtils.mProvinceDatas.length != 0) {
            if(!StringUtils.isEmpty(originalDistrict) && originalDistrict.contains(",")) {
                // "P,C,D" splits into province, city and district, and indices 0 to 2 are read
                // below.
                String[] district = originalDistrict.split(",");

                for (int i = 0; i < DistrictXmlParserUtils.mProvinceDatas.length; i++) {
                    // The loop has no break, so the last equal entry wins. With no match,
                    // provinceIndex keeps its earlier value.
                    if (district[0].equals(DistrictXmlParserUtils.mProvinceDatas[i])) {
                        provinceIndex = i;
                    }
                }
                // The city search uses the province at provinceIndex. If the saved province was
                // not found, the cities of the first province are searched instead.
                String mCurrentProviceName = DistrictXmlParserUtils.mProvinceDatas[provinceIndex];
                for (int j = 0; j < DistrictXmlParserUtils.mCitisDatasMap.get(mCurrentProviceName).length; j++) {
                    if (district[1].equals(DistrictXmlParserUtils.mCitisDatasMap.get(mCurrentProviceName)[j])) {
                        cityIndex = j;
                    }
                }
                String mCurrentCityName = DistrictXmlParserUtils.mCitisDatasMap.get(mCurrentProviceName)[cityIndex];
                // The district search likewise uses the city at cityIndex, which falls back to
                // index 0 when the saved city has no match.
                for (int k = 0; k < DistrictXmlParserUtils.mDistrictDatasMap.get(mCurrentCityName).length; k++) {
                    if (district[2].equals(DistrictXmlParserUtils.mDistrictDatasMap.get(mCurrentCityName)[k])) {
                        districtIndex = k;
                    }
                }
            }

        }
        // Logs the array reference, not its contents, which is enough to show whether the data
        // loaded or is null.
        LogUtil.d("mProvinceDatas==>", DistrictXmlParserUtils.mProvinceDatas + "");
    }

    @Override
    public void onResume() {
        // Only hands over to the base class.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only hands over to the base class.
        super.onPause();
    }

}
