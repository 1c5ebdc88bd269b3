/*
 * Drives the order-confirmation screen. init registers the activity as an observer, creates a
 * D14PayViewPresenter and asks it for the order. The presenter calls back through the D14PayView
 * methods, and updateViewData then fills in the consignee, item, coupon and profit (bonus) areas.
 * Coupon picks, whether defaults or results returned in onActivityResult, go through
 * updateCoupons. That method rewrites the presenter's couponsVOList, enforces one coupon per
 * category and checks the combined discount against the price and the profit toggle. The displayed
 * discount and payable amounts are kept as plain numbers in mCheapMoneyTv and mRealPayMoneyTv, and
 * updateProfit parses those texts back, so they must never carry a currency symbol. Purchase
 * starts in onDataUpdate, where an observer event sets the presenter's payType and calls
 * buyServicePackage.
 */
package com.callelia.beautycamp.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.blankj.utilcode.utils.ScreenUtils;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.welfare.MyCouponListActivity;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.ui.pay.presenter.D14PayViewPresenter;
import com.callelia.beautycamp.ui.pay.view.D14PayView;
import com.callelia.beautycamp.ui.pay.vo.CouponsNumVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderUserInfoVO;
import com.callelia.beautycamp.ui.pay.vo.ShopItemListVO;
import com.callelia.beautycamp.ui.pay.vo.ShoppingPayOrderInfoVO;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 确认订单页面
 */

public class D14PayActivity extends BaseActivity implements View.OnClickListener, D14PayView,ClassObserver{
    //标题栏
    @Bind(R.id.title_left)
    TextView mBackTv;
    @Bind(R.id.title_page_name)
    TextView titlePageName;
    /**
     * Public, unlike the other bound views, so code outside this class can reach the empty/error
     * layout directly.
     */
    @Bind(R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    //收货人信息
    @Bind(R.id.pay_user_info_layout)
    LinearLayout mUserInfoLayout;
    @Bind(R.id.pay_user_name_tv)
    TextView mUserNameTv;
    @Bind(R.id.pay_user_phone_tv)
    TextView mUserPhoneTv;
    @Bind(R.id.pay_user_qq_tv)
    TextView mUserQQTv;
    @Bind(R.id.pay_user_address_tv)
    TextView mUserAddressTv;
    @Bind(R.id.fill_userinfo_tv)
    TextView mFillUserInfoTv;

    //创建商品信息
    @Bind(R.id.single_shop_img_imageview)
    ImageView singleShopIv;
    @Bind(R.id.single_shop_name_tv)
    TextView singleShopNameTv;
    @Bind(R.id.single_shop_specifications_textview)
    TextView singleShopSpecificationsTv;
    @Bind(R.id.single_shop_price_tv)
    TextView singleShopPriceTv;
    @Bind(R.id.single_shop_count_textview)
    TextView singleShopCountTv;
    @Bind(R.id.package_item_layout)
    LinearLayout mPackageItemLayout;
    @Bind(R.id.package_item_all_layout)
    RelativeLayout mPackageItemAllLayout;
    @Bind(R.id.shopping_count_textview)
    TextView mShoppingCountTv;
    @Bind(R.id.single_shop_layout)
    RelativeLayout singleShopLayoutLayout;

    //费用信息
    @Bind(R.id.pay_coupons_tv)
    TextView mCouponsTv;
    @Bind(R.id.packages_money_tv)
    TextView mPackageMoneyTv;
    @Bind(R.id.cheap_money_tv)
    TextView mCheapMoneyTv;
    @Bind(R.id.real_pay_money_tv)
    TextView mRealPayMoneyTv;

    //选择优惠券
    @Bind(R.id.pay_coupons_layout)
    RelativeLayout mCouponsLayout;
    @Bind(R.id.pay_coupons_count_title_textview)
    TextView mCouponTitleTv;

    //轻加优惠券
    @Bind(R.id.pay_qq_coupons_tv)
    TextView mQQCouponsTv;
    @Bind(R.id.pay_qq_coupons_layout)
    RelativeLayout mQQCouponsLayout;
    @Bind(R.id.pay_qq_coupons_title_tv)
    TextView mQQCouponsTitleTv;

    //活动优惠券
    @Bind(R.id.pay_hd_coupons_layout)
    RelativeLayout mHDCouponsLayout;
    @Bind(R.id.pay_hd_coupons_tv)
    TextView mHDCouponsTv;
    @Bind(R.id.pay_hd_coupons_title_tv)
    TextView mHDCouponsTitleTv;

    //分红抵扣
    @Bind(R.id.pay_use_profit_switchButton)
    ImageButton mUseProfitSwitchButton;
    @Bind(R.id.pay_total_profit_tv)
    TextView mTotalProfitMoneyTv;

    /**
     * The three count labels show either "N available" text or, when a category has zero coupons,
     * an empty text with the no-coupon icon as background. updateCouponsView hides a label while
     * that category's discount is shown.
     */
    @Bind(R.id.pay_coupons_count_textview)
    TextView mPayCouponsCountTv;
    @Bind(R.id.pay_qq_count_textview)
    TextView mPayQQCouponsCountTv;
    @Bind(R.id.pay_hd_count_textview)
    TextView mPayHDCouponsCountTv;
    @Bind(R.id.checkbox_accept)
    CheckBox mCheckBox;
    @Bind(R.id.agreement_accept_layout)
    LinearLayout mAgreementLayout;
    @Bind(R.id.checkbox_accept_tv)
    TextView mAgreementTv;

    private SelectStringDataDialog selectStringDataDialog;
    /**
     * Request code for the consignee editor started from onClick. onActivityResult handles it
     * alongside the literal code 11 used for coupon selection results.
     */
    private static final int REQUEST_FOR_RESULT_USERINFO = 0;

    /**
     * Created in init and shared with most methods. It holds the order (payOrderInfoVO), consignee
     * (userInfoVO), chosen coupons (couponsVOList), the profit flag (isUseProfit) and the payment
     * type.
     */
    private D14PayViewPresenter mPresenter;
    /**
     * UI state of the profit switch. It runs inverse to mPresenter.isUseProfit: when this is true,
     * isUseProfit is 0, and when it is false, isUseProfit is 1.
     */
    boolean isChooseProfit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_d14;
    }

