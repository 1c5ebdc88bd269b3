/*
 * Fills one coupon row from a QMallCouponVO: the price block, name, end date, source, applicable
 * mall, a status tag or selection tick, colours by coupon type, and on one list mode a link to
 * expired coupons on the last row. The base holder supplies item, position and convertView.
 * initData also reads the owning MyCouponFragment for its type, its chosen coupon and its real
 * data size, and sends taps back through chooseItem.
 */
package com.callelia.beautycamp.ui.home.welfare.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.home.welfare.MyCouponListActivity;
import com.callelia.beautycamp.ui.home.welfare.fragment.MyCouponFragment;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * 我的优惠券 列表item
 */
public class MyCouponViewHolder extends BaseRecyclerViewHolder<QMallCouponVO> {
    @Bind(R.id.price_text)
    TextView priceText;
    @Bind(R.id.price_left_text)
    TextView priceLeftText;
    @Bind(R.id.price_bottom_text)
    TextView priceBottomText;
    @Bind(R.id.price_right_text)
    TextView priceRightText;
    @Bind(R.id.condition_text)
    TextView conditionText;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.from_text)
    TextView fromText;
    @Bind(R.id.status_text)
    TextView statusText;
    @Bind(R.id.left_bg_view)
    View left_bg_view;
    @Bind(R.id.type_img)
    ImageView type_img;
    @Bind(R.id.line)
    View line;
    @Bind(R.id.choice_img)
    ImageView choiceImg;
    //查看过期优惠券按钮
    @Bind(R.id.view_overtime_coipons_text)
    TextView view_overtime_coipons_text;
    //使用对象
    @Bind(R.id.object_text)
    TextView object_text;

    /**
     * The owning fragment is read on every bind for the list mode, the chosen coupon and the data
     * size, so it must be passed in before initData runs.
     */
    private MyCouponFragment mMyCouponFragment;

    public MyCouponViewHolder(View itemView, MyCouponFragment fragment) {
        super(itemView);
        this.mMyCouponFragment = fragment;
    }

    @Override
    public void initData() {

        // The lambda reads the item field when tapped, so it reports whichever coupon the row
        // holds at that moment, not the one bound first.
        convertView.setOnClickListener(view -> mMyCouponFragment.chooseItem(item));

        // The price labels and the bottom text are reset to a baseline before the use-type
        // branches, so a recycled row does not carry labels from an earlier coupon. Each branch
        // then turns on only what it needs.
        priceLeftText.setVisibility(View.INVISIBLE);
        priceBottomText.setVisibility(View.GONE);
        priceRightText.setVisibility(View.GONE);

        priceBottomText.setText(null);
        // Use type 1 shows the amount with the left label and a threshold line below it. For
        // example, value 20 and condition 100 give "20" and "满100元".
        if (item.getUseType() == 1) {
            priceBottomText.setVisibility(View.VISIBLE);
            priceLeftText.setVisibility(View.VISIBLE);
            priceText.setText(item.getValue() + "");
            priceBottomText.setText("满" + item.getCondition() + "元");
        } else if (item.getUseType() == 2) {
            priceText.setText(item.getValue() + "");
            priceLeftText.setVisibility(View.VISIBLE);
        } else if (item.getUseType() == 3) {
            // The value is divided by ten: 85 shows "8.5" and 90 shows "9".
            priceText.setText(new DecimalFormat("0.#").format(item.getValue() / 10.0));
            // For this use type the left label stays hidden and the right label is shown instead.
            priceLeftText.setVisibility(View.INVISIBLE);
            priceRightText.setVisibility(View.VISIBLE);
        } else {
            // Any use type other than 1, 2 or 3 falls back to the same layout as type 2.
            priceText.setText(item.getValue() + "");
            priceLeftText.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        conditionText.setText(item.getCouponsName() + "");
        // The end date is reformatted by DateUtils to year-month-day before it gets the "有效期至"
        // prefix.
        String edate = DateUtils.convertStr2Str(item.getEffectiveEndDate(), "yyyy-MM-dd");
        timeText.setText("有效期至" + edate);
        fromText.setText("来自" + item.getInviteName());
        // An empty mall name clears the text, so a recycled row never shows the previous coupon's
        // mall.
        if(!StringUtils.isEmpty(item.getUseMall())){
            object_text.setText(item.getUseMall());
        }else{
            object_text.setText(null);
        }

        // Any status other than 未使用 shows the status in brackets and hides the tick. An unused
        // coupon in fragment modes -1 or -2 shows neither. In any other mode it shows a tick.
        if (!"未使用".equals(item.getStatusInfo())) {
            statusText.setText("[" + item.getStatusInfo() + "]");
            statusText.setVisibility(View.VISIBLE);
            choiceImg.setVisibility(View.GONE);
        } else if (-1 == mMyCouponFragment.type || -2 == mMyCouponFragment.type) {
            statusText.setVisibility(View.GONE);
            choiceImg.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.GONE);
            choiceImg.setVisibility(View.VISIBLE);
            QMallCouponVO choicedVO = mMyCouponFragment.getChoicedVO();
            if (choicedVO != null) {
                // Coupons are matched by id with equals, so the chosen coupon need not be the same
                // object as this row's item.
                if (choicedVO.getId().equals(item.getId())) {
                    choiceImg.setImageResource(R.mipmap.camp_bonus_ic_tick);
                } else {
                    choiceImg.setImageResource(R.mipmap.camp_bonus_ic_graytick);
                }
            }
        }
        // Coupon type picks the icon, left background and divider from four sets: gold for 1, red
        // for 2, purple for 3 and yellow for 4. Any other value leaves these three views as they
        // were.
        switch (item.getType()) {
            case 1:
                type_img.setImageResource(R.mipmap.icon_coupon_qq);
                left_bg_view.setBackgroundResource(R.drawable.coupon_list_left_gold);
                line.setBackgroundResource(R.drawable.qm_coupon_line_gold);
                break;
            case 2:
                type_img.setImageResource(R.mipmap.icon_coupon_hb);
                left_bg_view.setBackgroundResource(R.drawable.coupon_list_left_red);
                line.setBackgroundResource(R.drawable.qm_coupon_line_red);
                break;
            case 3:
                type_img.setImageResource(R.mipmap.icon_coupon_hd);
                left_bg_view.setBackgroundResource(R.drawable.coupon_list_left_purple);
                line.setBackgroundResource(R.drawable.qm_coupon_line_purple);
                break;
            case 4:
                type_img.setImageResource(R.mipmap.icon_coupon_xy);
                left_bg_view.setBackgroundResource(R.drawable.coupon_list_left_yellow);
                line.setBackgroundResource(R.drawable.qm_coupon_line_yellow);
                break;
        }
        //列表最后一项显示查看过期优惠券入口
        if (-1 == mMyCouponFragment.type) {
            // In mode -1 the link appears only on the row at position real data size minus one;
            // with 5 coupons, that is row 4. Tapping it opens the list in mode -2, where this link
            // stays hidden.
            if (position == mMyCouponFragment.getRealDataSize() - 1) {
                view_overtime_coipons_text.setVisibility(View.VISIBLE);
                view_overtime_coipons_text.setOnClickListener(view -> MyCouponListActivity.launchActivity(getContext(), -2));
            } else {
                view_overtime_coipons_text.setVisibility(View.GONE);
            }
        } else {
            view_overtime_coipons_text.setVisibility(View.GONE);
        }
    }
}
