package com.callelia.beautycamp.ui.home.welfare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.welfare.fragment.MyCouponFragment;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.utils.Utils;

/**
 * Hosts the coupon list; the extras become the fragment's arguments. Type -1 is the user's own
 * coupons, -2 the expired ones, and 0, 1 or 3 picks a coupon of that row for a pay screen, which
 * gets it back in onActivityResult (REQUEST_CHOOSE) as extra "couponsVO".
 */
public class MyCouponListActivity extends BaseActivity {

    /** The request code the pay screens check for a picked coupon. */
    public static final int REQUEST_CHOOSE = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.qm_activity_fragment_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        int type = getIntent().getIntExtra("type", -1);
        ((TextView) findViewById(R.id.title_page_name)).setText(
                type == -1 ? "我的优惠券" : type == -2 ? "过期优惠券" : "选择优惠券");
        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        MyCouponFragment fragment = MyCouponFragment.newInstance();
        fragment.setArguments(getIntent().getExtras());
        replaceFragment(fragment, 0, false);
    }

    public static void launchActivity(Context ctx, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Utils.jumpUI(ctx, MyCouponListActivity.class, bundle);
    }

    /**
     * Picking mode: the coupon already applied for this row (or null) is shown ticked.
     */
    public static void launchActivity(Context ctx, int type, String camptypeid, int malltype, QMallCouponVO vo) {
        Intent intent = new Intent(ctx, MyCouponListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("camptypeid", camptypeid);
        intent.putExtra("malltype", malltype);
        if (vo != null) {
            intent.putExtra("vo", vo);
        }
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, REQUEST_CHOOSE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
