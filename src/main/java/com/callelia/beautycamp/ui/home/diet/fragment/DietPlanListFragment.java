/*
 * Shows the user's paged list of diet plans, with each row opening that plan's web page, and
 * replaces the base list's empty view with its own empty-state layout. BaseListFragment drives the
 * flow: loadData requests a page, parseData turns the response text into DietPlanVO items,
 * createHolder builds a DietPlanViewHolder for a row and the holder's initData fills it. Opening
 * the screen also marks every message of one chat conversation as read.
 */
package com.callelia.beautycamp.ui.home.diet.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.MessageTimestamp;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.DietApi;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.diet.vo.DietPlanVO;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class DietPlanListFragment extends BaseListFragment<DietPlanVO> implements View.OnClickListener {

    @Bind(R.id.empty_data_btn)
    TextView emptyDataBtn;
    @Bind(R.id.empty_data_layout)
    RelativeLayout emptyDataLayout;

    public static DietPlanListFragment newInstance(){
        DietPlanListFragment fragment = new DietPlanListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diet_play_list;
    }

    @Override
    public void init() {
        super.init();
        // getConversation can return null when no such conversation exists, hence the check.
        // Opening the list then counts as reading that conversation's messages.
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation("syt_dietscheme");
        if(emConversation != null){
            emConversation.markAllMessagesAsRead();
        }
        emptyDataBtn.setOnClickListener(this);
    }

    /**
     * Returns false to the base class's empty-layout switch; the empty state is handled by the
     * showEmptyLayout override below.
     */
    @Override
    public boolean isShowEmptyLayout() {
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_training_plan;
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // isRefresh is not used here. Which page is fetched depends only on the base class's
        // pageIndex, and the user's server id selects whose plans come back.
        DietApi.getDietPlan(getNaturalHttpResponseHandler(), applicationEx.getServerId(), pageIndex);
    }

    @Override
    protected void showEmptyLayout() {
        // Returns early when the fragment view or the list is not available, since the layouts
        // touched below would be missing.
        if(mView == null || recyclerView==null){
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The base empty layout is always hidden. With no adapter or zero items, such as an empty
        // first page, the list is hidden and the custom empty layout shown; otherwise the reverse.
        emptyLayout.setVisibility(View.GONE);
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<DietPlanVO> parseData(String result) {
        List<DietPlanVO> vos = DietPlanVO.parseArray(result);
        return vos;
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return new DietPlanViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_data_btn:
                // The empty-state button opens the web view activity.
                X5WebViewActivity.launchActivity(getActivity(), "");
                break;
        }
    }

    public static class DietPlanViewHolder extends BaseRecyclerViewHolder<DietPlanVO>{
        @Bind(R.id.time_text)
        TextView timeText;
        @Bind(R.id.name_text)
        TextView nameText;
        @Bind(R.id.status_img)
        ImageView statusImg;
        @Bind(R.id.view_img)
        ImageView viewImg;
        @Bind(R.id.week_text)
        TextView weekText;
        /**
         * Field initializers run after super(itemView) returns, so these sizes are computed once
         * for each row holder when it is created.
         */
        int radius = DisplayUtils.dip2px(getContext(), 4);
        /**
         * The banner height is 0.377 of the screen width minus 30dp. For example, on a 1080px-wide
         * screen where 30dp is 90px, (1080 - 90) * 0.377 = 373.23, which the cast truncates to
         * 373px.
         */
        int height = (int)((ApplicationEx.getInstance().getWidthPixels() - DisplayUtils.dip2px(getContext(),30))*0.377);

        public DietPlanViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData() {
            if(item!=null){

                // The height is set before the image load so the banner keeps the computed size.
                viewImg.getLayoutParams().height = height;

                GlideUtil.loadCommonImage(getContext(),item.getBannerUrl(),R.mipmap.camp_common_plan_banner,viewImg,radius);
                // Status 0 shows the in-progress icon, and any other value shows the finished
                // icon.
                if(item.getStatus() == 0) {
                    statusImg.setBackgroundResource(R.mipmap.camp_fangan_ic_doing);
                }else{
                    statusImg.setBackgroundResource(R.mipmap.camp_fangan_ic_finished);
                }
                nameText.setText(item.getName());
                weekText.setText(item.getWeeks());
                // createDate must match yyyy-MM-dd HH:mm:ss to be parsed before it is formatted as
                // a chat-style timestamp.
                timeText.setText(MessageTimestamp.getChatMessageStr(DateUtils.parseDate(item.getCreateDate(),"yyyy-MM-dd HH:mm:ss")));

                // A new listener is set on every bind. When clicked, it reads the holder's item
                // field, records an analytics event and then opens the plan's URL.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAnalytics.sharedInstance().recordD28("5959e8c73ef8b0154c9b7ba2");
                        X5WebViewActivity.launchActivity(getContext(), item.getUrl());
                    }
                });
            }

        }
    }

}
