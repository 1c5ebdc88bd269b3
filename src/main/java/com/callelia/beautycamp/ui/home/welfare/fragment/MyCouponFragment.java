/*
 * Shows a paged coupon list whose behaviour depends on the integer type argument: only type -1
 * gets the redeem-code header, -2 loads expired coupons, and any other type lets the user pick a
 * coupon and hand it back to the calling activity. init reads the arguments before the base
 * initialisation runs. loadData then chooses one of two API calls by mode, and expandOperate puts
 * a preselected coupon first and switches the header's empty hint. The header view and its holder
 * are built once on first request and cached, so each fragment reuses a single header.
 */
package com.callelia.beautycamp.ui.home.welfare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.home.welfare.MyCouponListActivity;
import com.callelia.beautycamp.ui.home.welfare.viewholder.MyCouponViewHolder;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.popupwindow.CommonTipsPopupWindow;

import java.util.List;

public class MyCouponFragment extends BaseListFragment<QMallCouponVO> {

    /**
     * 优惠券类型：-1 我的优惠券（带兑换头部），-2 过期优惠券，其余为可选择
     */
    public int type;

    /**
     * Read from the arguments (default 0) and sent only with the selection-mode request.
     */
    public int malltype;

    /**
     * Stays null unless the arguments hold a non-null value, and is sent only with the
     * selection-mode request.
     */
    public String camptypeid;
    public static final String FRAGMENTTAG = "MyCouponFragment";

    /**
     * Id of the preselected coupon. It is null when no "vo" argument was given, and it is both
     * sent with the selection request and checked in expandOperate.
     */
    private String customercouponsid;

    private View headerView;
    private HeaderHolder mHeaderHolder;

    public static MyCouponFragment newInstance() {
        MyCouponFragment fragment = new MyCouponFragment();
        return fragment;
    }

    /**
     * Coupon passed in as "vo"; expandOperate puts it at the front of the list.
     */
    private QMallCouponVO choicedVO;

    @Override
    public void init() {
        // The fields are filled before super.init() is called, so mode, ids and the preselected
        // coupon are already set while the base class continues. Missing keys fall back to type 0,
        // which is selection mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type",0);
            malltype = bundle.getInt("malltype",0);
            if (bundle.getString("camptypeid") != null)
                camptypeid = bundle.getString("camptypeid");
            // A "vo" key holding null leaves customercouponsid null, so no preselected coupon is
            // inserted later.
            if (bundle.containsKey("vo")) {
                choicedVO = (QMallCouponVO) bundle.getSerializable("vo");
                if (choicedVO != null)
                    customercouponsid = choicedVO.getId();
            }
        }

