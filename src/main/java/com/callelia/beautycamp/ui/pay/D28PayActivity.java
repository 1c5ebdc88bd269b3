/*
 * Drives the order confirmation screen, from loading an order through coupon and profit discounts
 * to starting payment. init registers the activity as an observer, creates the presenter and asks
 * it for the order. The presenter answers through updateViewData, which fills the contact, package
 * and price views and then applies coupons and profit. Coupon state lives in the presenter's
 * couponsVOList, and the discount and amount-due TextViews double as running totals that
 * updateProfit reads back as numbers. The confirm button opens a payment popup. The chosen method
 * returns as an observer event in onDataUpdate, which sets payType and calls buyServicePackage.
 */
package com.callelia.beautycamp.ui.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.welfare.MyCouponListActivity;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.ui.pay.presenter.D28PayViewPresenter;
import com.callelia.beautycamp.ui.pay.view.D28PayView;
import com.callelia.beautycamp.ui.pay.vo.CouponsNumVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderInfoVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderUserInfoVO;
import com.callelia.beautycamp.ui.pay.vo.ServicePackageItemVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.UIUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.utils.pay.PayUtils;
import com.callelia.beautycamp.view.EmptyLayout;
import com.callelia.beautycamp.view.dialog.SelectStringDataDialog;
import com.callelia.beautycamp.view.popupwindow.PaySelectPopWindow;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */
public class D28PayActivity extends BaseActivity implements View.OnClickListener, D28PayView, ClassObserver {

    /**
     * Back control in the title bar. onClick finishes the activity when it is tapped.
     */
    @Bind(R.id.title_left)
    TextView            mBackTv;
    /**
     * 页面名称
     */
    @Bind(R.id.title_page_name)
    TextView titlePageName;

    /**
     * 个人信息
     */
    @Bind(R.id.pay_user_info_layout)
    LinearLayout     mUserInfoLayout;
    @Bind(R.id.pay_user_name_tv)
    TextView         mUserNameTv;
    @Bind(R.id.pay_user_phone_tv)
    TextView         mUserPhoneTv;
    @Bind(R.id.pay_user_qq_tv)
    TextView         mUserQQTv;
    @Bind(R.id.pay_user_address_tv)
    TextView         mUserAddressTv;
    /**
     * 填写收货信息
     */
    @Bind(R.id.fill_userinfo_tv)
    TextView mFillUserInfoTv;

    /**
     * 套餐
     */
    @Bind(R.id.package_item_layout)
    LinearLayout         mPackageItemLayout;
    @Bind(R.id.package_name_tv)
    TextView             mPackageNameTv;
    @Bind(R.id.package_price)
    TextView             mPackagePriceTv;
    @Bind(R.id.package_item_all_layout)
    RelativeLayout       mPackageItemAllLayout;
    @Bind(R.id.sku_spec_tv)
    TextView             mSkuSpeceTv;
    @Bind(R.id.pay_coupons_tv)
    TextView             mCouponsTv;
    @Bind(R.id.view_img)
    ImageView            mPackageImageView;
    @Bind(R.id.packages_money_tv)
    TextView             mPackageMoneyTv;
    @Bind(R.id.cheap_money_tv)
    TextView             mCheapMoneyTv;
    @Bind(R.id.real_pay_money_tv)
    TextView             mRealPayMoneyTv;
    /*** 优惠券布局 ****/
    @Bind(R.id.pay_coupons_layout)
    RelativeLayout       mCouponsLayout;
    @Bind(R.id.pay_coupons_count_title_textview)
    TextView             mCouponTitleTv;
    @Bind(R.id.pay_qq_coupons_tv)
    TextView             mQQCouponsTv;
    @Bind(R.id.pay_qq_coupons_layout)
    RelativeLayout       mQQCouponsLayout;
    @Bind(R.id.pay_qq_coupons_title_tv)
    TextView             mQQCouponsTitleTv;
    @Bind(R.id.pay_hd_coupons_layout)
    RelativeLayout mHDCouponsLayout;
    @Bind(R.id.pay_hd_coupons_tv)
    TextView mHDCouponsTv;
    @Bind(R.id.pay_hd_coupons_title_tv)
    TextView mHDCouponsTitleTv;

    // 收益开关
    @Bind(R.id.pay_use_profit_switchButton)
    ImageButton mUseProfitSwitchButton;
    @Bind(R.id.pay_total_profit_tv)
    TextView    mTotalProfitMoneyTv;

    /*** 优惠券数量显示 ****/
    @Bind(R.id.pay_coupons_count_textview)
    TextView mPayCouponsCountTv;
    @Bind(R.id.pay_qq_count_textview)
    TextView mPayQQCouponsCountTv;
    @Bind(R.id.pay_hd_count_textview)
    TextView mPayHDCouponsCountTv;

    /***
     * 协议是否接受
     */
    @Bind(R.id.checkbox_accept)
    CheckBox         mCheckBox;
    @Bind(R.id.agreement_accept_layout)
    LinearLayout mAgreementLayout;

