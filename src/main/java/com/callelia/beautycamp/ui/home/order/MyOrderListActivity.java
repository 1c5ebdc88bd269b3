package com.callelia.beautycamp.ui.home.order;

import android.os.Bundle;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.order.fragment.MyOrderCampFragment;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

/**
 * 我的订单: hosts the camp order list. A row's "buy again" posts
 * qmall_order_list_finish_activity_check_tab_message, on which this screen opens the mall home
 * page and closes.
 */
public class MyOrderListActivity extends BaseActivity implements ClassObserver {

    @Override
    protected int getLayoutId() {
        return R.layout.qm_activity_fragment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ((TextView) findViewById(R.id.title_page_name)).setText("我的订单");
        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        ClassConcrete.getInstance().addObserver(this);
        replaceFragment(MyOrderCampFragment.newInstance(), 0, false);
    }

    @Override
    public void postDataUpdate(Object data) {
    }

    @Override
    public boolean onDataUpdate(Object data) {
        if (data instanceof EventBean
                && ((EventBean) data).getClickId() == R.id.qmall_order_list_finish_activity_check_tab_message) {
            // Without a url the web screen loads the mall home page.
            Utils.jumpUI(this, X5WebViewActivity.class);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addObserver in init.
        ClassConcrete.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