    /**
     * Runs the base activity setup first, then the private overload that configures this screen
     * and requests the order.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        this.init();
    }

    private void init(){
        // Registers with the observer hub before anything else, so payment-choice events can reach
        // onDataUpdate. onDestroy removes the registration.
        ClassConcrete.getInstance().addObserver(this);
        titlePageName.setText("订单确认");
        mPresenter = new D14PayViewPresenter(this,this,applicationEx);
        mCheckBox.setChecked(true);
        // isUseProfit uses 1 for "not using profit" and 0 for "using profit". It starts at 1 to
        // match the closed switch icon on the next line.
        mPresenter.isUseProfit = 1;//默认不使用分红金额抵扣
        mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_close_icon);//设置默认状态为没有勾选
        //获取订单信息，然后初始化各个控件
        mPresenter.getPayOrderInfo();
    }

    /**
     * Called by the presenter once the order is loaded. Consignee details are kept only when
     * address, name and phone are all non-empty. Otherwise userInfoVO is left as it was, possibly
     * null, and the coupon rows refuse to open until it is set. The three final calls must run in
     * this order. Coupons are applied first, starting from the "0" discount and full-price texts
     * set just before them. updateProfitView then builds on those texts, and updateProfitMoneyText
     * reports the remaining usable profit.
     */
    @Override
    public void updateViewData(ShoppingPayOrderInfoVO payOrderInfoVO){
        //判断是否已有个人信息
        if(StringUtils.isEmpty(payOrderInfoVO.getAddress())||StringUtils.isEmpty(payOrderInfoVO.getUserName())
                ||StringUtils.isEmpty(payOrderInfoVO.getUserTel())){
            mFillUserInfoTv.setVisibility(View.VISIBLE);
            mUserInfoLayout.setVisibility(View.GONE);
        }
        else{
            mFillUserInfoTv.setVisibility(View.GONE);
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mPresenter.userInfoVO = new PayOrderUserInfoVO();
            mPresenter.userInfoVO.setUserAddress(payOrderInfoVO.getAddress());
            mPresenter.userInfoVO.setUserName(payOrderInfoVO.getUserName());
            mPresenter.userInfoVO.setUserQq(payOrderInfoVO.getUserQq());
            mPresenter.userInfoVO.setDistrict(payOrderInfoVO.getDistrict());
            mPresenter.userInfoVO.setUserPhone(payOrderInfoVO.getUserTel());
        }
        // realPrice is parsed from the price string, so a non-numeric price throws
        // NumberFormatException here.
        mPresenter.realPrice = Double.valueOf(payOrderInfoVO.getPrice());

        //确认订单页，填写个人信息
        mUserNameTv.setText("姓名："+ payOrderInfoVO.getUserName());
        mUserPhoneTv.setText("电话："+ payOrderInfoVO.getUserTel());
        mAgreementTv.setText("我已阅读并同意《轻加服务用户协议》");
        mUserQQTv.setText("微信号："+payOrderInfoVO.getUserQq());
        // Commas in the district are shown as spaces. For example, "A,B,C" with address "D"
        // displays as "A B C D".
        if(!StringUtils.isEmpty(payOrderInfoVO.getDistrict())&&payOrderInfoVO.getDistrict().contains(",")){
            String district = payOrderInfoVO.getDistrict().replace(",", " ");
            mUserAddressTv.setText("地址："+district+" "+payOrderInfoVO.getAddress());
            String[] districtResultArray =  district.split(",");
        }else{
            mUserAddressTv.setText("地址："+payOrderInfoVO.getAddress());
        }
        // The contact-app row and the address row are hidden even though their texts were just
        // set. Only name and phone stay visible.
        mUserQQTv.setVisibility(View.GONE);
        mUserAddressTv.setVisibility(View.GONE);
        if(mPresenter.userInfoVO!=null&&!StringUtils.isEmpty(mPresenter.userInfoVO.getDistrict())&&
                mPresenter.userInfoVO.getDistrict().contains(",")){
            // selectCity takes the second comma-separated part of the stored district. For
            // example, "A,B,C" gives "B".
            String[] districtResultArray =  mPresenter.userInfoVO.getDistrict().split(",");
            mPresenter.selectCity=districtResultArray[1];
        }
        //创建商品项
        createItemLayout(mPackageItemLayout,payOrderInfoVO.getShopItemListVO());

        //设置商品信息
        mPackageMoneyTv.setText("￥"+payOrderInfoVO.getPrice());
        mCheapMoneyTv.setText("0");
        // The payable text is the bare price with no currency sign, because updateProfit later
        // parses it with Double.valueOf.
        mRealPayMoneyTv.setText(""+payOrderInfoVO.getPrice());

        //更新优惠券信息
        updateAllCouponsView(payOrderInfoVO.getCustomerCouponsNum(),payOrderInfoVO.getChooseCustomerCouponsMap());

        //更新分红信息view
        updateProfitView();
        //更新金额信息
        updateProfitMoneyText();
    }