    @Bind(R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * Request code that onActivityResult uses to tell the user-info editor's result apart from the
     * coupon result that arrives with code 11.
     */
    private static final int REQUEST_FOR_RESULT_USERINFO = 0;
    /**
     * 申明部分变量
     */
    private D28PayViewPresenter mPresenter;

    private SelectStringDataDialog selectStringDataDialog;

    /**
     * BaseActivity inflates this layout before init runs, so the bound fields exist by the time
     * init uses them.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * The base class runs its own setup first, including view binding, and only then does the
     * screen-specific work.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        init();
    }

    /**
     * The order of steps matters. The presenter must exist before isUseProfit is set and before
     * getPayOrderInfo is called. The observer is registered first so payment-choice events reach
     * onDataUpdate.
     */
    private void init() {
        // 添加观察者
        ClassConcrete.getInstance().addObserver(this);
        // Sets the fixed page title text.
        titlePageName.setText("订单确认");
        mPresenter = new D28PayViewPresenter(this, this, applicationEx);
        //默认接受协议
        mCheckBox.setChecked(true);
        // isUseProfit = 1 means profit is off and 0 means it is on, as updateProfit shows.
        // Together with the closed switch drawn below, the screen starts with profit off until
        // updateProfitView decides.
        mPresenter.isUseProfit = 1;
        //切换关闭状态
        mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_close_icon);
        // This request answers asynchronously through updateViewData, so nothing below may assume
        // order data is loaded yet.
        mPresenter.getPayOrderInfo();
    }

    /**
     * Builds the whole screen from one order. The steps run in this sequence: contact block,
     * package block, raw price texts, coupons, profit switch, profit caption. updateProfit parses
     * the price texts, so they must be written before the coupon and profit steps.
     */
    @Override
    public void updateViewData(PayOrderInfoVO payOrderInfoVO) {

        // 填充个人信息
        if (StringUtils.isEmpty(payOrderInfoVO.getAddress()) || StringUtils.isEmpty(payOrderInfoVO.getUserName()) || StringUtils.isEmpty(payOrderInfoVO.getUserTel())) {
            // Address, name and phone must all be non-empty to show the contact block. If any one
            // is missing, only the fill-in prompt is shown and userInfoVO keeps whatever it held
            // before.
            this.mFillUserInfoTv.setVisibility(View.VISIBLE);
            this.mUserInfoLayout.setVisibility(View.GONE);

        } else {
            this.mFillUserInfoTv.setVisibility(View.GONE);
            this.mUserInfoLayout.setVisibility(View.VISIBLE);
            // 初始化mUserInfoVO，以便下面点击优惠卷时判断是否完善个人信息时出错
            mPresenter.userInfoVO = new PayOrderUserInfoVO();
            mPresenter.userInfoVO.setUserAddress(payOrderInfoVO.getAddress());
            mPresenter.userInfoVO.setUserName(payOrderInfoVO.getUserName());
            mPresenter.userInfoVO.setUserQq(payOrderInfoVO.getUserQq());
            mPresenter.userInfoVO.setDistrict(payOrderInfoVO.getDistrict());
            mPresenter.userInfoVO.setUserPhone(payOrderInfoVO.getUserTel());
        }

        // Double.valueOf throws NumberFormatException if the price string is not a number. Every
        // price calculation on this screen parses the same string this way.
        mPresenter.realPrice = Double.valueOf(payOrderInfoVO.getPrice());

        // 个人信息赋值
        this.mUserNameTv.setText("姓名：" + payOrderInfoVO.getUserName());
        this.mUserPhoneTv.setText("电话：" + payOrderInfoVO.getUserTel());
        // For mall and cooperation camp types the WeChat-id line and the agreement row are hidden.
        // The WeChat text is still set on the next statements, only not shown.
        if(payOrderInfoVO.getCampType() == D28Contants.QMallPayContants.PAY_MALL || payOrderInfoVO.getCampType() == D28Contants.QMallPayContants.PAY_COOPERATION){
        	this.mUserQQTv.setVisibility(View.GONE);
            this.mAgreementLayout.setVisibility(View.GONE);
        }
        this.mUserQQTv.setText("微信号：" + payOrderInfoVO.getUserQq());
        // A comma-separated district is shown with spaces, so "A,B,C" becomes "A B C" followed by
        // a space and the street address.
        if (!StringUtils.isEmpty(payOrderInfoVO.getDistrict()) && payOrderInfoVO.getDistrict().contains(",")) {
            String district = payOrderInfoVO.getDistrict().replace(",", " ");
            mUserAddressTv.setText("地址：" + district + " " + payOrderInfoVO.getAddress());
            district.split(",");
        } else {
            mUserAddressTv.setText("地址：" + payOrderInfoVO.getAddress());
        }

        // The second comma field of the stored district becomes selectCity, so "A,B,C" yields "B".
        // This reads userInfoVO, which is only filled when the contact block was complete in this
        // call or earlier.
        if (mPresenter.userInfoVO != null && !StringUtils.isEmpty(mPresenter.userInfoVO.getDistrict()) &&
                mPresenter.userInfoVO.getDistrict().contains(",")) {
            String[] addressArr = mPresenter.userInfoVO.getDistrict().split(",");
            mPresenter.selectCity = addressArr[1];
        }
        // 当前套餐
        this.mPackageNameTv.setText(payOrderInfoVO.getCampTypeName());
        this.mPackagePriceTv.setText("￥" + payOrderInfoVO.getPrice());
        // 处理SKU规格
        if (payOrderInfoVO.getSkuSpecList() != null && payOrderInfoVO.getSkuSpecList().size() != 0) {
            // Joins the SKU specs with a trailing space after each, so ["Red", "L"] shows as "Red
            // L ".
            String skuSpec = "";
            for (int i = 0; i < payOrderInfoVO.getSkuSpecList().size(); i++) {
                skuSpec += payOrderInfoVO.getSkuSpecList().get(i) + " ";
            }
            this.mSkuSpeceTv.setText(skuSpec);
        }
        GlideUtil.loadCropSquare(this, payOrderInfoVO.getCampTypePic(), mPackageImageView);

        // 组装动态套餐数据
        createItemLayout(this.mPackageItemLayout, payOrderInfoVO.getServiceItemDto());
        // 初始化钱数显示
        this.mPackageMoneyTv.setText("￥" + payOrderInfoVO.getPrice());
        // The discount text starts as "0" because updateProfit parses it with Double.valueOf. An
        // empty text here would throw.
        this.mCheapMoneyTv.setText("0");
        // The amount due starts as the full price. Coupons and profit then reduce it through the
        // text fields.
        this.mRealPayMoneyTv.setText("" + payOrderInfoVO.getPrice());

        // 设置可用优惠券显示
        updateAllCouponsView(payOrderInfoVO.getCustomerCouponsNum(), payOrderInfoVO.getChooseCustomerCouponsMap());
        // 设置分红金显示
        updateProfitView();
        // 更新分红金额文案
        updateProfitMoneyText();
    }

