/*
 * Shows a paged list of the user's training plans, with its own empty state. The overrides give
 * the base list fragment its page layout and row layout. They also supply a request for the page
 * in pageIndex, parsing of the response text into TrainingPlanVO items, and one
 * TrainingPlanViewHolder per row. When the list opens, init marks a fixed chat conversation as
 * read and wires the empty-state button, which opens X5WebViewActivity. Each holder fills its row
 * from its item and opens the plan detail screen on tap.
 */
package com.callelia.beautycamp.ui.home.training.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.MessageTimestamp;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.TrainingApi;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.training.TrainingPlanDetailActivity;
import com.callelia.beautycamp.ui.home.training.vo.TrainingPlanVO;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class TrainingPlanListFragment extends BaseListFragment<TrainingPlanVO> implements View.OnClickListener {

    @Bind(R.id.empty_data_btn)
    TextView emptyDataBtn;
    @Bind(R.id.empty_data_layout)
    RelativeLayout emptyDataLayout;

    public TrainingPlanListFragment() {
    }

    public static TrainingPlanListFragment newInstance() {
        TrainingPlanListFragment fragment = new TrainingPlanListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_training_plan_list;
    }

    @Override
    public void init() {
        super.init();
        // Opening the list clears unread messages in the conversation with this fixed id. The null
        // check covers the case where no such conversation is found.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("syt_exercisescheme");
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        // The listener is this fragment, and onClick below reacts only to this button.
        emptyDataBtn.setOnClickListener(this);
    }

    @Override
    public boolean isShowEmptyLayout() {
        // Returns false, while showEmptyLayout below shows this fragment's own emptyDataLayout in
        // place of the base emptyLayout.
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_training_plan;
    }

    @Override
    public void loadData(boolean isRefresh) {
        // The request is keyed by the application's server id and the current pageIndex. Its
        // response goes to the handler from getNaturalHttpResponseHandler.
        TrainingApi.getTrainingPlan(getNaturalHttpResponseHandler(), applicationEx.getServerId(), pageIndex);
    }

    @Override
    protected void showEmptyLayout() {

        // Returns early while the root view or the list is null, so no visibility is set on views
        // that are not there.
        if (mView == null || recyclerView == null){
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The base emptyLayout is always hidden, and exactly one of the list and emptyDataLayout
        // ends up visible.
        emptyLayout.setVisibility(View.GONE);
        // A null adapter counts as not empty, so the list stays visible. Only an adapter that
        // reports 0 items swaps in emptyDataLayout.
        if (adapter != null && adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public List<TrainingPlanVO> parseData(String result) {
        return TrainingPlanVO.parseArray(result);
    }

    @Override
    public com.callelia.beautycamp.base.BaseRecyclerViewHolder createHolder(View itemView) {
        return new TrainingPlanViewHolder(itemView);
    }


    /**
     * Row holder that fills the banner, status icon, name, week and time of one TrainingPlanVO. A
     * tap on the row opens the plan's detail screen.
     */
    public static class TrainingPlanViewHolder extends BaseRecyclerViewHolder<TrainingPlanVO> {

        @Bind(R.id.time_text)
        TextView timeText;

        @Bind(R.id.week_text)
        TextView weekText;

        @Bind(R.id.name_text)
        TextView nameText;

        @Bind(R.id.status_img)
        ImageView statusImg;

        @Bind(R.id.view_img)
        ImageView viewImg;

        /**
         * Corner radius of the banner in pixels, from 4dp.
         */
        int radius = DisplayUtils.dip2px(getContext(), 4);
        /**
         * The banner height is 0.377 of the screen width less 30dp. For example, if dip2px gives
         * 90 px for 30dp on a 1080 px wide screen, (1080 - 90) * 0.377 = 373.23, and the int cast
         * gives 373.
         */
        int height = (int) ((ApplicationEx.getInstance().getWidthPixels() - DisplayUtils.dip2px(getContext(), 30)) * 0.377);

        public TrainingPlanViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData() {
            if (item == null) {
                return;
            }

            // The banner height is set on every bind, so recycled rows keep the same size. The
            // layout params are changed in place.
            ViewGroup.LayoutParams lp = viewImg.getLayoutParams();
            lp.height = height;
            GlideUtil.loadCommonImage(getContext(), item.getBannerUrl(), R.mipmap.camp_common_plan_banner, viewImg, radius);

            // A status of 0 shows the in-progress icon; any other value shows the finished icon.
            if (item.getStatus() == 0) {
                statusImg.setBackgroundResource(R.mipmap.camp_fangan_ic_doing);
            } else {
                statusImg.setBackgroundResource(R.mipmap.camp_fangan_ic_finished);
            }
            nameText.setText(item.getName());
            weekText.setText(item.getWeeks());
            // createDate must match the pattern "yyyy-MM-dd HH:mm:ss". The parsed date is then
            // formatted by MessageTimestamp.getChatMessageStr for display.
            timeText.setText(MessageTimestamp.getChatMessageStr(DateUtils.parseDate(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));

            // The lambda reads the holder's item field at tap time, not at bind time. The last
            // launch argument is always 0.
            itemView.setOnClickListener(v -> {
                TrainingPlanDetailActivity.launchActivity(v.getContext(),
                        item.getSportId(),
                        item.getUserExerciseId(),
                        item.getSlimCampId(),
                        item.getName(), 0);
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Only the empty-state button is handled. It opens X5WebViewActivity with null as the
        // second argument.
        switch (v.getId()) {
            case R.id.empty_data_btn:
                X5WebViewActivity.launchActivity(getActivity(), null);
                break;
        }
    }
}
