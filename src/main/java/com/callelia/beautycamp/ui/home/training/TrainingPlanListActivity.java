package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.training.fragment.TrainingPlanListFragment;
import com.callelia.beautycamp.utils.Utils;

/**
 * 我的运动方案: hosts TrainingPlanListFragment under a title bar. Opened from the exercise block of
 * the conversation list; a plan opens TrainingPlanDetailActivity.
 */
public class TrainingPlanListActivity extends BaseActivity {

    private static final String TAG_LIST = "trainingPlanList";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_plan_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        // After a re-creation the fragment manager has restored the list already.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            addFragment(TrainingPlanListFragment.newInstance(), TAG_LIST, R.id.content_fragment, false);
        }
    }

    public static void launchActivity(Context context) {
        if (context != null) {
            Utils.jumpUI(context, TrainingPlanListActivity.class, new Bundle());
        }
    }
}