        // Only lists without a header use the empty layout. For type -1 the header's own hint text
        // shows the empty state instead.
        if (isShowEmptyLayout()) {
            emptyLayout.setNoDataImageResId(R.mipmap.icon_coupon_nodata);
            emptyLayout.setNoDataContent("没有更多优惠券了");
        }
        super.init();
    }

    @Override
    public boolean isShowEmptyLayout() {
        // True for every type except -1, because getHeaderView returns null for them.
        return getHeaderView() == null;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.qm_adapter_coupons;
    }

    @Override
    public void loadData(boolean isRefresh) {

        // Example: type 3 goes to getCouponsListByType with the preselected id. Type -2 sends
        // reqType 1, and type -1 sends reqType 0.
        if (chooseEnable()) {
            D28MyApi.getCouponsListByType(getValidationHttpResponseHandler(),
                    type, camptypeid, pageIndex, customercouponsid, malltype);
        } else {
            int reqType = 0;// 有效
            if (type == -2) {
                // 过期
                reqType = 1;
            }

            D28MyApi.couponsList(getValidationHttpResponseHandler(),
                    pageIndex, reqType, 0);
        }
    }

    @Override
    public List<QMallCouponVO> parseData(String result) {
        return QMallCouponVO.parseArray(result);
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return new MyCouponViewHolder(itemView, this);
    }

    @Override
    public BaseRecyclerViewHolder createHeader(View itemView) {
        // Only for type -1, the first holder built is returned on every later call, and any later
        // itemView is ignored. Other types get null and so have no header.
        return type == -1 ?
                (mHeaderHolder == null ? (mHeaderHolder = new HeaderHolder(itemView)) : mHeaderHolder)
                : null;
    }

    @Override
    public View getHeaderView() {
        // Inflated once without a parent and cached for type -1; other types always get null.
        return type == -1 ?
                (headerView == null ? (headerView = LayoutInflater.from(getActivity()).inflate(R.layout.qm_adapter_coupons_header, null))
                        : headerView)
                : null;
    }

    @Override
    public void expandOperate() {
        // With a preselected id, the chosen coupon is inserted at index 0 unless data already
        // contains it. contains compares with QMallCouponVO.equals.
        if (!StringUtils.isEmpty(customercouponsid)) {
            if (!data.contains(getChoicedVO())) {
                data.add(0, getChoicedVO());
            }
        }
        // mHeaderHolder exists only in type -1. An empty list swaps the count hint for the link to
        // expired coupons.
        if (mAdapter != null && mHeaderHolder != null) {
            mHeaderHolder.showNoDataView(Utils.isListEmpty(data));
        }
    }

    public QMallCouponVO getChoicedVO() {
        return choicedVO;
    }

    public void setChoicedVO(QMallCouponVO choicedVO) {
        this.choicedVO = choicedVO;
    }

    public class HeaderHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        @Bind(R.id.code_edit)
        EditText codeEdit;
        @Bind(R.id.exchange_btn)
        Button exchangeBtn;
        @Bind(R.id.exchange_hint_text)
        TextView exchangeHintText;
        @Bind(R.id.my_coupons_hint_text)
        TextView myCouponsHintText;
        @Bind(R.id.view_overtime_coipons_text)
        TextView viewOvertimeCoiponsText;


        public HeaderHolder(View itemView) {
            super(itemView);
            exchangeBtn.setOnClickListener(this);
            viewOvertimeCoiponsText.setOnClickListener(this);
            exchangeHintText.setOnClickListener(this);
            codeEdit.clearFocus();
        }

        /**
         * true means the list is empty. It then hides the count hint and shows two HTML lines, the
         * second coloured as a link to expired coupons; false reverses the visibility.
         */
        public void showNoDataView(boolean value) {
            if (value) {
                String str = "没有更多优惠券了<br>" + Utils.getTextWithColor("#FFAA58", "查看过期优惠券");
                viewOvertimeCoiponsText.setText(Html.fromHtml(str));
                myCouponsHintText.setVisibility(View.GONE);
                viewOvertimeCoiponsText.setVisibility(View.VISIBLE);
            } else {
                myCouponsHintText.setVisibility(View.VISIBLE);
                viewOvertimeCoiponsText.setVisibility(View.GONE);
            }
        }

        /**
         * 兑换优惠券邀请码
         */
        private void exchange() {
            String invitationCode = codeEdit.getText().toString();
            // Empty input only shows a toast and sends no request. On success the whole list
            // reloads so the redeemed coupon appears, and on failure the server's error message is
            // shown.
            if (StringUtils.isEmpty(invitationCode)) {
                ToastUtil.show("请输入邀请码");
            } else {
                D28MyApi.exchangeCoupons(invitationCode, new ValidationHttpResponseHandler() {
                    @Override
                    public void onComplete(Result result) {
                        super.onComplete(result);
                        ToastUtil.show("兑换成功");
                        // Calls onRefresh on the outer fragment, not on the holder.
                        MyCouponFragment.this.onRefresh();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage, String responseString) {
                        super.onFailure(statusCode, errorMessage, responseString);
                        ToastUtil.show(errorMessage);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // The expired-coupon text opens the list activity with -2, the value this fragment
            // treats as expired mode.
            switch (v.getId()) {
                case R.id.view_overtime_coipons_text:
                    MyCouponListActivity.launchActivity(MyCouponFragment.this.getActivity(), -2);
                    break;
                case R.id.exchange_hint_text:
                    CommonTipsPopupWindow.launchActivity(getContext(), CommonTipsPopupWindow.TYPE_COUPON);
                    break;
                case R.id.exchange_btn:
                    exchange();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Selection mode is any type other than -1 and -2; for example, the default 0.
     */
    private boolean chooseEnable() {
        return type != -2 && type != -1;
    }

    /**
     * Only in selection mode, it returns the coupon to the caller as "couponsVO" with RESULT_OK
     * and closes the activity; in other modes it does nothing.
     */
    public void chooseItem(QMallCouponVO qMallCouponVO) {
        if (chooseEnable()) {
            Intent intent = new Intent();
            intent.putExtra("couponsVO", qMallCouponVO);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public int getRealDataSize() {
        // Counts only the coupons in data, not the header, and gives 0 whenever Utils.isListEmpty
        // reports the list empty.
        return Utils.isListEmpty(data) ? 0 : data.size();
    }
}
