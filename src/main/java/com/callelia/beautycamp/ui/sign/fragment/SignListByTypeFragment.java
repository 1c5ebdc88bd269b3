/*
 * Shows one camp's clock-in records for a single clock type as a paged list. A header lets the
 * user switch between the breakfast, lunch and dinner tabs or between up to four week tabs. Each
 * tab switch rewrites the shared clocktype and pageIndex, then reloads page one. For most types,
 * loading the list also schedules a second request for users who have not clocked in. That result
 * is drawn as up to five avatars in the header. The fragment registers with ClassConcrete in init
 * and unregisters in onDestroy, and while registered it handles a refresh event.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.sign.NoClockListActivity;
import com.callelia.beautycamp.ui.sign.viewholder.SignByTypeListViewHolder;
import com.callelia.beautycamp.ui.sign.vo.ClockListByTypeDto;
import com.callelia.beautycamp.ui.sign.vo.NoClockUserVO;
import com.callelia.beautycamp.utils.Contants.ClockTypeEnum;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The row model is ClockListByTypeDto. Refresh events arrive through ClassObserver only between
 * init and onDestroy.
 */
public class SignListByTypeFragment extends BaseListFragment<ClockListByTypeDto> implements ClassObserver {

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_personal_sign_list_item;
    }

    @Override
    public void loadData(boolean isRefresh) {
        RequestParams requestParams = new RequestParams();
        // pageIndex goes out as pageno with a fixed page size of 20. The header selectors reset
        // pageIndex to 1 before reloading, so a tab switch always requests the first page.
        requestParams.put("pageno", pageIndex);
        requestParams.put("pagesize", 20);
        requestParams.put("campid", campid);
        requestParams.put("clocktype", clocktype);
        requestParams.put("userid", applicationEx.getServerId());
        SignApi.getCampClockList(requestParams, getNaturalHttpResponseHandler());

        // Weight and leave types skip the no-clock request. Every other type posts it to the main
        // looper 500 ms after the list request is sent, not after it returns. For example,
        // EXERCISE_TYPE issues both calls, while WEIGHT_TYPE issues only the list call.
        if (clocktype != ClockTypeEnum.WEIGHT_TYPE && clocktype != ClockTypeEnum.LEAVE_TYPE) {
            //加载未打卡用户
            new Handler(Looper.getMainLooper()).postDelayed(() -> getNoClockList(), 500);
        }
    }

    /**
     * Requests the not-yet-clocked users for the current campid and clocktype, then hands the
     * outcome to the header holder. It dereferences mHeaderHolder, so the header must have been
     * created before the response arrives.
     */
    private void getNoClockList() {
        RequestParams params2 = new RequestParams();
        params2.put("campid", campid);
        params2.put("clocktype", clocktype);

        SignApi.getNoClockList(params2, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // The response can arrive after the fragment is gone. isDestroy keeps the callback
                // from touching the header in that case.
                if (!isDestroy) {
                    if (result.OK()) {
                        // The list is cleared before the new entries are added, so each load
                        // replaces the previous users rather than appending to them. Passing false
                        // then makes the header show the section.
                        noClockUserList.clear();
                        noClockUserList.addAll(NoClockUserVO.parseArray(result.getData()));
                        mHeaderHolder.createNoClockView(false);
                    } else {
                        // A non-OK result is handled like a network failure. Passing true makes
                        // createNoClockView empty the list and hide the section.
                        mHeaderHolder.createNoClockView(true);
                    }
                }
            }

            @Override
            public void onFailure(int error_no, String error_message, String reponse_error) {
                super.onFailure(error_no, error_message, reponse_error);
                if (!isDestroy) {
                    mHeaderHolder.createNoClockView(true);
                }
            }
        });
    }

    @Override
    public List<ClockListByTypeDto> parseData(String data) {
        // Only the first page resets the scroll position. Later pages are added without moving the
        // user's place in the list.
        if (pageIndex == getFirstPage()) {
            // The scroll reset runs 500 ms later on the main looper. Both views are null-checked
            // because the runnable runs after this method has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                if (pullToRefreshView != null) {
                    pullToRefreshView.scrollTo(0, 0);
                }
            }, 500);
        }
        // Parsing happens right away. The scroll reset above has only been scheduled.
        return ClockListByTypeDto.parseArray(data);
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View contentView) {
        // The reference is overwritten each time, so the field holds only the most recently
        // created row holder.
        signByTypeListViewHolder = new SignByTypeListViewHolder(contentView, this);
        return signByTypeListViewHolder;
    }

    public  static SignListByTypeFragment newInstance(){
        SignListByTypeFragment fragment = new SignListByTypeFragment();
        return fragment;
    }

    @Override
    public BaseRecyclerViewHolder createHeader(View contentView) {
        // The holder is created once and reused. As a result, its constructor, and with it
        // initHeaderView and the click listener setup, runs only on the first call.
        if (mHeaderHolder == null) {
            mHeaderHolder = new HeaderHolder(contentView);
        }
        return mHeaderHolder;
    }

    @Override
    public View getHeaderView() {
        // The header is inflated without a parent and cached. Every call returns the same view
        // that the header holder is built on.
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_sign_list_by_type_header, null);
        }
        return headerView;
    }

    @Override
    protected void expandOperate() {
        // The no-data text follows whether the base class data list is empty. It is toggled only
        // once both the adapter and the header holder exist.
        if (mAdapter != null && mHeaderHolder != null) {
            mHeaderHolder.showNoDataView(Utils.isListEmpty(data));
        }
    }

    @Override
    public void init() {

        // Registration here is paired with removeObserver in onDestroy.
        ClassConcrete.getInstance().addObserver(this);

        // The arguments are read before super.init(), so anything that setup triggers sees campid,
        // clocktype and totalWeek. Without a bundle, the strings stay null and the ints stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            campid = bundle.getString("campid");
            groupId = bundle.getString("groupId");
            clocktype = bundle.getInt("clocktype");
            totalWeek = bundle.getInt("totalWeek");
        }

        // The empty-state image and message are configured before the base setup runs.
        emptyLayout.setNoDataImageResId(R.mipmap.camp_presonal_def_note_none);
        emptyLayout.setNoDataContent("还没有打卡记录哦");

        super.init();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void postDataUpdate(Object o) {

    }

    @Override
    public boolean onDataUpdate(Object eventBean) {
        boolean isFinishEvent = false;
        EventBean mEventBean = (EventBean) eventBean;
        // Only type 2 events are handled. Among those, only the refresh_feed_list_item id triggers
        // onRefresh and returns true to mark the event as consumed. Every other event returns
        // false.
        if (2 == mEventBean.getType()) {

            switch (mEventBean.getClickId()) {
                case R.id.refresh_feed_list_item: {
                    onRefresh();
                    isFinishEvent = true;
                }
                break;
            }
        }

        return isFinishEvent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in init, so the singleton subject stops calling this
        // fragment.
        ClassConcrete.getInstance().removeObserver(this);
    }

    /**
     * getNoClockList fills this list. The header draws up to five avatars from it and passes the
     * whole list to NoClockListActivity.
     */
    private List<NoClockUserVO> noClockUserList = new ArrayList<NoClockUserVO>();
    public List<ClockListByTypeDto> clockListByTypeDtoList = new ArrayList<ClockListByTypeDto>();

    /**
     * Created lazily in createHeader. The no-clock callbacks and expandOperate go through this
     * field.
     */
    private HeaderHolder mHeaderHolder;

    private View headerView;

    public String campid;
    /**
     * Holds both the starting type from the arguments and the currently selected tab. The header
     * selectors overwrite it, so loadData and getNoClockList always use the active tab.
     */
    public int clocktype;
    public String groupId;

    /**
     * A value of 2 hides the third and fourth week tabs. For week types, the week bar is shown
     * only when the value is greater than 1.
     */
    private int totalWeek;

    SignByTypeListViewHolder signByTypeListViewHolder;

    /**
     * An inner class, so it reads and writes the fragment's clocktype, pageIndex, totalWeek and
     * noClockUserList directly. Its view fields are filled by the matching ViewBinder.
     */
    public class HeaderHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        @Bind(R.id.sign_type_top_bg_imageview)
        ImageView topBgImageView;

        @Bind(R.id.header_food_layout)
        LinearLayout headerFoodLayout;
        @Bind(R.id.header_food_breakfast_layout)
        LinearLayout headerFoodBreakfastLayout;
        @Bind(R.id.header_food_lunch_layout)
        LinearLayout headerFoodLunchLayout;
        @Bind(R.id.header_food_dinner_layout)
        LinearLayout headerFoodDinnerLayout;
        @Bind(R.id.header_food_breakfast_textview)
        TextView headerFoodBreakfastTextView;
        @Bind(R.id.header_food_lunch_textview)
        TextView headerFoodLunchTextView;
        @Bind(R.id.header_food_dinner_textview)
        TextView headerFoodDinnerTextView;
        @Bind(R.id.header_food_breakfast_view)
        View headerFoodBreakfastLineView;
        @Bind(R.id.header_food_lunch_view)
        View headerFoodLunchLineView;
        @Bind(R.id.header_food_dinner_view)
        View headerFoodDinnerLineView;

        @Bind(R.id.header_week_layout)
        LinearLayout headerWeekLayout;
        @Bind(R.id.header_week_first_layout)
        LinearLayout headerWeekFirstLayout;
        @Bind(R.id.header_week_second_layout)
        LinearLayout headerWeekSecondLayout;
        @Bind(R.id.header_week_third_layout)
        LinearLayout headerWeekThirdLayout;
        @Bind(R.id.header_week_fourth_layout)
        LinearLayout headerWeekFourthLayout;
        @Bind(R.id.header_week_first_textview)
        TextView headerWeekFirstTextView;
        @Bind(R.id.header_week_second_textview)
        TextView headerWeekSecondTextView;
        @Bind(R.id.header_week_third_textview)
        TextView headerWeekThirdTextView;
        @Bind(R.id.header_week_fourth_textview)
        TextView headerWeekFourthTextView;
        @Bind(R.id.header_week_first_view)
        View headerWeekFirstLineView;
        @Bind(R.id.header_week_second_view)
        View headerWeekSecondLineView;
        @Bind(R.id.header_week_third_view)
        View headerWeekThirdLineView;
        @Bind(R.id.header_week_fourth_view)
        View headerWeekFourthLineView;

        @Bind(R.id.no_clock_total_layout)
        RelativeLayout noClockTotalLayout;

        @Bind(R.id.all_clock_textview)
        TextView allClockDataView;

        @Bind(R.id.no_clock_layout)
        LinearLayout noClockLayout;

        @Bind(R.id.view_no_data_text)
        TextView noDataView;


        /**
         * initHeaderView dereferences the bound views right away, so they must already be
         * populated when the constructor calls it.
         */
        public HeaderHolder(View convertView) {
            super(convertView);
            initHeaderView();
        }

        /**
         * GONE rather than INVISIBLE, so the hidden message takes no layout space.
         */
        public void showNoDataView(boolean isShow) {
            if (isShow) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }

        /**
         * 初始化头部数据
         */
        private void initHeaderView() {
            // Both tab bars start hidden, and the type checks below reveal at most one of them.
            headerFoodLayout.setVisibility(View.GONE);
            headerWeekLayout.setVisibility(View.GONE);

            // Only exactly two weeks trims the tabs. With totalWeek 3, all four week tabs stay
            // visible.
            if (totalWeek == 2) {
                headerWeekThirdLayout.setVisibility(View.GONE);
                headerWeekFourthLayout.setVisibility(View.GONE);
            }

            headerFoodBreakfastLayout.setOnClickListener(this);
            headerFoodLunchLayout.setOnClickListener(this);
            headerFoodDinnerLayout.setOnClickListener(this);
            headerWeekFirstLayout.setOnClickListener(this);
            headerWeekSecondLayout.setOnClickListener(this);
            headerWeekThirdLayout.setOnClickListener(this);
            headerWeekFourthLayout.setOnClickListener(this);

            // Any of the three meal types shows the food tab bar with the food banner. The other
            // types only change the banner image, and an unlisted type keeps the layout's default
            // image.
            if (clocktype == ClockTypeEnum.DIET_BREAKFAST_TYPE || clocktype == ClockTypeEnum.DIET_LUNCH_TYPE || clocktype == ClockTypeEnum.DIET_DINNER_TYPE) {
                headerFoodLayout.setVisibility(View.VISIBLE);
                topBgImageView.setImageResource(R.mipmap.camp_note_img_top_food);
            } else if (clocktype == ClockTypeEnum.EXERCISE_TYPE) {
                topBgImageView.setImageResource(R.mipmap.camp_note_img_top_sport);
            } else if (clocktype == ClockTypeEnum.WEIGHT_TYPE) {
                topBgImageView.setImageResource(R.mipmap.camp_note_img_top_weight);
            } else if (clocktype == ClockTypeEnum.WEEK_FIRST_TYPE || clocktype == ClockTypeEnum.WEEK_SECOND_TYPE || clocktype == ClockTypeEnum.WEEK_THIRD_TYPE || clocktype == ClockTypeEnum.WEEK_FORUTH_TYPE) {
                // A camp with totalWeek 1 or 0 keeps the week bar hidden even when the type is a
                // week type.
                if (totalWeek > 1) {
                    headerWeekLayout.setVisibility(View.VISIBLE);
                } else {
                    headerWeekLayout.setVisibility(View.GONE);
                }
                topBgImageView.setImageResource(R.mipmap.camp_note_img_top_week);
            } else if (clocktype == ClockTypeEnum.LEAVE_TYPE) {
                topBgImageView.setImageResource(R.mipmap.camp_note_img_top_leave);
            }
            // Both selectors run with the starting clocktype and isLoad false. Only the one whose
            // group matches highlights a tab, and neither triggers a load. Both set pageIndex to 1
            // and leave clocktype unchanged.
            selectDietType(clocktype, false);
            selectWeekType(clocktype, false);
        }

        /**
         * A value of true means the request failed or returned a non-OK result. In that case the
         * list is emptied and the whole section is hidden.
         */
        public void createNoClockView(boolean hascontent) {

            // Avatars from an earlier call are removed first, so repeated loads never stack rows.
            noClockLayout.removeAllViews();

            if (hascontent) {//请求错误 不显示
                noClockUserList.clear();
                noClockTotalLayout.setVisibility(View.GONE);
            } else {
                noClockTotalLayout.setVisibility(View.VISIBLE);
            }
            // With no users, the all-clocked message is shown and the method returns before adding
            // any avatars or a click listener. This also happens after an error, because the list
            // was just cleared.
            if (noClockUserList == null || noClockUserList.size() == 0) {
                allClockDataView.setVisibility(View.VISIBLE);
                return;
            } else {
                allClockDataView.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int index = 0;
            for (NoClockUserVO noClockUserVO : noClockUserList) {
                index++;
                // index is incremented before the check, so entries 1 to 5 get an avatar and the
                // loop stops at the sixth. With 8 users, 5 avatars appear.
                if (index > 5) {
                    break;
                }
                View mItemView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_no_clock, null);
                ProfileImageView mProfileImageView = (ProfileImageView) mItemView.findViewById(R.id.profile_image);
                mProfileImageView.loadProfileImaage(noClockUserVO.getUserPic());
                noClockLayout.addView(mItemView, mParams);
            }

            // The click passes the full list, not only the five avatars shown, to
            // NoClockListActivity. The listener is set only when at least one user exists.
            noClockTotalLayout.setOnClickListener((view) -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("noClockUserVOList", (Serializable) noClockUserList);
                Utils.jumpUI(getActivity(), NoClockListActivity.class, false, false, bundle);
            });
        }

        /**
         * One-slot holders for the label and underline that are currently highlighted in each tab
         * group. The next selection uses them to restore the previous tab.
         */
        private TextView[] lastDietColorView = new TextView[1];
        private View[] lastDietLineView = new View[1];
        private TextView[] lastWeekColorView = new TextView[1];
        private View[] lastWeekLineView = new View[1];

        @Override
        public void onClick(View v) {
            // Each tab maps to its clock type and reloads through the selector with isLoad true.
            // Any other id is ignored.
            switch (v.getId()) {
                case R.id.header_food_breakfast_layout:
                    selectDietType(ClockTypeEnum.DIET_BREAKFAST_TYPE, true);
                    break;
                case R.id.header_food_lunch_layout:
                    selectDietType(ClockTypeEnum.DIET_LUNCH_TYPE, true);
                    break;
                case R.id.header_food_dinner_layout:
                    selectDietType(ClockTypeEnum.DIET_DINNER_TYPE, true);
                    break;
                case R.id.header_week_first_layout:
                    selectWeekType(ClockTypeEnum.WEEK_FIRST_TYPE, true);
                    break;
                case R.id.header_week_second_layout:
                    selectWeekType(ClockTypeEnum.WEEK_SECOND_TYPE, true);
                    break;
                case R.id.header_week_third_layout:
                    selectWeekType(ClockTypeEnum.WEEK_THIRD_TYPE, true);
                    break;
                case R.id.header_week_fourth_layout:
                    selectWeekType(ClockTypeEnum.WEEK_FORUTH_TYPE, true);
                    break;
            }
        }

        /**
         * 选择饮食界面
         */
        private void selectDietType(int chooseClocktype, boolean isLoad) {
            // The page and type are reset before any reload, so loadData requests the first page
            // of the chosen type.
            pageIndex = 1;
            clocktype = chooseClocktype;

            // The previously highlighted label returns to the default color and its underline is
            // hidden. Both slots are cleared before the new choice is recorded.
            if (lastDietColorView[0] != null) {
                lastDietColorView[0].setTextColor(Color.parseColor("#333333"));
                lastDietColorView[0] = null;
            }
            if (lastDietLineView[0] != null) {
                lastDietLineView[0].setVisibility(View.INVISIBLE);
                lastDietLineView[0] = null;
            }
            if (chooseClocktype == ClockTypeEnum.DIET_BREAKFAST_TYPE) {
                lastDietColorView[0] = headerFoodBreakfastTextView;
                lastDietLineView[0] = headerFoodBreakfastLineView;

            } else if (chooseClocktype == ClockTypeEnum.DIET_LUNCH_TYPE) {
                lastDietColorView[0] = headerFoodLunchTextView;
                lastDietLineView[0] = headerFoodLunchLineView;
            } else if (chooseClocktype == ClockTypeEnum.DIET_DINNER_TYPE) {
                lastDietColorView[0] = headerFoodDinnerTextView;
                lastDietLineView[0] = headerFoodDinnerLineView;
            }
            // The highlight is applied only when a meal type matched. For any other type, both
            // slots stay null and no food tab is highlighted.
            if (lastDietColorView[0] != null && lastDietLineView[0] != null) {
                lastDietColorView[0].setTextColor(Color.parseColor("#ffaa58"));
                lastDietLineView[0].setVisibility(View.VISIBLE);
            }

            // Only taps pass true. The initial call from initHeaderView leaves loading to the base
            // class.
            if (isLoad)
                loadData(true);
        }

        /**
         * 选择周次界面
         */
        private void selectWeekType(int chooseClocktype, boolean isLoad) {
            pageIndex = 1;
            clocktype = chooseClocktype;

            if (lastWeekColorView[0] != null) {
                lastWeekColorView[0].setTextColor(Color.parseColor("#333333"));
                lastWeekColorView[0] = null;
            }
            if (lastWeekLineView[0] != null) {
                lastWeekLineView[0].setVisibility(View.INVISIBLE);
                lastWeekLineView[0] = null;
            }

            if (chooseClocktype == ClockTypeEnum.WEEK_FIRST_TYPE) {

                // Labels are written only during initial setup. They mark the starting week as the
                // current one and the fourth tab as the end of camp. Later taps only move the
                // highlight, so the labels keep describing the starting week.
                if (!isLoad) {
                    headerWeekFirstTextView.setText("本周");
                    headerWeekSecondTextView.setText("第2周");
                    headerWeekThirdTextView.setText("第3周");
                    headerWeekFourthTextView.setText("结营");
                }

                lastWeekColorView[0] = headerWeekFirstTextView;
                lastWeekLineView[0] = headerWeekFirstLineView;

            } else if (chooseClocktype == ClockTypeEnum.WEEK_SECOND_TYPE) {
                if (!isLoad) {
                    headerWeekFirstTextView.setText("第1周");
                    headerWeekSecondTextView.setText("本周");
                    headerWeekThirdTextView.setText("第3周");
                    headerWeekFourthTextView.setText("结营");
                }

                lastWeekColorView[0] = headerWeekSecondTextView;
                lastWeekLineView[0] = headerWeekSecondLineView;
            } else if (chooseClocktype == ClockTypeEnum.WEEK_THIRD_TYPE) {

                if (!isLoad) {
                    headerWeekFirstTextView.setText("第1周");
                    headerWeekSecondTextView.setText("第2周");
                    headerWeekThirdTextView.setText("本周");
                    headerWeekFourthTextView.setText("结营");
                }

                lastWeekColorView[0] = headerWeekThirdTextView;
                lastWeekLineView[0] = headerWeekThirdLineView;
            } else if (chooseClocktype == ClockTypeEnum.WEEK_FORUTH_TYPE) {
                if (!isLoad) {
                    headerWeekFirstTextView.setText("第1周");
                    headerWeekSecondTextView.setText("第2周");
                    headerWeekThirdTextView.setText("第3周");
                    headerWeekFourthTextView.setText("本周");
                }

                lastWeekColorView[0] = headerWeekFourthTextView;
                lastWeekLineView[0] = headerWeekFourthLineView;
            }

            // Highlights the new tab only when a week type matched. Otherwise no week tab stays
            // highlighted.
            if (lastWeekColorView[0] != null && lastWeekLineView[0] != null) {
                lastWeekColorView[0].setTextColor(Color.parseColor("#ffaa58"));
                lastWeekLineView[0].setVisibility(View.VISIBLE);
            }
            if (isLoad)
                loadData(true);
        }
    }
}
