/*
 * Fills one clock-in entry of the personal home list from the item and position fields inherited
 * from BaseRecyclerViewHolder. initData sets the avatar, name and time, then picks which content
 * block and type icon to show from the clock type. It shows a date header only when this row's day
 * differs from the previous row in the fragment's data list, fills the comment list through the
 * inner CommentAdapter and toggles the plan button. initData also sets the inflater that
 * CommentAdapter later uses. Because holders are reused, each call resets visibilities, texts and
 * listeners before the per-type branches change them.
 */
package com.callelia.beautycamp.ui.home.personal.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.blankj.utilcode.utils.StringUtils;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.personal.fragment.PersonalInformationHomeFragment;
import com.callelia.beautycamp.ui.home.vo.ClockCommentListDto;
import com.callelia.beautycamp.ui.home.vo.ClockListDto;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.CompatibleUtils;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.view.ImagePagerActivity;
import com.callelia.beautycamp.view.ScrollListView;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class SignListViewHolder extends BaseRecyclerViewHolder<ClockListDto> {
    @Bind(R.id.profile_image)
    ProfileImageView mProfileImageView;
    @Bind(R.id.item_name_textview)
    TextView mNameTextView;
    @Bind(R.id.item_time_textview)
    TextView mTimeTextView;
    /**
     * Hidden by default. Only weight and weekly-journal entries make it visible.
     */
    @Bind(R.id.item_private_layout)
    LinearLayout mPrivateView;//私
    @Bind(R.id.sing_type_imageview)
    ImageView mSingTypeImageview;//内容类型
    @Bind(R.id.camp_stage_textview)
    TextView mCampStageTextView;//训练营名称
    //普通打卡
    @Bind(R.id.normal_sign_content_layout)
    LinearLayout mNormalSignContentLayout;
    @Bind(R.id.normal_sign_photo_imageview)
    ImageView mNormalSingContentImageview;
    //周记打卡
    @Bind(R.id.week_sign_content_layout)
    LinearLayout mWeekSignContentLayout;
    @Bind(R.id.week_sign_po_photo_imageview)
    ImageView mWeekSingImageview;
    @Bind(R.id.week_sign_content_title_textview)
    TextView mWeekSignContentTitleTextView;
    @Bind(R.id.week_sign_content_body_textview)
    TextView mWeekSignContentBodyTextView;

    @Bind(R.id.comment_listview)
    ScrollListView mCommentListView;
    //日期
    @Bind(R.id.item_title_time_layout)
    RelativeLayout mItemTitleTimeLayout;
    @Bind(R.id.item_title_time_textview)
    TextView mItemTitleTimeTextView;
    @Bind(R.id.item_title_calorie_textview)
    TextView mItemTitleCalorieTextView;

    @Bind(R.id.camp_note_plan_btn)
    ImageButton mCampNotePlanBtn;

    /**
     * Null until initData runs. CommentAdapter.getView inflates its rows with it, so comments can
     * only be shown after initData.
     */
    private LayoutInflater inflater;
    //休假
    @Bind(R.id.leave_content_textview)
    TextView mLeaveContentTextView;

    /**
     * Supplies the activity used for launches and image loading, and the data list read for the
     * date-header check.
     */
    private PersonalInformationHomeFragment mFragment;

    public SignListViewHolder(View itemView, PersonalInformationHomeFragment fragment) {
        super(itemView);
        mFragment = fragment;
    }

    @Override
    public void initData() {
        inflater = LayoutInflater.from(mFragment.getActivity());

        // The listener reads the item field when clicked, so it acts on whatever entry the holder
        // is bound to at that moment. An empty detail URL makes the click do nothing.
        mWeekSignContentLayout.setOnClickListener((v) -> {
            if (StringUtils.isEmpty(item.getDetailUrl())) {
                return;
            }
            // Carries the nickname, title, content, detail URL and card picture into the weekly
            // web page.
            CommentClockVO mCommentClockVO = new CommentClockVO();
            mCommentClockVO.setNickName(item.getNickName());
            mCommentClockVO.setTitle(item.getTitle());
            mCommentClockVO.setContent(item.getContent());
            mCommentClockVO.setUrl(item.getDetailUrl());
            mCommentClockVO.setPicUrl(item.getMessageCardPic());

            X5WebViewActivity.launchActivityFromWeek(mFragment.getActivity(),
                    item.getDetailUrl(),
                    mCommentClockVO);
        });

        // The avatar is loaded only when a picture URL is present.
        if (!StringUtils.isEmpty(item.getUserPic())) {
            mProfileImageView.loadProfileImaage(item.getUserPic());
        }
        mNameTextView.setText(item.getNickName());
        // An empty time or one of at most 16 characters is shown unchanged. For a value like
        // "yyyy-MM-dd HH:mm:ss", characters 0–10 are the date and 10–16 are a space plus HH:mm.
        if (StringUtils.isEmpty(item.getCreatetime()) || item.getCreatetime().length() <= 16) {
            mTimeTextView.setText(item.getCreatetime());
        } else {
            // Entries from today get the getMorOrAftStr prefix. Other entries get convertDateToCN
            // of the whole time string. Both are followed by the HH:mm slice.
            if (item.getCreatetime().substring(0, 10).equals(DateUtils.getCurrentDate("yyyy-MM-dd"))) {
                mTimeTextView.setText(DateUtils.getMorOrAftStr(item.getCreatetime()) + " " + item.getCreatetime().substring(10, 16));
            } else {
                mTimeTextView.setText(DateUtils.convertDateToCN(item.getCreatetime()) + " " +
                        item.getCreatetime().substring(10, 16));
            }


        }

        //周记部分的内容
        mWeekSignContentBodyTextView.setText(item.getContent());
        mWeekSignContentTitleTextView.setText(item.getTitle());


        mCampStageTextView.setText(item.getCampName());
        mItemTitleTimeTextView.setText(DateUtils.convertDateToCN(item.getCreatetime()));
        mItemTitleCalorieTextView.setText("当天已消耗" + item.getTotalCalorie() + "千卡");
        // The header shows on the first row, or when this row's yyyy-MM-dd date differs from that
        // of row position-1 in mFragment.data. For example, rows 3 and 4 on the same day leave row
        // 4's header GONE. This relies on position indexing mFragment.data.
        if (position == 0) {//第一次定义显示时间布局
            mItemTitleTimeLayout.setVisibility(View.VISIBLE);
        } else if (!DateUtils.convertDate(mFragment.data.get(position).getCreatetime(), "yyyy-MM-dd").equals(DateUtils.convertDate(mFragment.data.get(position - 1).getCreatetime(), "yyyy-MM-dd"))) {
            mItemTitleTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mItemTitleTimeLayout.setVisibility(View.GONE);
        }

        //点击查看打卡大图
        if (!StringUtils.isEmpty(item.getMessageCardPic())) {
            // Opens the pager with a one-element URL array at index 0.
            mNormalSingContentImageview.setOnClickListener((v) -> {
                String[] picUrls = new String[]{item.getMessageCardPic()};

                ImagePagerActivity.launchActivity(mFragment.getActivity(), 0, picUrls);

            });
        } else {
            // Clears any listener left from an earlier item so a reused holder without a picture
            // is not clickable.
            mNormalSingContentImageview.setOnClickListener(null);
        }

        //加载打卡打卡类型的图片 (运动，饮食， 称重， 请假，体验周记...)
        GlideUtil.loadRectangle(mFragment.getActivity(), item.getMessageCardPic(), mNormalSingContentImageview);
        // Both image views get the same picture, since only one of the two content layouts stays
        // visible.
        GlideUtil.loadRectangle(mFragment.getActivity(), item.getMessageCardPic(), mWeekSingImageview);
        // These defaults apply to any type that no branch below matches: normal layout shown, no
        // icon, leave text and private marker hidden.
        mNormalSignContentLayout.setVisibility(View.VISIBLE);
        mWeekSignContentLayout.setVisibility(View.GONE);

        mLeaveContentTextView.setVisibility(View.GONE);
        mLeaveContentTextView.setText(null);

        CompatibleUtils.setBackgroundNull(mSingTypeImageview);

        mPrivateView.setVisibility(View.GONE);
        //饮食
        if (item.getClockType() == Contants.ClockTypeEnum.DIET_BREAKFAST_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.DIET_LUNCH_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.DIET_DINNER_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_food);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);

            //运动
        } else if (item.getClockType() == Contants.ClockTypeEnum.EXERCISE_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_sport);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);

            //称重
        } else if (item.getClockType() == Contants.ClockTypeEnum.WEIGHT_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_weight);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);
            mPrivateView.setVisibility(View.VISIBLE);
        }
        //联系周记
        if (item.getClockType() == Contants.ClockTypeEnum.WEEK_FIRST_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_SECOND_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_THIRD_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_FORUTH_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_week);
            mNormalSignContentLayout.setVisibility(View.GONE);
            mWeekSignContentLayout.setVisibility(View.VISIBLE);
            mPrivateView.setVisibility(View.VISIBLE);
            //请假
        } else if (item.getClockType() == Contants.ClockTypeEnum.LEAVE_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_leave);
            mNormalSignContentLayout.setVisibility(View.GONE);
            mWeekSignContentLayout.setVisibility(View.GONE);
            mLeaveContentTextView.setVisibility(View.VISIBLE);
            mLeaveContentTextView.setText(item.getContent());
        }
        //评论布局
        if (item.getClockCommentListDto() == null || item.getClockCommentListDto().size() == 0) {
            mCommentListView.setVisibility(View.GONE);
        } else {
            mCommentListView.setVisibility(View.VISIBLE);
            CommentAdapter adapter = new CommentAdapter(item.getClockCommentListDto());
            mCommentListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        //打卡页面"计划"按钮
        if (StringUtils.isEmpty(item.getSchemeUrl()) || ApplicationEx.getInstance().isNormalUser()) {
            mCampNotePlanBtn.setVisibility(View.GONE);
        } else {
            mCampNotePlanBtn.setVisibility(View.VISIBLE);
            mCampNotePlanBtn.setOnClickListener((v) -> {
                X5WebViewActivity.launchActivity(v.getContext(), item.getSchemeUrl());

            });
        }

    }


    /**
     * An inner, non-static class, so getView can use the holder's inflater. It holds the given
     * list by reference and does not copy it.
     */
    public class CommentAdapter extends BaseAdapter {
        List<ClockCommentListDto> clockCommentListDto;

        /**
         * Private, so only initData creates adapters.
         */
        private CommentAdapter(List<ClockCommentListDto> clockCommentListDto) {
            this.clockCommentListDto = clockCommentListDto;
        }

        @Override
        public int getCount() {
            // Counts rows straight from the wrapped list. initData passes it only non-empty lists.
            return clockCommentListDto.size();
        }

        @Override
        public Object getItem(int i) {
            return clockCommentListDto.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. BaseAdapter's hasStableIds is not overridden here and stays
            // false.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CommentViewHolder holder;
            // A recycled row view keeps its CommentViewHolder in its tag. A new row is inflated
            // and gets a fresh holder.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_sign_list_comment_item, null);
                holder = new CommentViewHolder();
                view.setTag(holder);
            } else {
                holder = (CommentViewHolder) view.getTag();
            }
            // Both text views are looked up again on every call and stored in the holder before
            // being filled.
            holder.itemCommentNameTextView = (TextView) view.findViewById(R.id.comment_name_textview);
            holder.itemCommentContentTextView = (TextView) view.findViewById(R.id.comment_content_textview);
            ClockCommentListDto commentDto = clockCommentListDto.get(i);
            // The commenter's name is followed by a full-width colon. Concatenating with an empty
            // string turns a null comment into the text "null".
            holder.itemCommentNameTextView.setText(commentDto.getCommentName() + "：");
            holder.itemCommentContentTextView.setText("" + commentDto.getContent());

            return view;
        }
    }

    /**
     * Holds a row's two text views. It is kept in the row view's tag between getView calls.
     */
    private static class CommentViewHolder {
        private TextView itemCommentNameTextView;
        private TextView itemCommentContentTextView;

    }

}
