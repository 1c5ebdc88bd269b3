package com.callelia.beautycamp.main;

import android.os.Bundle;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;

/**
 * The main screen that every log-in, finished profile and started app goes to.
 */
public class SmartMainActivity extends BaseActivity {

    /** Whether the conversation list shows the join-camp entry. */
    public static boolean isShowJoinCampImage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ApplicationEx.isMainFinish = false;
        ApplicationEx.mActivityMap.put(ApplicationEx.MainActClass, this);
    }

    @Override
    protected void onDestroy() {
        ApplicationEx.isMainFinish = true;
        super.onDestroy();
    }
}
