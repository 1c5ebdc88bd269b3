/*
 * Shows the detail of one profit record, which launchActivity passes in as a Serializable extra.
 * init reads the record, wires the click listeners and then calls bindData. bindData picks between
 * two layouts by the record's type. Type 2, a spending, shows a single deduction line with the
 * current user's name and avatar. Any other type shows a timeline of log entries built by
 * createLayout. The record is held in vo and is changed in place for type 2.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.welfare.vo.ProfitLogVO;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallProfitVO;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.List;

/**
 * 我的分红-详情
 */

public class MyProfitDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.usericon_img)
    ImageView usericonImg;
    @Bind(R.id.type_text)
    TextView typeText;
    @Bind(R.id.username_text)
    TextView usernameText;
    @Bind(R.id.money_text)
    TextView moneyText;
    @Bind(R.id.content_layout)
    LinearLayout contentLayout;
    @Bind(R.id.success_text)
    TextView successText;

    /**
     * Null when the activity opens without extras, and bindData then leaves every view as the
     * layout defines it.
     */
    private QMallProfitVO vo;

    @Override
    protected int getLayoutId() {
        return R.layout.qm_activity_my_profit_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        titlePageName.setText("详情");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key "vo" must match the one launchActivity writes.
            vo = (QMallProfitVO) bundle.getSerializable("vo");
        }

        setListener();

        bindData();
    }

    private void setListener() {
        titleLeft.setOnClickListener(this);
        usericonImg.setOnClickListener(this);
        usernameText.setOnClickListener(this);
    }

    private void bindData() {
        if (vo != null) {
            // Only type 1 gets the dividend label. Every other type gets the spending label,
            // including types other than 2, which still get the timeline below.
            if (1 == vo.getType()) {
                typeText.setText("分红金额");
            } else {
                typeText.setText("支出金额");
            }

            moneyText.setText(vo.getPrice() + "元");

            // For type 2, the name, avatar and server id of the logged-in user are copied into vo.
            // The shared lines after this branch then read vo.getName() and vo.getPic(), so this
            // branch must run before them.
            if (2 == vo.getType()) {//支出
                contentLayout.setVisibility(View.GONE);
                successText.setVisibility(View.VISIBLE);
                UserModel user = applicationEx.getCurrentUser();
                vo.setName(user.getNickName());
                vo.setPic(user.getPic());
                vo.setUserId(user.getServerId());
                // Only the month and day of the buy time are shown in front of the deduction text.
                String lastTime = DateUtils.convertStr2Str(vo.getBuyTime(), "MM-dd");
                successText.setText(lastTime + " 成功抵扣分红");
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                successText.setVisibility(View.GONE);

                createLayout(vo.getProfitLogList());
            }

            usernameText.setText(vo.getName());
            GlideUtil.loadRoundUserAvatar(this, "", vo.getPic(), usericonImg);
        }
    }

    private void createLayout(List<ProfitLogVO> list) {
        // An empty list returns before removeAllViews, so whatever the layout already holds stays
        // in place.
        if (Utils.isListEmpty(list)) {
            return;
        }

        contentLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ProfitLogVO vo = list.get(i);
            // The following entry is looked up so the status 2 case can check whether it has
            // status 4. It stays null for the last entry.
            ProfitLogVO nextVO = null;
            int index = i + 1;
            if(index < list.size()){
                nextVO = list.get(index);
            }

            View rootView = LayoutInflater.from(this).inflate(R.layout.qm_view_my_profit_detail_item, null, false);
            View lineView = rootView.findViewById(R.id.line_view);
            ImageView statusImg = (ImageView) rootView.findViewById(R.id.status_img);
            TextView titleText = (TextView) rootView.findViewById(R.id.title_text);
            TextView remarkText = (TextView) rootView.findViewById(R.id.remark_text);
            // Each row is added before its texts are set. The line view starts hidden and the icon
            // starts as the tick image, so the cases below only override what differs.
            contentLayout.addView(rootView);

            lineView.setVisibility(View.GONE);
            statusImg.setImageResource(R.mipmap.camp_bonus_ic_tick);

            String title = "";
            String remark = "";
            // Status 1 and 2 show the connecting line and a remark. Status 3 swaps in the gray
            // tick with no line, and status 4 only sets a title. Any other status leaves the title
            // empty and the remark hidden.
            switch (vo.getStatus()) {
                case 1:
                    title = "成功兑换";
                    remark = "对方兑换你的优惠券码";
                    lineView.setVisibility(View.VISIBLE);
                    lineView.setBackgroundColor(getResources().getColor(R.color.main_secondary_green_color));

                    break;
                case 2:
                    title = "优惠券使用";
                    remark = "对方使用你的优惠券码";
                    lineView.setVisibility(View.VISIBLE);

                    if (nextVO != null && nextVO.getStatus() == 4) {
                        lineView.setBackgroundColor(getResources().getColor(R.color.main_secondary_green_color));
                    } else {
                        lineView.setBackgroundColor(getResources().getColor(R.color.main_secondary_green_color));
                    }
                    break;
                case 3:
                    title = "预期分红到账";
                    statusImg.setImageResource(R.mipmap.camp_bonus_ic_graytick);
                    break;
                case 4:
                    title = "分红到账";
                    break;
            }

            String lastTime = DateUtils.convertStr2Str(vo.getDate(), "MM-dd");
            titleText.setText(lastTime + " " + title);
            // INVISIBLE rather than GONE keeps the space of the remark, so rows without a remark
            // keep the same height as rows with one.
            if (!StringUtils.isEmpty(remark)) {
                remarkText.setText(remark);
            } else {
                remarkText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void launchActivity(Context ctx, QMallProfitVO vo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", vo);
        Utils.jumpUI(ctx, MyProfitDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
}
