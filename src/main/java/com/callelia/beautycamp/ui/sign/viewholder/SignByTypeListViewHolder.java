/*
 * Renders one row of a sign-in list: the poster, the time, the camp, the picture or text for its
 * clock type, its comments and a plan button. initData reads the inherited item and position and
 * fills the views bound by the ViewBinder. It also sets click handlers that open a web page, a
 * profile, an image viewer or the quick-reply screen. The holder keeps its own comment list, which
 * the inner CommentAdapter holds by reference, so filling or clearing it in initData, or appending
 * to it in updateCommentList, changes what the list view shows. initData must run before any
 * comment row is drawn, because the adapter inflates rows with the inflater that initData sets.
 */
package com.callelia.beautycamp.ui.sign.viewholder;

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
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.ui.home.vo.ClockCommentListDto;
import com.callelia.beautycamp.ui.sign.CommentQuickReplyActivity;
import com.callelia.beautycamp.ui.sign.fragment.SignListByTypeFragment;
import com.callelia.beautycamp.ui.sign.vo.ClockListByTypeDto;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.CompatibleUtils;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.view.ImagePagerActivity;
import com.callelia.beautycamp.view.ScrollListView;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SignByTypeListViewHolder extends BaseRecyclerViewHolder<ClockListByTypeDto> {

    /**
     * The fragment supplies the activity used for inflating and launching screens, the data list
     * used to compare adjacent rows' dates, the list scanned by updateCommentList and the groupId
     * put into a new comment.
     */
    private SignListByTypeFragment mFragment;
    @Bind(R.id.profile_image)
    ProfileImageView mProfileImageView;
    @Bind(R.id.item_name_textview)
    TextView mNameTextView;
    @Bind(R.id.item_time_textview)
    TextView mTimeTextView;
    @Bind(R.id.item_private_layout)
    LinearLayout mPrivateView;
    @Bind(R.id.sing_type_imageview)
    ImageView mSingTypeImageview;
    @Bind(R.id.camp_stage_textview)
    TextView mCampStageTextView;

    @Bind(R.id.normal_sign_content_layout)
    LinearLayout mNormalSignContentLayout;
    @Bind(R.id.normal_sign_photo_imageview)
    ImageView mNormalSingContentImageview;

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
    @Bind(R.id.comment_view)
    TextView mCommentTextView;
    @Bind(R.id.item_title_time_layout)
    RelativeLayout mItemTitleTimeLayout;
    @Bind(R.id.item_title_time_textview)
    TextView mItemTitleTimeTextView;
    @Bind(R.id.item_title_calorie_textview)
    TextView mItemTitleCalorieTextView;
    @Bind(R.id.camp_note_plan_btn)
    ImageButton mCampNotePlanBtn;
    @Bind(R.id.leave_content_textview)
    TextView mLeaveContentTextView;
    /**
     * Stays null until the first bind with comments or the first updateCommentList. After that,
     * every bind with a non-empty comment list replaces it.
     */
    public CommentAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Backs the adapter: every adapter built here receives this same list object, so changes to it
     * reach the list view once notifyDataSetChanged is called.
     */
    public List<ClockCommentListDto> clockCommentListDto = new ArrayList<>();

    public SignByTypeListViewHolder(View itemView, SignListByTypeFragment fragment) {
        super(itemView);
        this.mFragment = fragment;
    }

    @Override
    public void initData() {
        inflater = LayoutInflater.from(mFragment.getActivity());
        // The listener reads the item field when the tap happens, so it acts on whichever item was
        // bound last. If the detail URL is null or empty, a tap does nothing.
        mWeekSignContentLayout.setOnClickListener(v ->
                {
                    if (!StringUtils.isEmpty(item.getDetailUrl())) {

                        CommentClockVO mCommentClockVO = new CommentClockVO();
                        mCommentClockVO.setNickName(item.getNickName());
                        mCommentClockVO.setTitle(item.getTitle());
                        mCommentClockVO.setContent(item.getContent());
                        mCommentClockVO.setUrl(item.getDetailUrl());
                        mCommentClockVO.setPicUrl(item.getMessageCardPic());

                        X5WebViewActivity.launchActivityFromWeek(mFragment.getActivity(), item.getDetailUrl(), mCommentClockVO);

                    }
                }
        );

        //头像
        mProfileImageView.loadProfileImaage(item.getUserPic());
        //名称
        mNameTextView.setText(item.getNickName());
        //时间
        if (!StringUtils.isEmpty(item.getCreatetime()) && item.getCreatetime().length() >16) {
            // A created time longer than 16 characters is split. Its first ten characters are
            // compared with today's date in yyyy-MM-dd form, and characters 10 to 15 are appended
            // after a DateUtils prefix, which differs for today and for other days. Shorter or
            // empty values are shown unchanged.
            if (item.getCreatetime().substring(0, 10).equals(DateUtils.getCurrentDate("yyyy-MM-dd"))) {
                mTimeTextView.setText(DateUtils.getMorOrAftStr(item.getCreatetime()) +" "  + item.getCreatetime().substring(10,16));
            } else {
                mTimeTextView.setText(DateUtils.convertDateToCN(item.getCreatetime()) + " " + item.getCreatetime().substring(10,16));
            }
        } else {
            mTimeTextView.setText(item.getCreatetime());
        }

        //文字内容
        mWeekSignContentBodyTextView.setText(item.getContent());
        mWeekSignContentTitleTextView.setText(item.getTitle());
        //营期
        mCampStageTextView.setText(item.getCampName());



        // A tap on the avatar opens the poster's profile only when the item has a non-empty user
        // id.
        mProfileImageView.setOnClickListener(v ->
        {
            if (!StringUtils.isEmpty(item.getUserid())) {
                PersonalInfomationHomeActivity.launchActivity(mFragment.getActivity(), item.getUserid());
            }
        });
        mItemTitleTimeTextView.setText(DateUtils.convertDateToCN(item.getCreatetime()));
        mItemTitleCalorieTextView.setVisibility(View.GONE);

        // The date header shows on the first row and on any row whose yyyy-MM-dd date differs from
        // the row above it in the fragment's data list. For example, if rows 0 to 2 share one day
        // and row 3 falls on the next day, headers appear only on rows 0 and 3.
        if (position == 0) {
            mItemTitleTimeLayout.setVisibility(View.VISIBLE);
        } else {
            String currentTime = DateUtils.convertDate(mFragment.data.get(position).getCreatetime(),"yyyy-MM-dd");
            String lastTime = DateUtils.convertDate(mFragment.data.get(position - 1).getCreatetime(),"yyyy-MM-dd");
            if(!currentTime.equals(lastTime)) {
                mItemTitleTimeLayout.setVisibility(View.VISIBLE);
            } else {
                mItemTitleTimeLayout.setVisibility(View.GONE);
            }
        }
        // Both branches set the listener, so a reused row cannot keep a picture tap from an
        // earlier item when the new item has no picture.
        if (!StringUtils.isEmpty(item.getMessageCardPic())) {
            mNormalSingContentImageview.setOnClickListener(v ->
            {
                String[] picUrls = new String[]{item.getMessageCardPic()};
                ImagePagerActivity.launchActivity(mFragment.getActivity(), 0, picUrls);
            });
        } else {
            mNormalSingContentImageview.setOnClickListener(null);
        }

        GlideUtil.loadRectangle(mFragment.getActivity(), item.getMessageCardPic(), mNormalSingContentImageview);
        GlideUtil.loadRectangle(mFragment.getActivity(), item.getMessageCardPic(), mWeekSingImageview);


        // These defaults come before the clock-type chain, so a type that matches no branch shows
        // the normal content layout.
        mNormalSignContentLayout.setVisibility(View.VISIBLE);
        mWeekSignContentLayout.setVisibility(View.GONE);


        // A canComment of 0 shows the comment action and 1 hides it. On a tap, a toast is shown
        // when isObServer is true. Otherwise the quick-reply screen opens with a CommentClockVO
        // that joins the current user's name, picture and server id with the clock, the poster and
        // the fragment's groupId.
        if (item.getCanComment() == 0) {
            mCommentTextView.setVisibility(View.VISIBLE);
            mCommentTextView.setOnClickListener((v) -> {
                if (!ApplicationEx.getInstance().isObServer()) {

                    ApplicationEx application = ApplicationEx.getInstance();
                    UserModel user = application.getCurrentUser();

                    CommentClockVO mCommentClockVO = new CommentClockVO();
                    mCommentClockVO.setClockId(item.getClockId());
                    mCommentClockVO.setClockType(item.getClockType());
                    mCommentClockVO.setCommentName(user.getNickName());
                    mCommentClockVO.setCommentPic(user.getPic());
                    mCommentClockVO.setCommentUserId(user.getServerId());
                    mCommentClockVO.setCustomerId(item.getUserid());
                    mCommentClockVO.setNickName(item.getNickName());
                    mCommentClockVO.setSlimCampId(item.getSlimCampId());
                    mCommentClockVO.setUserPic(item.getUserPic());
                    mCommentClockVO.setGroupId(mFragment.groupId);
                    mCommentClockVO.setImAccount(item.getImAccount());
                    mCommentClockVO.setPicUrl(item.getMessageCardPic());

                    CommentQuickReplyActivity.launchActivity(mFragment.getActivity(), mCommentClockVO);
                } else {
                    ToastUtil.show("没有评论权限");
                }

            });

        } else if (item.getCanComment() == 1) {
            mCommentTextView.setVisibility(View.GONE);
        }

        // The icon background, leave text and private marker are reset before the chain because
        // only some branches set them again. In the chain, the three meal types share the food
        // icon; weight and the four week types also show the private marker; week types swap to
        // the week layout; leave hides both content layouts and shows its content as text.
        CompatibleUtils.setBackgroundNull(mSingTypeImageview);
        //隐藏起来
        mLeaveContentTextView.setVisibility(View.GONE);
        mLeaveContentTextView.setText(null);
        //视图隐藏
        mPrivateView.setVisibility(View.GONE);

        //饮食
        if (item.getClockType() == Contants.ClockTypeEnum.DIET_BREAKFAST_TYPE || item.getClockType() == Contants.ClockTypeEnum.DIET_LUNCH_TYPE || item.getClockType() == Contants.ClockTypeEnum.DIET_DINNER_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_food);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);
        }
        //运动
        else if (item.getClockType() == Contants.ClockTypeEnum.EXERCISE_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_sport);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);
        } else if (item.getClockType() == Contants.ClockTypeEnum.WEIGHT_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_weight);
            mNormalSignContentLayout.setVisibility(View.VISIBLE);
            mWeekSignContentLayout.setVisibility(View.GONE);
            mPrivateView.setVisibility(View.VISIBLE);
        } else if (item.getClockType() == Contants.ClockTypeEnum.WEEK_FIRST_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_SECOND_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_THIRD_TYPE
                || item.getClockType() == Contants.ClockTypeEnum.WEEK_FORUTH_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_week);
            mNormalSignContentLayout.setVisibility(View.GONE);
            mWeekSignContentLayout.setVisibility(View.VISIBLE);
            mPrivateView.setVisibility(View.VISIBLE);
        } else if (item.getClockType() == Contants.ClockTypeEnum.LEAVE_TYPE) {
            mSingTypeImageview.setBackgroundResource(R.mipmap.camp_presonal_ic_leave);
            mNormalSignContentLayout.setVisibility(View.GONE);
            mWeekSignContentLayout.setVisibility(View.GONE);
            mLeaveContentTextView.setVisibility(View.VISIBLE);
            mLeaveContentTextView.setText(item.getContent());
        }

        //设置评论列表
        if (((ClockListByTypeDto) item).getClockCommentListDto() != null && ((ClockListByTypeDto) item).getClockCommentListDto().size() != 0) {
            // A non-empty comment list is copied into the holder's list, and a new adapter is set
            // on it. A null or empty one empties and hides the list, which leaves any existing
            // adapter on the now empty list.
            mCommentListView.setVisibility(View.VISIBLE);
            clockCommentListDto.clear();
            clockCommentListDto.addAll(((ClockListByTypeDto) item).getClockCommentListDto());
            adapter = new CommentAdapter(clockCommentListDto);
            mCommentListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            mCommentListView.setVisibility(View.GONE);
            clockCommentListDto.clear();
        }

        // The plan button appears only for a non-empty scheme URL when isNormalUser is false, and
        // a tap opens that URL in the web screen.
        if (!StringUtils.isEmpty(item.getSchemeUrl()) && (!ApplicationEx.getInstance().isNormalUser())) {
            mCampNotePlanBtn.setVisibility(View.VISIBLE);
            mCampNotePlanBtn.setOnClickListener((v)->
                X5WebViewActivity.launchActivity(v.getContext(),item.getSchemeUrl()));
        }else{
            mCampNotePlanBtn.setVisibility(View.GONE);
        }


    }

    /**
     * Appends a new comment to this row's list. It adds once for every entry in the fragment's
     * list whose clockId equals the comment's. If no bind has created adapter yet, it is created
     * here, and the comment list is shown.
     */
    public void updateCommentList(ClockCommentListDto clockCommentListDto) {

        // Each entry's clockId must be non-null, since equals is called on it. The comment goes
        // into the holder's list, not the fragment's entry, so a later bind of this holder
        // replaces it with that entry's own comments.
        for (int i = 0; i < mFragment.clockListByTypeDtoList.size(); i++) {
            ClockListByTypeDto clockListByTypeDto = mFragment.clockListByTypeDtoList.get(i);
            if (clockListByTypeDto.getClockId().equals(clockCommentListDto
                    .getClockId())) {
                SignByTypeListViewHolder.this.clockCommentListDto.add(clockCommentListDto);
                if (adapter == null) {
                    adapter = new CommentAdapter(SignByTypeListViewHolder.this.clockCommentListDto);
                    mCommentListView.setAdapter(adapter);
                }
                mCommentListView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

        }
    }
    /**
     * Caches the two text views of a comment row in that row's tag.
     */
    private static class CommentViewHolder {

        private TextView itemCommentNameTextView;
        private TextView itemCommentContentTextView;
    }

    /**
     * Lists the comments of one sign-in row. getCount and getItem read the list passed in, which
     * is the holder's own list.
     */
    public class CommentAdapter extends BaseAdapter {

        List<ClockCommentListDto> clockCommentListDto;

        private CommentAdapter(List<ClockCommentListDto> clockCommentListDto) {
            this.clockCommentListDto = clockCommentListDto;
        }


        @Override
        public int getCount() {
            return clockCommentListDto.size();
        }

        @Override
        public Object getItem(int i) {
            return clockCommentListDto.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {


            SignByTypeListViewHolder.CommentViewHolder holder;
            // A new row is inflated with the inflater set in initData and tagged with a fresh
            // CommentViewHolder. A reused row gets its holder back from the tag. In both cases the
            // two text views are looked up again.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.adapter_sign_list_comment_item, null);
                holder = new SignByTypeListViewHolder.CommentViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (SignByTypeListViewHolder.CommentViewHolder) convertView.getTag();
            }
            holder.itemCommentNameTextView = (TextView) convertView.findViewById(R.id.comment_name_textview);
            holder.itemCommentContentTextView = (TextView) convertView.findViewById(R.id.comment_content_textview);

            ClockCommentListDto commentDto = clockCommentListDto.get(position);
            // The name gets a full-width colon. Appending "" turns the content into a String, so a
            // null content shows as the text null.
            holder.itemCommentNameTextView.setText(commentDto.getCommentName() + "：");
            holder.itemCommentContentTextView.setText(commentDto.getContent() + "");
            return convertView;
        }

    }
}