    /**
     * 根据商品数量动态创建商品项
     */
    @SuppressLint("InflateParams")
    private void createItemLayout(LinearLayout packageItemLayout,List<ShopItemListVO> voList){
        // Clears previously inflated thumbnails, so repeated calls do not stack items. A null or
        // empty list hides the whole package row and returns without touching the single-item
        // layout.
        packageItemLayout.removeAllViews();
        if(voList==null||voList.size()==0){
            mPackageItemAllLayout.setVisibility(View.GONE);
            return;
        }
        if(voList.size()==1){
            //套餐只是一件商品
            singleShopLayoutLayout.setVisibility(View.VISIBLE);
            ShopItemListVO singleVO = voList.get(0);
            GlideUtil.loadCropSquare(this,singleVO.getIconUrl(),singleShopIv);
            singleShopNameTv.setText(""+singleVO.getItemName());
            singleShopCountTv.setText("x"+singleVO.getCount());
            singleShopPriceTv.setText("￥"+singleVO.getPrice());
            //设置商品属性
            if(!StringUtils.isEmpty(singleVO.getAttributes())){
                try {
                    // Attributes arrive as a JSON array string and are joined with commas. For
                    // example, ["Red","L"] builds "Red,L," and the trailing comma is cut, leaving
                    // "Red,L"; an empty array shows "". If parsing fails, only the stack trace is
                    // printed and the previous text stays.
                    JSONArray jsonArray = new JSONArray(singleVO.getAttributes());
                    String attributes = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        attributes += jsonArray.get(i)+",";
                    }
                    singleShopSpecificationsTv.setText(""+(attributes.isEmpty() ? "" : attributes.substring(0,attributes.length()-1)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                singleShopSpecificationsTv.setText(null);
            }
        }else{
            //套餐有多件商品
            singleShopLayoutLayout.setVisibility(View.GONE);
            mPackageItemAllLayout.setVisibility(View.VISIBLE);
            int index =0;
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View mItemView;
            ImageView mPicIv;
            int allCount = 0;
            for(ShopItemListVO vo: voList){
                index++;
                // At most three thumbnails are inflated, but allCount still sums the counts of
                // every item. For example, four items with counts 1, 2, 1, 3 show three images and
                // "7" in total.
                if(index<=3){
                    mItemView = LayoutInflater.from(this).inflate(R.layout.qm_view_shopping_item,null);
                    mPicIv = (ImageView) mItemView.findViewById(R.id.package_item_img);
                    if(!StringUtils.isEmpty(vo.getIconUrl())){
                        GlideUtil.loadCropSquare(this,vo.getIconUrl(),mPicIv);
                    }
                    // Each thumbnail is one third of the screen width minus 45dp. On a 1080px
                    // screen at density 3, that is 360 − 135 = 225px. The same LayoutParams object
                    // is reused for every added view.
                    mParams.width = ScreenUtils.getScreenWidth() / 3 - UIUtils.dip2px(this, 45);
                    packageItemLayout.addView(mItemView, mParams);
                }
                allCount+=vo.getCount();
            }
            mShoppingCountTv.setText("共"+allCount+"件");
        }
    }

    /**
     * The resume check runs only after an order number and payment type exist. If payType is "W"
     * and the global coach_order_no is still set, the payment is treated as failed: the result
     * screen opens with "fail", and both globals are reset so it does not fire again. The activity
     * then re-registers itself in the global activity map on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        //微信支付未返回结果时，跳转到支付结果失败的界面
        if(!StringUtils.isEmpty(mPresenter.orderNo)&&!StringUtils.isEmpty(mPresenter.payType)){
            if(ApplicationEx.coach_order_no!=null&&mPresenter.payType.equals("W")){
                Bundle bundle = new Bundle();
                bundle.putString("orderno", ApplicationEx.coach_order_no);
                bundle.putString("payType", "weixin");
                bundle.putString("payResult", "fail");
                Utils.jumpUI(this, D28PayResultActivity.class,false,false,bundle);
                ApplicationEx.coach_order_no = null;
                ApplicationEx.isWeixinPaying = false;
            }
        }
        ApplicationEx.mActivityMap.put(D28Contants.mQMallPayActivityStr,this);
    }

    /**
     * One handler for every bound click. Rows that depend on order data first check payOrderInfoVO
     * and show a toast if it has not loaded. Coupon rows also require userInfoVO, which is set
     * either when updateViewData found complete consignee data or when the editor returned
     * RESULT_OK.
     */
    @Override
    @OnClick({R.id.title_left,
            R.id.pay_sure_button,
            R.id.pay_user_info_layout
            ,R.id.fill_userinfo_tv
            ,R.id.pay_coupons_layout
            ,R.id.pay_qq_coupons_layout
            ,R.id.pay_hd_coupons_layout
            ,R.id.agreement_accept_layout
            ,R.id.package_item_all_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                //返回
                finish();
                break;
            case R.id.fill_userinfo_tv://填写个人信息
            case R.id.pay_user_info_layout://修改个人信息
                if(mPresenter.payOrderInfoVO==null){
                    toast("信息暂未加载成功，请稍等...");
                    break;
                }
                CustomEventUtil.onEvent(v.getContext(), "购买页_联系方式_1_0");
                // The current consignee (possibly null) and the order's camp type are passed to
                // the editor. The edited value comes back under the same "userInfoVO" key in
                // onActivityResult.
                Intent intent = new Intent(this , D28UpdateUserInfoActivity.class);
                intent.putExtra("userInfoVO", mPresenter.userInfoVO);
                intent.putExtra("campType", mPresenter.payOrderInfoVO.getCampType());
                startActivityForResult(intent, REQUEST_FOR_RESULT_USERINFO);
                break;
            case R.id.package_item_all_layout:
                //查看礼包内的商品
                if(mPresenter.payOrderInfoVO==null){
                    toast("信息暂未加载成功，请稍等...");
                    break;
                }
                Bundle bundle = new Bundle();
                // Passes the presenter's item list through a Serializable cast. The list object
                // must therefore implement Serializable.
                bundle.putSerializable("ServicePackageItemVOList",(Serializable)mPresenter.payOrderInfoVO.getShopItemListVO());
                Utils.jumpUI(this, D28PackageInventoryListActivity.class,false,false,bundle);
                break;
            case R.id.pay_coupons_layout:
                //主优惠券
                if(mPresenter.payOrderInfoVO==null){
                    toast("信息暂未加载成功，请稍等...");
                    break;
                }
                if(mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    break;
                }
                // Picks the current main coupon to pre-select: the last list entry of type 2 or 4
                // that has a non-empty id. Entries of other types, or with an empty id, are
                // ignored, and if none match, null is passed. The second argument 0 selects the
                // main coupon category in the list screen.
                QMallCouponVO mainCouponVO = null;
                if(mPresenter.couponsVOList != null && mPresenter.couponsVOList.size() != 0) {
                    for (int i =0; i < mPresenter.couponsVOList.size(); i++) {
                        if (mPresenter.couponsVOList.get(i).getType() == 2 ||
                                mPresenter.couponsVOList.get(i).getType() == 4) {
                            if (!StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())) {
                                mainCouponVO = mPresenter.couponsVOList.get(i);
                            }
                        }
                    }
                }
                MyCouponListActivity.launchActivity(this, 0,mPresenter.camptypeid,0,mainCouponVO);
                break;
            case R.id.pay_qq_coupons_layout:
                //轻加优惠券
                if(mPresenter.payOrderInfoVO==null){
                    toast("信息暂未加载成功，请稍等...");
                    break;
                }
                if(mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    break;
                }
                QMallCouponVO qqCouponVO = null;
                if(mPresenter.couponsVOList != null && mPresenter.couponsVOList.size()!= 0){
                    for (int i=0;i<mPresenter.couponsVOList.size();i++){
                        if(mPresenter.couponsVOList.get(i).getType() == 1){
                            if (!StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())){
                                qqCouponVO = mPresenter.couponsVOList.get(i);
                            }
                        }
                    }
                }
                // Same lookup for type 1 coupons, opened with category 1.
                MyCouponListActivity.launchActivity(this,1,mPresenter.camptypeid,0,qqCouponVO);
                break;
            case R.id.pay_hd_coupons_layout:
                //活动优惠券
                if(mPresenter.payOrderInfoVO==null){
                    toast("信息暂未加载成功，请稍等...");
                    break;
                }
                if(mPresenter.userInfoVO == null) {
                    toast("请先完善您的个人信息");
                    break;
                }
                QMallCouponVO hdCouponVO = null;
                if(mPresenter.couponsVOList != null && mPresenter.couponsVOList.size() !=0) {
                    for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                        // The activity-coupon row matches on the PAY_COOPERATION constant rather
                        // than a literal and opens the list with category 3.
                        if (mPresenter.couponsVOList.get(i).getType() == D28Contants.QMallPayContants.PAY_COOPERATION) {
                            if (!StringUtils.isEmpty(mPresenter.couponsVOList.get(i).getId())) {
                                hdCouponVO = mPresenter.couponsVOList.get(i);
                            }
                        }
                    }
                }
                MyCouponListActivity.launchActivity(this,3,mPresenter.camptypeid,0,hdCouponVO);
                break;
            case R.id.agreement_accept_layout:
                //协议
                Bundle agreementBundle = new Bundle();
                agreementBundle.putInt("agreementType", 1);
                Utils.jumpUI(this, AgreementActivity.class,false,false,agreementBundle);
                break;

            case R.id.pay_sure_button:
                //立即支付
                if(mPresenter.isCanBuy()){
                    if(ApplicationEx.isWeixinPaying){
                        ToastUtil.show("正在支付中...请等候");
                        break;
                    }
                    if(mPresenter.payType.equals("Z")){
                        //支付宝支付
                        PaySelectPopWindow.showPayPopWindow(this,v, 1);
                    }else if(mPresenter.payType.equals("W")){
                        //微信支付
                        PaySelectPopWindow.showPayPopWindow(this,v, 2);
                    }
                }
                break;
        }
    }

    /**
     * Results other than RESULT_OK leave state unchanged. The consignee branch replaces userInfoVO
     * and redraws name, phone, contact and address texts using the same comma-to-space rule as
     * updateViewData. It does not recompute selectCity, and it leaves the contact and address rows
     * hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_FOR_RESULT_USERINFO:
                if(resultCode == Activity.RESULT_OK){
                    mPresenter.userInfoVO = (PayOrderUserInfoVO) data.getSerializableExtra("userInfoVO");
                    mUserNameTv.setText("姓名："+ mPresenter.userInfoVO.getUserName());
                    mUserPhoneTv.setText("电话："+ mPresenter.userInfoVO.getUserPhone());
                    mUserQQTv.setText("微信号："+ mPresenter.userInfoVO.getUserQq());
                    if(!StringUtils.isEmpty(mPresenter.userInfoVO.getDistrict())&&
                            mPresenter.userInfoVO.getDistrict().contains(",")){
                        String district = mPresenter.userInfoVO.getDistrict().replace(",", " ");
                        mUserAddressTv.setText("地址："+district+" "+ mPresenter.userInfoVO.getUserAddress());
                    }else{
                        mUserAddressTv.setText("地址："+ mPresenter.userInfoVO.getUserAddress());
                    }
                    mFillUserInfoTv.setVisibility(View.GONE);
                    mUserInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            // A coupon chosen in the list screen arrives under "couponsVO". It goes through
            // updateCoupons, the same path used for default selections.
            case 11:
                //优惠券选择框，选择完优惠券返回
                if (resultCode == Activity.RESULT_OK) {
                    QMallCouponVO couponsVO = (QMallCouponVO) data.getSerializableExtra("couponsVO");
                    updateCoupons(couponsVO);
                }
                break;
        }
    }


    /*
   * 更新界面上所有的优惠券信息
   * (分类型显示优惠券)
   * */
    public void updateAllCouponsView(Map<Integer, CouponsNumVO> customerCouponsNumMap, Map<Integer, QMallCouponVO> chooseCustomerCouponsNumMap) {
        //遍历可使用的优惠券

        //1、清空所有的优惠券列表
        mPresenter.couponsVOList.clear();

        //2、根据可使用的优惠券信息设置控件
        Iterator<Map.Entry<Integer, CouponsNumVO>> iter = customerCouponsNumMap.entrySet().iterator();
        // Map keys 1, 2 and 3 mean main, the second coupon category and activity rows. They differ
        // from coupon type numbers: main coupons are types 2 and 4, that second category is type
        // 1, and activity coupons are type 3. A row becomes visible only when its key is present
        // with a non-null value; absent keys leave the row's visibility unchanged. The list was
        // cleared just above, so the default choices below rebuild it from empty. Both maps are
        // dereferenced directly and must be non-null.
        while (iter.hasNext()) {
            Map.Entry<Integer,CouponsNumVO> entry = iter.next();
            if (entry.getKey() == 1) {//主优惠券
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mCouponsLayout.setVisibility(View.VISIBLE);
                    if (couponsNumVO.getCount()>0) {
                        mCouponTitleTv.setText(""+couponsNumVO.getName());
                        mPayCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    }else{
                        //该优惠券数量为0时
                        mCouponTitleTv.setText("优惠券");//设置标题文本
                        mPayCouponsCountTv.setText(null);
                        mPayCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            }else if (entry.getKey()== 2) {//轻加优惠券
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mQQCouponsLayout.setVisibility(View.VISIBLE);
                    if (couponsNumVO.getCount()>0) {
                        mQQCouponsTitleTv.setText(""+couponsNumVO.getName());
                        mPayQQCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    }else{
                        //该优惠券数量为0时
                        if (!StringUtils.isEmpty(couponsNumVO.getName())){
                            mQQCouponsTitleTv.setText(couponsNumVO.getName());
                        }else {
                            mQQCouponsTitleTv.setText("轻券");
                        }
                        mPayQQCouponsCountTv.setText(null);
                        mPayQQCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            }else if (entry.getKey() == 3) {//活动优惠券
                CouponsNumVO couponsNumVO = entry.getValue();
                if (couponsNumVO != null) {
                    mHDCouponsLayout.setVisibility(View.VISIBLE);
                    if (couponsNumVO.getCount()>0) {
                        mHDCouponsTitleTv.setText(""+couponsNumVO.getName());
                        mPayHDCouponsCountTv.setText(couponsNumVO.getCount() + "张可用");
                    }else{
                        //该优惠券数量为0时
                        if (!StringUtils.isEmpty(couponsNumVO.getName())){
                            mHDCouponsTitleTv.setText(""+couponsNumVO.getName());
                        }else {
                            mHDCouponsTitleTv.setText("活动券");
                        }
                        mPayHDCouponsCountTv.setText(null);
                        mPayHDCouponsCountTv.setBackgroundResource(R.mipmap.qm_no_coupon_icon);
                    }
                }
            }
        }

        //依次遍历默认选中的优惠券信息
        Iterator<Map.Entry<Integer, QMallCouponVO>> chooseIter = chooseCustomerCouponsNumMap.entrySet().iterator();
        // Each default-selected coupon is applied one by one through updateCoupons. Later ones
        // therefore replace earlier ones of the same category and go through the same limit checks
        // as a user pick.
        while (chooseIter.hasNext()) {
            Map.Entry<Integer, QMallCouponVO> chooseEntry = chooseIter.next();
            QMallCouponVO couponsVO = chooseEntry.getValue();
            //设置每个优惠券的优惠信息
            updateCoupons(couponsVO);
        }
    }

    /**
     * 初始化分红信息
     */
    private void updateProfitView(){
        // Profit above zero enables the switch, turns it on by default and applies it immediately.
        // Each call installs a fresh toggle listener that flips isChooseProfit and reapplies
        // updateProfit. With zero or negative profit, the switch is only disabled and
        // isChooseProfit keeps its current value.
        if (mPresenter.payOrderInfoVO.getProfitNum() > 0) {
            mUseProfitSwitchButton.setEnabled(true);
            mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_open_icon);
            isChooseProfit = true;//是否选中分红金额,默认选中
            updateProfit(isChooseProfit);
            mUseProfitSwitchButton.setOnClickListener(view -> {
                    if(isChooseProfit){
                        mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_close_icon);
                        isChooseProfit=false;
                        updateProfit(isChooseProfit);
                    }else{
                        mUseProfitSwitchButton.setBackgroundResource(R.drawable.qm_switch_open_icon);
                        isChooseProfit=true;
                        updateProfit(isChooseProfit);
                    }
                });
        } else {
            mUseProfitSwitchButton.setEnabled(false);
        }
    }

    /**
     * Turning profit on adds it to the current discount text, capped at the price. For example,
     * price 100, discount 20, payable 80 and profit 30 give discount 50 and payable 50. With
     * discount 80 instead, 80 + 30 > 100, so the discount becomes 100 and payable 0. Turning it
     * off ignores the texts and rebuilds the discount from couponsVOList alone. Each coupon
     * contributes price − getPayPrice, and payable is price minus that sum.
     */
    private void updateProfit(boolean isChecked) {
        if (isChecked) {
            double cheapMoney;
            double realMoney;
            mPresenter.isUseProfit = 0;
            if (Double.valueOf(mPresenter.payOrderInfoVO.getPrice())>=(Double.valueOf(mCheapMoneyTv.getText().toString())+(mPresenter.payOrderInfoVO.getProfitNum()))) {
                cheapMoney = (Double.valueOf(mCheapMoneyTv.getText()
                        .toString()))+ (mPresenter.payOrderInfoVO.getProfitNum());
                realMoney = (Double.valueOf(mRealPayMoneyTv.getText()
                        .toString()))- (mPresenter.payOrderInfoVO.getProfitNum());
            }else{
                cheapMoney = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
                realMoney = 0;
            }
            mCheapMoneyTv.setText(""+ DoubleUtil.round(Double.valueOf(cheapMoney),Integer.valueOf(2)));
            mRealPayMoneyTv.setText(""+DoubleUtil.round(Double.valueOf(realMoney),Integer.valueOf(2)));
        } else {
            mPresenter.isUseProfit = 1;
            double cheapMoney = 0;
            QMallCouponVO vo;
            for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
                vo  = mPresenter.couponsVOList.get(i);
                double realMoney = mPresenter.getPayPrice(Double.valueOf(mPresenter.payOrderInfoVO.getPrice()), vo.getCondition(), vo.getValue(), vo.getUseType());
                cheapMoney += mPresenter.parseTwoDecimal (Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) -realMoney);
            }
            mCheapMoneyTv.setText(""+ DoubleUtil.round(Double.valueOf(cheapMoney),Integer.valueOf(2)));
            mRealPayMoneyTv.setText(""+mPresenter.parseTwoDecimal(Double.valueOf(mPresenter.payOrderInfoVO.getPrice()) - cheapMoney));
        }
    }

    /*
   * 更新选择的优惠券信息
   *
   * 使用满减优惠券时，必须符合满减条件
   * */
    public void updateCoupons(QMallCouponVO couponsVO) {

        // A coupon is rejected only when useType is 1 and the price is below its condition. For
        // example, condition 200 on a price of 150 is refused and its row is cleared; any other
        // useType passes regardless of price.
        if (!((couponsVO.getUseType()==1)
                &&(Double.valueOf(mPresenter.payOrderInfoVO.getPrice())<couponsVO.getCondition()))) {
            //优惠券符合使用条件

            int i = 0;
            List<QMallCouponVO> removedList = new ArrayList<>();

            //从数组中找到相同的数据则移除订单数据中相同的本地数据
            for (i = 0; i < mPresenter.couponsVOList.size(); i++) {
                // Picking a coupon that is already selected toggles it off. It is removed, and a
                // blank coupon with a null id and the same type is sent back through
                // updateCoupons. That call recomputes the totals and clears the row, then this
                // call returns. A blank coupon never matches here, because list entries always
                // have a non-empty id.
                if (mPresenter.couponsVOList.get(i).getId().equals(couponsVO.getId())) {
                    //移除选中的本地数据，跳出
                    mPresenter.couponsVOList.remove(i);

                    //构造一个空数据，清空该类型优惠券的显示
                    QMallCouponVO unUseCcouponsVO = new QMallCouponVO();
                    unUseCcouponsVO.setId(null);
                    unUseCcouponsVO.setType(couponsVO.getType());
                    unUseCcouponsVO.setUseType(couponsVO.getUseType());
                    unUseCcouponsVO.setValue(0);
                    unUseCcouponsVO.setCondition(0);

                    //刷新订单界面信息
                    updateCoupons(unUseCcouponsVO);

                    return;

                } else if (mPresenter.couponsVOList.get(i).getType() == couponsVO.getType()) {
                    //移除本地数据中跟新添加的类型相同的优惠券
                    LogUtil.d("===================", "移除掉相同类型的券");
                    // Only one coupon per type is kept. Removed entries are saved in removedList
                    // so they can be restored if the new choice is refused.
                    removedList.add(mPresenter.couponsVOList.remove(i));
                } else if ((couponsVO.getType() == 2||
                        couponsVO.getType() == 4)&&
                        (mPresenter.couponsVOList.get(i).getType() == 2||
                                mPresenter.couponsVOList.get(i).getType() == 4)) {

                    //移除掉上一张红包或续营券
                    LogUtil.d("===================", "移除掉上一张红包或续营");
                    // Types 2 and 4 share the main row and exclude each other, so choosing one
                    // also removes a selected coupon of the other type.
                    removedList.add(mPresenter.couponsVOList.remove(i));
                }
            }

            //添加选中的优惠券
            if (!StringUtils.isEmpty(couponsVO.getId())) {
                mPresenter.couponsVOList.add(couponsVO);
            }


            //检测订单金额是否符合优惠券金额的抵扣
            double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
            double realPayPrice;
            double cheapPrice = 0;
            // Discount is recomputed from scratch over the whole list. Each coupon's saving is
            // price − getPayPrice(price, condition, value, useType), rounded to two decimals by
            // parseTwoDecimal.
            for (i=0;i<mPresenter.couponsVOList.size();i++) {
                QMallCouponVO vo  = mPresenter.couponsVOList.get(i);

                realPayPrice = mPresenter.getPayPrice(packagesPrice, vo.getCondition(), vo.getValue(), vo.getUseType());
                cheapPrice += mPresenter.parseTwoDecimal(packagesPrice - realPayPrice);
            }

            //使用分红抵扣时
            if (mPresenter.isUseProfit==0) {

                //分红已足够抵扣时，不再使用优惠券
                if ((mPresenter.parseTwoDecimal(packagesPrice -cheapPrice))
                        - (mPresenter.payOrderInfoVO.getProfitNum())<0) {
                    //还原逻辑
                    mPresenter.couponsVOList.remove(couponsVO);
                    mPresenter.couponsVOList.addAll(removedList);

                    updateCouponsView(couponsVO, true);
                    for (QMallCouponVO removedVO : removedList) {
                        updateCouponsView(removedVO, false);
                    }
                    toast("分红金额已足够抵扣，无法使用优惠券！");

                    return;
                }else{
                    mCheapMoneyTv.setText(""+DoubleUtil.round(Double.valueOf(mPresenter.payOrderInfoVO.getProfitNum() + (cheapPrice)), Integer.valueOf(2)));
                    mRealPayMoneyTv.setText(""+DoubleUtil.round(Double.valueOf((packagesPrice - cheapPrice) - mPresenter.payOrderInfoVO.getProfitNum()), Integer.valueOf(2)));
                }
            } else {

                //检测优惠金额是否超过订单金额
                if ((mPresenter.parseTwoDecimal(packagesPrice -cheapPrice))<0) {
                    //还原逻辑
                    mPresenter.couponsVOList.remove(couponsVO);
                    mPresenter.couponsVOList.addAll(removedList);

                    updateCouponsView(couponsVO, true);
                    for (QMallCouponVO removedVO : removedList) {
                        updateCouponsView(removedVO, false);
                    }
                    toast("优惠金额已达上限，请重新选择！");
                    return;
                }else{
                    mCheapMoneyTv.setText(""+ DoubleUtil.round(Double.valueOf(cheapPrice),Integer.valueOf(2)));
                    mRealPayMoneyTv.setText(""+ DoubleUtil.round(Double.valueOf((packagesPrice - cheapPrice)),Integer.valueOf(2)));
                }
            }
            // On success, the coupon's row is redrawn. A blank coupon passed in from the
            // toggle-off path ends up cleared here.
            updateCouponsView(couponsVO,false);

        } else {
            toast("您当前的订单不满足使用该优惠券的条件，请重新选择！");
            updateCouponsView(couponsVO, true);
        }
    }

    /**
     * 更新总的抵用金额信息
     */
    private void updateProfitMoneyText(){
        // Usable profit is the smaller of the total profit and what coupons leave to pay. For
        // example, profit 30, price 100 and coupons 80 give 20; with coupons 50 it gives 30. This
        // reads only couponsVOList, not the profit switch.
        double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
        double realPayPrice;
        double cheapPrice = 0;
        double usefulMoney =0; //可抵扣的金额
        //计算优惠券金额总价
        for (int i = 0; i < mPresenter.couponsVOList.size(); i++) {
            QMallCouponVO vo  = mPresenter.couponsVOList.get(i);
            realPayPrice = mPresenter.getPayPrice(packagesPrice, vo.getCondition(), vo.getValue(), vo.getUseType());
            cheapPrice += mPresenter.parseTwoDecimal(packagesPrice - realPayPrice);
        }
        //选择当前可使用的的分红金额
        usefulMoney = (mPresenter.payOrderInfoVO.getProfitNum()>mPresenter.parseTwoDecimal(packagesPrice -cheapPrice))?
                mPresenter.parseTwoDecimal(packagesPrice -cheapPrice):(mPresenter.payOrderInfoVO.getProfitNum());
        mTotalProfitMoneyTv.setText("共有" + (DoubleUtil.round(Double.valueOf(mPresenter.payOrderInfoVO.getProfitNum()), Integer.valueOf(2))) + "元奖金，本次可抵" + (DoubleUtil.round(Double.valueOf(usefulMoney), Integer.valueOf(2))) + "元");
    }

    /*
    * 更新优惠券的显示信息
    * */
    private void updateCouponsView(QMallCouponVO couponsVO,boolean isSetNull){
        //更新总的抵用金额信息
        updateProfitMoneyText();
        //优惠金额信息
        double packagesPrice = Double.valueOf(mPresenter.payOrderInfoVO.getPrice());
        // The row shows only this coupon's own saving, not the combined total. The profit summary
        // is refreshed first, so it always reflects the current list. A nonzero saving hides the
        // category's count label and shows "-X元", while a zero saving or isSetNull shows the count
        // again. Types other than 1 to 4 only refresh the summary.
        double realPayPrice = mPresenter.getPayPrice(packagesPrice, couponsVO.getCondition(), couponsVO.getValue(), couponsVO.getUseType());
        // The blank coupon from the toggle path (null id) clears its row.
        double cheapPrice = couponsVO.getId() == null ? 0 : mPresenter.parseTwoDecimal(packagesPrice - realPayPrice);

        switch (couponsVO.getType()) {
            //根据类型更新控件显示的优惠信息
            case 1:
                //轻加优惠券
                if (!isSetNull) {
                    if (cheapPrice!=0) {
                        mPayQQCouponsCountTv.setVisibility(View.GONE);
                        mQQCouponsTv.setText("-" + cheapPrice + "元");
                    }else {
                        mPayQQCouponsCountTv.setVisibility(View.VISIBLE);
                        mQQCouponsTv.setText(null);
                    }
                }else {
                    mPayQQCouponsCountTv.setVisibility(View.VISIBLE);
                    mQQCouponsTv.setText(null);
                }
                break;
            case 2: //红包
            case 4: //续营
                if (!isSetNull) {
                    if(cheapPrice!=0){
                        mPayCouponsCountTv.setVisibility(View.GONE);
                        mCouponsTv.setText("-" + cheapPrice + "元");
                    }else {
                        //显示已有可使用的多少张优惠券
                        mPayCouponsCountTv.setVisibility(View.VISIBLE);
                        mCouponsTv.setText(null);
                    }
                }else {
                    mPayCouponsCountTv.setVisibility(View.VISIBLE);
                    mCouponsTv.setText(null);
                }
                break;
            case 3: //活动优惠券
                if (!isSetNull) {
                    if(cheapPrice!=0){
                        mPayHDCouponsCountTv.setVisibility(View.GONE);
                        mHDCouponsTv.setText("-" + cheapPrice + "元");
                    }else {
                        //显示已有可使用的多少张优惠券
                        mPayHDCouponsCountTv.setVisibility(View.VISIBLE);
                        mHDCouponsTv.setText(null);
                    }
                }else {
                    mPayHDCouponsCountTv.setVisibility(View.VISIBLE);
                    mHDCouponsTv.setText(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map entry is cleared only when it still refers to this activity.
        if(ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr)!=null){
            if(ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr)==this){
                ApplicationEx.mActivityMap.put(D28Contants.mQMallPayActivityStr,null);
            }
        }
        // Matches the addObserver call in init, so a destroyed screen no longer receives payment
        // events.
        ClassConcrete.getInstance().removeObserver(this);
    }
    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * The message argument is not passed on; the base progress dialog is shown with its own
     * default content.
     */
    @Override
    public void showProgressDialog(String msg) {
        super.showProgressDialog();
    }

    @Override
    public void disProgressDialog() {
        dismissProgressDialog();
    }

    /**
     * The agreement checkbox starts checked in init, and the user changes it only by tapping the
     * box itself.
     */
    @Override
    public boolean isAgreementCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    public void postDataUpdate(Object data) {

    }

    /**
     * Event type 264 sets payType "Z" and starts the purchase. Type 265 sets "W" and starts it
     * only when PayUtils reports Weixin installed; otherwise nothing happens. The payType set here
     * is what onResume and the pay button later read. The method always returns false, and any
     * data object is cast to EventBean.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        EventBean mEventBean = (EventBean) data;
        switch (mEventBean.getType()) {
            case 264: //支付宝支付接口
                mPresenter.payType = "Z";
                mPresenter.buyServicePackage();
                break;
            case 265: //微信支付方式
                if (PayUtils.isWeixinInstalled(this)) {
                    mPresenter.payType = "W";
                    mPresenter.buyServicePackage();
                }
                break;
        }
        return false;
    }

    /**
     * Opens this screen for a single camp purchase, passing the camp type, recruit id and body as
     * string extras.
     */
    public static void launchActivity(Context ctx, String camptypeid, String camprecruitid,String body) {
        Bundle bundle = new Bundle();
        bundle.putString("camptypeid", camptypeid);
        bundle.putString("camprecruitid", camprecruitid);
        bundle.putString("body", body);
        Utils.jumpUI(ctx, D14PayActivity.class, bundle);
    }


    /**
     * Opens this screen with an item list instead of a recruit id. The list must be a Serializable
     * implementation such as ArrayList, or the cast to Serializable fails.
     */
    public static void launchActivity(Context ctx, List<Map<String,Object>> items,String camptypeid,String body) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) items);
        bundle.putString("camptypeid", camptypeid);
        bundle.putString("body", body);
        Utils.jumpUI(ctx, D14PayActivity.class, bundle);
    }
}