    /**
     * 生成套餐动态布局
     *
     * @param packageItemLayout
     * @param voList
     */
    @SuppressLint("InflateParams")
    private void createItemLayout(LinearLayout packageItemLayout, List<ServicePackageItemVO> voList) {
        // Removes the old rows first so that loading the order again does not stack duplicate
        // rows.
        packageItemLayout.removeAllViews();
        // A null or empty item list hides the whole package block, including its tap target.
        if (voList == null || voList.size() == 0) {
            mPackageItemAllLayout.setVisibility(View.GONE);
            return;
        }
        mPackageItemAllLayout.setVisibility(View.VISIBLE);
        // Counts rows while iterating so the loop can stop after the third item.
        int packageItemNum = 0;
        // One LayoutParams object is reused for every row. Each pass sets the same width, so all
        // rows end up the same size.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (ServicePackageItemVO vo : voList) {
            packageItemNum++;
            // Only the first three items are inflated. The full list opens from the package
            // block's click, which passes the whole getServiceItemDto list.
            if (packageItemNum <= 3) {
                View mItemView = LayoutInflater.from(this).inflate(R.layout.view_package_item, null);
                ImageView mPicIv = (ImageView) mItemView.findViewById(R.id.package_item_img);
                TextView mNameTv = (TextView) mItemView.findViewById(R.id.package_item_name);

                // An empty picture URL collapses the image so the name fills the row instead of
                // leaving a blank square.
                if (!StringUtils.isEmpty(vo.getItemPic())) {
                    mPicIv.setVisibility(View.VISIBLE);
                    GlideUtil.loadCropSquare(this, vo.getItemPic(), mPicIv);
                } else {
                    mPicIv.setVisibility(View.GONE);
                }
                // The count is appended in a colored span. For example, name "Mask" with count 2
                // reads "Mask x 2", with " x 2" in color.
                mNameTv.setText(Html.fromHtml(vo.getItemName() + "<font color='#FE5A7D'> x " + vo.getCount() + "</font>"));
                // Each row takes a third of the screen width minus 15dp converted by
                // UIUtils.dip2px. On a 1080-pixel-wide screen that is 360 pixels minus the
                // converted margin.
                mParams.width = mScreenWidth / 3 - UIUtils.dip2px(this, 15.0F);
                packageItemLayout.addView(mItemView, mParams);
            } else {
                // 最多显示3项
                break;
            }
        }
    }

    /**
     * Coming back to this screen while a WeChat order is still recorded in ApplicationEx is
     * treated as a failed payment. That case needs a known orderNo, payType "W" and a non-null
     * coach_order_no.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(mPresenter.orderNo) && !StringUtils.isEmpty(mPresenter.payType) &&
                ApplicationEx.coach_order_no != null && mPresenter.payType.equals("W")) {
            Bundle bundle = new Bundle();
            bundle.putString("orderno", ApplicationEx.coach_order_no);
            bundle.putString("payType", "weixin");
            bundle.putString("payResult", "fail");
            // The result screen receives the order number, "weixin" and "fail" under the keys set
            // above.
            Utils.jumpUI(this, D28PayResultActivity.class, false, false, bundle);

            // Clearing both static flags stops the next resume from showing the failure screen
            // again and lets the confirm button start a new payment.
            ApplicationEx.coach_order_no = null;
            ApplicationEx.isWeixinPaying = false;
        }
        // Registers this instance in the shared activity map on every resume. onDestroy removes it
        // again only if the entry still points here.
        ApplicationEx.mActivityMap.put(D28Contants.mQMallPayActivityStr, this);
    }

    /**
     * One handler serves every bound click. The view id picks the action, and unknown ids fall
     * through to default and do nothing.
     */
    @Override
    @OnClick({R.id.title_left, R.id.fill_userinfo_tv, R.id.pay_user_info_layout, R.id.package_item_all_layout, R.id.pay_coupons_layout, R.id.pay_qq_coupons_layout, R.id.pay_hd_coupons_layout, R.id.agreement_accept_layout, R.id.pay_sure_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.fill_userinfo_tv:
            case R.id.pay_user_info_layout:
                // Before the order has loaded, payOrderInfoVO is null and the editor would get no
                // camp type or city map. A toast asks the user to wait instead.
                if (mPresenter.payOrderInfoVO == null) {
                    toast("信息暂未加载成功，请稍等...");
                    return;
                }
                CustomEventUtil.onEvent(v.getContext(), "购买页_联系方式_1_0");
                Intent intent = new Intent(D28PayActivity.this, D28UpdateUserInfoActivity.class);
                // Passes the current userInfoVO, which can be null when contact details were
                // incomplete. The editor's result returns through onActivityResult with
                // REQUEST_FOR_RESULT_USERINFO.
                intent.putExtra("userInfoVO", mPresenter.userInfoVO);
                intent.putExtra("campType", mPresenter.payOrderInfoVO.getCampType());
                // getCitysAreaMap is cast to Serializable so it can be put into the Intent.
                intent.putExtra("cyCitys", (Serializable) mPresenter.payOrderInfoVO.getCitysAreaMap());
                startActivityForResult(intent, REQUEST_FOR_RESULT_USERINFO);
                break;
            case R.id.package_item_all_layout:
                if (mPresenter.payOrderInfoVO == null) {
                    toast("信息暂未加载成功，请稍等...");
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole item list is passed, not just the three rows shown, so the next screen
                // can show every item.
                bundle.putSerializable("ServicePackageItemVOList", (Serializable) mPresenter.payOrderInfoVO.getServiceItemDto());
                Utils.jumpUI(D28PayActivity.this, D28PackageInventoryListActivity.class, false, false, bundle);
                break;
            // 选择优惠券
            case R.id.pay_coupons_layout:
                // All three coupon rows share the same guards: the order must be loaded, contact
                // info must exist and a district must be chosen. The first guard that fails shows
                // its toast and stops the click.
                if (mPresenter.payOrderInfoVO == null) {
                    toast("信息暂未加载成功，请稍等...");
                    return;
                } else if (mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    return;
                } else if (StringUtils.isEmpty(this.mPresenter.userInfoVO.getDistrict())) {
                    toast("请先选择您的城市");
                    return;
                }

                // Pre-selects the last coupon in the list whose type is 2 or 4 and whose id is
                // non-empty. Types 2 and 4 share this row, so either one counts as the current
                // choice.
                QMallCouponVO couponVO = null;
                if (mPresenter.couponsVOList != null && mPresenter.couponsVOList.size() != 0) {
                    for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                        if ((mPresenter.couponsVOList.get(i).getType() == 2 ||
                                mPresenter.couponsVOList.get(i).getType() == 4) &&
                                !StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())) {
                            couponVO = mPresenter.couponsVOList.get(i);
                        }
                    }
                }
                // The second argument selects the list to open: 0 here, 1 and 3 for the other two
                // rows. The chosen coupon comes back through onActivityResult under code 11.
                MyCouponListActivity.launchActivity(this, 0, mPresenter.camptypeid, 0, couponVO);
                break;
            // 选择轻券
            case R.id.pay_qq_coupons_layout:
                if (mPresenter.payOrderInfoVO == null) {
                    toast("信息暂未加载成功，请稍等...");
                    return;
                } else if (mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    return;
                } else if (StringUtils.isEmpty(this.mPresenter.userInfoVO.getDistrict())) {
                    toast("请先选择您的城市");
                    return;
                }

                // Same pre-selection as the first row but for type 1, the type that
                // updateCouponsView draws in the QQ row.
                QMallCouponVO qq_couponVO = null;
                if (mPresenter.couponsVOList != null && mPresenter.couponsVOList.size() != 0) {
                    for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                        if (mPresenter.couponsVOList.get(i).getType() == 1 &&
                                !StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())) {
                            qq_couponVO = mPresenter.couponsVOList.get(i);
                        }
                    }
                }
                MyCouponListActivity.launchActivity(this, 1, mPresenter.camptypeid, 0, qq_couponVO);
                break;
            // 选择活动券
            case R.id.pay_hd_coupons_layout:
                if (mPresenter.payOrderInfoVO == null) {
                    toast("信息暂未加载成功，请稍等...");
                    return;
                } else if (mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    return;
                } else if (StringUtils.isEmpty(this.mPresenter.userInfoVO.getDistrict())) {
                    toast("请先选择您的城市");
                    return;
                }
                QMallCouponVO hd_couponVO = null;
                if (mPresenter.couponsVOList != null && mPresenter.couponsVOList.size() != 0) {
                    for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                        // The activity-coupon row matches on the PAY_COOPERATION constant as the
                        // coupon type. updateCouponsView draws type 3 into this row.
                        if (mPresenter.couponsVOList.get(i).getType() == D28Contants.QMallPayContants.PAY_COOPERATION &&
                                !StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())) {
                            hd_couponVO = mPresenter.couponsVOList.get(i);
                        }
                    }
                }
                MyCouponListActivity.launchActivity(this, 3, mPresenter.camptypeid, 0, hd_couponVO);
                break;
            case R.id.agreement_accept_layout:
                // Opens the agreement screen. The checkbox state is left unchanged.
                Utils.jumpUI(D28PayActivity.this, AgreementActivity.class, false, false);
                break;
            case R.id.pay_sure_button:
                // isCanBuy decides whether purchase can start. The WeChat flag then blocks a
                // second attempt while a payment is still in progress.
                if (mPresenter.isCanBuy()) {
                    if (ApplicationEx.isWeixinPaying) {
                        ToastUtil.show("正在支付中...请等候");
                        return;
                    }
                    // The popup is opened with 1 when payType is "Z" and 2 when it is "W". The
                    // user's final choice returns as an observer event handled in onDataUpdate.
                    if (mPresenter.payType.equals("Z")) {
                        // 支付宝支付
                        PaySelectPopWindow.showPayPopWindow(this, v, 1);
                    } else if (mPresenter.payType.equals("W")) {
                        // 微信支付
                        PaySelectPopWindow.showPayPopWindow(this, v, 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK results change anything. A cancelled editor or coupon list leaves the current
     * selection as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_RESULT_USERINFO:
                if (resultCode == RESULT_OK) {
                    // The returned contact info replaces userInfoVO and refreshes the contact
                    // texts. Unlike updateViewData, this does not update selectCity.
                    mPresenter.userInfoVO = (PayOrderUserInfoVO) data.getSerializableExtra("userInfoVO");
                    mUserNameTv.setText("姓名：" + mPresenter.userInfoVO.getUserName());
                    mUserPhoneTv.setText("电话：" + mPresenter.userInfoVO.getUserPhone());
                    mUserQQTv.setText("微信号：" + mPresenter.userInfoVO.getUserQq());
                    // 设置地址
                    if (!StringUtils.isEmpty(mPresenter.userInfoVO.getDistrict()) && mPresenter.userInfoVO.getDistrict().contains(",")) {
                        String district = mPresenter.userInfoVO.getDistrict().replace(",", " ");
                        mUserAddressTv.setText("地址：" + district + " " + mPresenter.userInfoVO.getUserAddress());
                    } else {
                        mUserAddressTv.setText("地址：" + mPresenter.userInfoVO.getUserAddress());
                    }
                    mFillUserInfoTv.setVisibility(View.GONE);
                    mUserInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // A coupon picked in the list goes through updateCoupons, the same path used for
            // preselected coupons, so totals are recomputed.
            case 11:
                if (resultCode == RESULT_OK) {
                    QMallCouponVO couponsVO = (QMallCouponVO) data.getSerializableExtra("couponsVO");
                    updateCoupons(couponsVO);
                }
                break;
        }
    }

    /**
     * 更新所有的可用优惠券
     *
     * @param customerCouponsNumMap
     * @param chooseCustomerCouponsNumMap
     */
    public void updateAllCouponsView(Map<Integer, CouponsNumVO> customerCouponsNumMap, Map<Integer, QMallCouponVO> chooseCustomerCouponsNumMap) {
        // The selection is rebuilt from scratch: the list is cleared, then every chosen coupon is
        // added back through updateCoupons.
        mPresenter.couponsVOList.clear();
        Iterator<Map.Entry<Integer, CouponsNumVO>> iter = customerCouponsNumMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, CouponsNumVO> entry = iter.next();
            // Count-map keys map to rows: 1 is the coupon row, 2 the QQ row and 3 the activity
            // row. A row appears only when its entry is non-null, and other keys are ignored.
            if (entry.getKey() == 1) {
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mCouponsLayout.setVisibility(View.VISIBLE);
                    // A positive count shows the server's name and "n available". Zero shows a
                    // fallback title and the no-coupon icon in place of the count.
                    if (couponsNumVO.getCount() > 0) {
                        mCouponTitleTv.setText("" + couponsNumVO.getName());
                        mPayCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    } else {
                        mCouponTitleTv.setText("优惠券");
                        mPayCouponsCountTv.setText(null);
                        mPayCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            } else if (entry.getKey() == 2) {
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mQQCouponsLayout.setVisibility(View.VISIBLE);
                    if (couponsNumVO.getCount() > 0) {
                        mQQCouponsTitleTv.setText("" + couponsNumVO.getName());
                        mPayQQCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    } else {
                        if (!StringUtils.isEmpty(couponsNumVO.getName())) {
                            mQQCouponsTitleTv.setText(couponsNumVO.getName());
                        } else {
                            mQQCouponsTitleTv.setText("轻券");
                        }
                        mPayQQCouponsCountTv.setText(null);
                        mPayQQCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            } else if (entry.getKey() == 3) {
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mHDCouponsLayout.setVisibility(View.VISIBLE);
                    if (couponsNumVO.getCount() > 0) {
                        mHDCouponsTitleTv.setText("" + couponsNumVO.getName());
                        mPayHDCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    } else {
                        if (!StringUtils.isEmpty(couponsNumVO.getName())) {
                            mHDCouponsTitleTv.setText("" + couponsNumVO.getName());
                        } else {
                            mHDCouponsTitleTv.setText("活动券");
                        }
                        mPayHDCouponsCountTv.setText(null);
                        mPayHDCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            }
        }
        // 选择包含在其中的优惠券
        Iterator<Map.Entry<Integer, QMallCouponVO>> chooseIter = chooseCustomerCouponsNumMap.entrySet().iterator();
        // Each chosen coupon is applied one at a time. Every updateCoupons call recomputes the
        // discount from the full list, so the last call leaves the final totals.
        while (chooseIter.hasNext()) {
            Map.Entry<Integer, QMallCouponVO> chooseEntry = chooseIter.next();
            QMallCouponVO couponsVO = chooseEntry.getValue();
            updateCoupons(couponsVO);
        }
    }

    /**
     * 初始化分红视图控件
     */
    private void updateProfitView() {
        // With a positive profit balance, the switch is enabled and turned on at once. The lambda
        // below then toggles the same flag and updateProfit. With no balance, the switch stays
        // disabled in the closed state set in init.
        if (mPresenter.payOrderInfoVO.getProfitNum() > 0) {
            // 设置开关可用，默认选择去使用收益抵扣，刷新界面
            this.mUseProfitSwitchButton.setEnabled(true);
            this.mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_open_icon);
            isChooseProfit = true;
            updateProfit(isChooseProfit);
            this.mUseProfitSwitchButton.setOnClickListener(view -> {
                if (isChooseProfit) {
                    this.mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_close_icon);
                    isChooseProfit = false;
                } else {
                    this.mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_open_icon);
                    isChooseProfit = true;
                }
                updateProfit(isChooseProfit);
            });
        } else {
            this.mUseProfitSwitchButton.setEnabled(false);
        }
    }

    /**
     * 切换分红状态
     */
    boolean isChooseProfit = false;

    /**
     * isChooseProfit mirrors the switch. updateProfit turns it into isUseProfit (0 means on) and
     * rewrites the discount and amount-due texts.
     */
    private void updateProfit(boolean isChecked) {
        if (isChecked) {
            mPresenter.isUseProfit = 0;
            double cheap_money = 0;
            double real_pay_money = 0;
            // 如果套餐金额大于收益金额，则使用全部收益，否则使用套餐金额
            if (Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) >= Double.valueOf(mCheapMoneyTv.getText().toString()) + mPresenter.payOrderInfoVO.getProfitNum()) {
                cheap_money = Double.valueOf(mCheapMoneyTv.getText().toString()) + mPresenter.payOrderInfoVO.getProfitNum();
                real_pay_money = Double.valueOf(mRealPayMoneyTv.getText().toString()) - mPresenter.payOrderInfoVO.getProfitNum();
            } else {
                cheap_money = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
                real_pay_money = 0;
            }
            mCheapMoneyTv.setText("" + DoubleUtil.round(cheap_money, 2));
            mRealPayMoneyTv.setText("" + DoubleUtil.round(real_pay_money, 2));
        } else {
            // Turning profit off ignores the texts and recomputes the discount from couponsVOList
            // alone. Each coupon's discount is the price minus getPayPrice's result, rounded by
            // parseTwoDecimal.
            mPresenter.isUseProfit = 1;
            // 遍历计算更新界面数值
            double cheapPrice = 0;
            for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                QMallCouponVO vo = mPresenter.couponsVOList.get(i);
                double realPrice = mPresenter.getPayPrice(Double.valueOf(mPresenter.payOrderInfoVO.getPrice()), vo.getCondition(), vo.getValue(), vo.getUseType());
                cheapPrice += mPresenter.parseTwoDecimal(Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) - realPrice);
            }
            mCheapMoneyTv.setText("" + DoubleUtil.round(cheapPrice, 2));
            mRealPayMoneyTv.setText("" + mPresenter.parseTwoDecimal(Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) - cheapPrice));
        }

    }

    /**
     * 设置每次所使用的优惠券
     *
     * @param couponsVO
     */
    public void updateCoupons(QMallCouponVO couponsVO) {
        // A coupon with useType 1 whose condition exceeds the price is rejected before it touches
        // the list. Its row is reset to the count view.
        if (couponsVO.getUseType() == 1 && Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) < couponsVO.getCondition()) {
            toast("您当前的订单不满足使用该优惠券的条件，请重新选择！");
            updateCouponsView(couponsVO, true);
            return;
        }
        // 判断移除
        for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
            // Picking a coupon already in the list deselects it. It is removed, then a blank
            // coupon of the same type with null id is applied. That blank is never added but
            // clears its row and recomputes totals.
            if (mPresenter.couponsVOList.get(i).getId().equals(couponsVO.getId())) {
                mPresenter.couponsVOList.remove(i);
                QMallCouponVO unUseCcouponsVO = new QMallCouponVO();
                unUseCcouponsVO.setId(null);
                unUseCcouponsVO.setType(couponsVO.getType());
                unUseCcouponsVO.setUseType(couponsVO.getUseType());
                unUseCcouponsVO.setValue(0.0);
                unUseCcouponsVO.setCondition(0.0);
                updateCoupons(unUseCcouponsVO);
                return;
            } else {
                // 判断移除相同类型的券
                if (mPresenter.couponsVOList.get(i).getType() == couponsVO.getType()) {
                    LogUtil.d("===================", "移除掉相同类型的券");
                    mPresenter.couponsVOList.remove(i);
                } else if ((couponsVO.getType() == 2 || couponsVO.getType() == 4) &&
                        (mPresenter.couponsVOList.get(i).getType() == 2 || mPresenter.couponsVOList.get(i).getType() == 4)) {
                    LogUtil.d("===================", "移除掉上一张红包或续营");
                    mPresenter.couponsVOList.remove(i);
                }
            }
        }
        // Blank coupons with an empty id only trigger the recompute. They are never stored.
        if (!StringUtils.isEmpty(couponsVO.getId())) {
            mPresenter.couponsVOList.add(couponsVO);
        }

        // 遍历计算更新界面数值
        double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
        double cheapPrice = 0;
        // Same per-coupon discount sum as updateProfit's off branch, so both paths agree on the
        // coupon discount.
        for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
            QMallCouponVO vo = mPresenter.couponsVOList.get(i);
            double realPrice = mPresenter.getPayPrice(packagesPrice, vo.getCondition(), vo.getValue(), vo.getUseType());
            cheapPrice += mPresenter.parseTwoDecimal(packagesPrice - realPrice);
        }
        // With profit on, a coupon is refused when coupons plus profit would exceed the price. For
        // example, price 100, coupon discount 20 and profit 90 gives 80 - 90 < 0.
        if (mPresenter.isUseProfit == 0) {
            if (mPresenter.parseTwoDecimal(packagesPrice - cheapPrice) - mPresenter.payOrderInfoVO.getProfitNum() < 0) {
                mPresenter.couponsVOList.remove(couponsVO);
                // Turning profit off and then on resets the texts from the remaining coupons
                // first, so profit is stacked on a clean base rather than on stale text.
                updateProfit(false);
                updateProfit(true);
                updateCouponsView(couponsVO, true);
                toast("分红金额已足够抵扣，无法使用优惠券！");
                return;
            }
            // Discount is profit plus coupons, and the amount due is the price minus both, each
            // rounded to two places.
            mCheapMoneyTv.setText("" + DoubleUtil.round(mPresenter.payOrderInfoVO.getProfitNum() + cheapPrice, 2));
            mRealPayMoneyTv.setText("" + DoubleUtil.round(packagesPrice - cheapPrice - mPresenter.payOrderInfoVO.getProfitNum(), 2));
        } else {
            // 如果cheapPrice大于套餐金额，则删除该券
            if (mPresenter.parseTwoDecimal(packagesPrice - cheapPrice) < 0) {
                // 删除该券重新计算
                mPresenter.couponsVOList.remove(couponsVO);
                // With profit off, a coupon that pushes the discount above the price is dropped,
                // and the texts are rebuilt from the remaining coupons.
                updateProfit(false);
                updateCouponsView(couponsVO, true);
                toast("优惠金额已达上限，请重新选择！");
                return;
            }
            mCheapMoneyTv.setText("" + DoubleUtil.round(cheapPrice, 2));
            mRealPayMoneyTv.setText("" + DoubleUtil.round(packagesPrice - cheapPrice, 2));
        }
        // On success the row shows this coupon's own discount, not the summed total.
        updateCouponsView(couponsVO, false);
    }

    /**
     * 更新分红金的值
     */
    private void updateProfitMoneyText() {
        // 遍历计算更新界面数值
        double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
        // The caption shows the full profit balance and how much of it can apply. That amount is
        // capped at the price minus the coupon discount: price 100, coupon discount 20 and balance
        // 95 give 80.
        double cheapPrice = 0;
        for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
            QMallCouponVO vo = mPresenter.couponsVOList.get(i);
            double realPrice = mPresenter.getPayPrice(packagesPrice, vo.getCondition(), vo.getValue(), vo.getUseType());
            cheapPrice += mPresenter.parseTwoDecimal(packagesPrice - realPrice);
        }
        // 分红金额可用的钱数
        double usefulMoney = 0;
        // Runs whether or not profit is switched on, so the caption always reflects the current
        // coupon selection.
        if (mPresenter.payOrderInfoVO.getProfitNum() > mPresenter.parseTwoDecimal(packagesPrice - cheapPrice)) {
            usefulMoney = mPresenter.parseTwoDecimal(packagesPrice - cheapPrice);
        } else {
            usefulMoney = mPresenter.payOrderInfoVO.getProfitNum();
        }
        mTotalProfitMoneyTv.setText("共有" + DoubleUtil.round(mPresenter.payOrderInfoVO.getProfitNum(), 2) + "元奖金，本次可抵" + DoubleUtil.round(usefulMoney, 2) + "元");
    }

    /**
     * 更新优惠券组件视图
     *
     * @param couponsVO
     * @param isSetNull
     */
    private void updateCouponsView(QMallCouponVO couponsVO, boolean isSetNull) {
        // 设置分红金额文案
        updateProfitMoneyText();

        // 优惠计算
        double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
        // Works out this one coupon's discount for its row label. A null id forces zero, which
        // shows the count instead of an amount.
        double realPrice = mPresenter.getPayPrice(packagesPrice, couponsVO.getCondition(), couponsVO.getValue(), couponsVO.getUseType());
        // The blank coupon from the toggle path (null id) clears its row.
        double cheapPrice = couponsVO.getId() == null ? 0 : mPresenter.parseTwoDecimal(packagesPrice - realPrice);

        // Coupon types map to rows: 2 and 4 share the coupon row, 3 is the activity row and 1 is
        // the QQ row. Other types leave every row as it is.
        switch (couponsVO.getType()) {
            case 2:
                // isSetNull true, used after a rejection, always restores the count view.
                // Otherwise a non-zero discount replaces the count with "-x元".
                if (!isSetNull) {
                    if (cheapPrice != 0) {
                        mPayCouponsCountTv.setVisibility(View.GONE);
                        mCouponsTv.setText("-" + cheapPrice + "元");
                    } else {
                        mPayCouponsCountTv.setVisibility(View.VISIBLE);
                        mCouponsTv.setText(null);
                    }
                } else {
                    mPayCouponsCountTv.setVisibility(View.VISIBLE);
                    mCouponsTv.setText(null);
                }
                break;
            case 4:
                if (!isSetNull) {
                    if (cheapPrice != 0) {
                        mPayCouponsCountTv.setVisibility(View.GONE);
                        mCouponsTv.setText("-" + cheapPrice + "元");
                    } else {
                        mPayCouponsCountTv.setVisibility(View.VISIBLE);
                        mCouponsTv.setText(null);
                    }
                } else {
                    mPayCouponsCountTv.setVisibility(View.VISIBLE);
                    mCouponsTv.setText(null);
                }
                break;
            case 3:
                if (!isSetNull) {
                    if (cheapPrice != 0) {
                        mPayHDCouponsCountTv.setVisibility(View.GONE);
                        mHDCouponsTv.setText("-" + cheapPrice + "元");
                    } else {
                        mPayHDCouponsCountTv.setVisibility(View.VISIBLE);
                        mHDCouponsTv.setText(null);
                    }
                } else {
                    mPayHDCouponsCountTv.setVisibility(View.VISIBLE);
                    mHDCouponsTv.setText(null);
                }
                break;
            case 1:
                if (!isSetNull) {
                    if (cheapPrice != 0) {
                        mPayQQCouponsCountTv.setVisibility(View.GONE);
                        mQQCouponsTv.setText("-" + cheapPrice + "元");
                    } else {
                        mPayQQCouponsCountTv.setVisibility(View.VISIBLE);
                        mQQCouponsTv.setText(null);
                    }
                } else {
                    mPayQQCouponsCountTv.setVisibility(View.VISIBLE);
                    mQQCouponsTv.setText(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The map entry is cleared only if it still points to this activity. A newer instance
     * registered in onResume keeps its entry when an older one is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared entry is cleared only when it still points to this activity.
        if (ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr) == this) {
            ApplicationEx.mActivityMap.put(D28Contants.mQMallPayActivityStr, null);
        }
        //删除观察者
        ClassConcrete.getInstance().removeObserver(this);
    }

    /**
     * Lets the presenter show messages through the base activity's toast.
     */
    @Override
    public void showToast(String msg) {
        this.toast(msg);
    }

    /**
     * Shows the base class's progress dialog without any message text.
     */
    @Override
    public void showProgressDialog(String msg) {
        super.showProgressDialog();
    }

    @Override
    public void disProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * Reports the agreement checkbox state. init checks it by default, and the agreement row only
     * opens the text.
     */
    @Override
    public boolean isAgreementCheck() {
        return this.mCheckBox.isChecked();
    }

    @Override
    public void postDataUpdate(Object data) {

    }

    /**
     * Receives the payment method picked in the popup. Type 264 sets "Z" and 265 sets "W", and
     * each then starts the purchase. The WeChat path only proceeds when PayUtils finds WeChat
     * installed, otherwise nothing happens. Other event types are ignored.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        EventBean mEventBean = (EventBean) data;
        switch (mEventBean.getType()) {
            case 264:
                mPresenter.payType = "Z";
                mPresenter.buyServicePackage();
                break;
            case 265:
                if (PayUtils.isWeixinInstalled(this)) {
                    mPresenter.payType = "W";
                    mPresenter.buyServicePackage();
                }
                break;
            default:
                break;
        }
        // Always returns false, whatever the event type.
        return false;
    }

    /**
     * 启动支付界面
     *
     * @param ctx
     * @param camptypeid
     * @param camprecruitid
     * @param body
     */
    public static void launchActivity(Context ctx, String camptypeid, String camprecruitid, String body) {
        // The three strings go into the bundle under camptypeid, camprecruitid and body, and
        // Utils.jumpUI opens this activity with it.
        Bundle mBundle = new Bundle();
        mBundle.putString("camptypeid", camptypeid);
        mBundle.putString("camprecruitid", camprecruitid);
        mBundle.putString("body", body);
        Utils.jumpUI(ctx, D28PayActivity.class, mBundle);
    }

}
