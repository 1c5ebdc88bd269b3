/*
 * Fragment for plan-summary check-in that reuses the sport check-in layout. sginType starts at 4,
 * and init replaces it with the "signType" argument when arguments are present.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.os.Bundle;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseFragment;

/**
 * 计划总结打卡
 *
 */

public class SummarySignFragment extends BaseFragment {

    int sginType = 4;

    public static SummarySignFragment newInstance() {
        SummarySignFragment fragment = new SummarySignFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_sport;
    }



    @Override
    public void init() {
        Bundle bundle=getArguments();
        if(null!=bundle){
            // Falls back to 4 when the bundle has no "signType" key.
            sginType=bundle.getInt("signType",4);
        }
    }




}
