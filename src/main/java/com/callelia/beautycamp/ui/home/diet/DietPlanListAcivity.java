package com.callelia.beautycamp.ui.home.diet;

import android.content.Context;
import android.os.Bundle;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.diet.fragment.DietPlanListFragment;
import com.callelia.beautycamp.utils.Utils;

/**
 * 我的饮食方案: hosts DietPlanListFragment under a title bar. Opened from the diet block of the
 * conversation list; a plan opens its H5 page. ("Acivity" is the spelling its caller uses.)
 */
public class DietPlanListAcivity extends BaseActivity {

    private static final String TAG_LIST = "dietPlanList";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diet_plan_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        // After a re-creation the fragment manager has restored the list already.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            addFragment(DietPlanListFragment.newInstance(), TAG_LIST, R.id.content_fragment, false);
        }
    }

    public static void launchActivity(Context context) {
        if (context != null) {
            Utils.jumpUI(context, DietPlanListAcivity.class, new Bundle());
        }
    }
}
