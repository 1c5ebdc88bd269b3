/*
 * Shows the profit screen: it reuses the shared fragment-list layout, sets the title and a back
 * action, and puts a new MyProfitFragment in place.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.os.Bundle;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.welfare.fragment.MyProfitFragment;

/**
 * 我的福利: hosts the profit list of the invited friends' orders.
 */
public class MyWelfareActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // The same layout as the coupon list; it provides title_page_name and title_left, which
        // init looks up.
        return R.layout.qm_activity_fragment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ((TextView) findViewById(R.id.title_page_name)).setText("我的福利");
        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        replaceFragment(MyProfitFragment.newInstance(), 0, false);
    }
}
