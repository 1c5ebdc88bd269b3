/*
 * Shows a three-page full-screen guide in a ViewPager with a row of dot indicators and a start
 * button that appears only on the last page. initView inflates the pages and builds one indicator
 * per page, so the indicator list and the pages share the same index. The page-change listener
 * uses that index to move the selected dot and toggle the button. Pressing the button sets the
 * "perf_first_startup" flag to "1", which SplashActivity reads to skip this guide on later
 * launches, and then jumps to the login screen.
 */
package com.callelia.beautycamp.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.wheel.widget.adapters.GuidePagerAdatper;

import java.util.ArrayList;

/**
 * <p/>
 * 引导页面
 */
public class LoadGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 指示器布局
     */
    private LinearLayout mGuidePageTabLayout;
    /**
     * 立即使用按钮
     */
    private Button mUpdataGo;
    /**
     * 引导页ViewPager
     */
    private ViewPager mViewPager;
    /**
     * 页面的view容器
     */
    private ArrayList<View> mViewList;

    /**
     * One background image view per page, added in page order.
     */
    private ArrayList<ImageView> mBackGroundViewList = new ArrayList<ImageView>();

    /**
     * 指示器容器
     */
    private ArrayList<View> mGuidePageTabList = new ArrayList<View>();

    /**
     * Touch listener from TouchedAnimationUtil, attached to the start button in initView.
     */
    private View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_load_guide);
        initView();
        // Must follow initView, because it registers listeners on mUpdataGo and mViewPager, which
        // are null until initView finds them.
        registListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mUpdataGo = (Button) findViewById(R.id.guide_go);
        mGuidePageTabLayout = (LinearLayout) findViewById(R.id.guide_page_round_layout);
        mUpdataGo.setOnTouchListener(onToucDarkListenerWithAnimation);
        // Hidden at first because page 0 is shown first; onPageSelected makes it visible only on
        // page 2.
        mUpdataGo.setVisibility(View.GONE);

        GuidePagerAdatper mGuidePagerAdatper;
        mViewList = new ArrayList<View>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The page count of 3 is repeated in the switch below and in onPageSelected; they must all
        // change together.
        for (int i = 0; i < 3; i++) {
            View mGuidePage = layoutInflater.inflate(
                    R.layout.guide_page, null);
            ImageView mImageViewBackGround = (ImageView) mGuidePage
                    .findViewById(R.id.guide_image_background);
            mViewList.add(mGuidePage);

            //创建指示器页面
            createPageTab();
            mBackGroundViewList.add(mImageViewBackGround);
            switch (i) {
                case 0:
                    mImageViewBackGround.setBackgroundResource(R.mipmap.guide_01);
                    break;
                case 1:
                    mImageViewBackGround.setBackgroundResource(R.mipmap.guide_02);
                    break;
                case 2:
                    mImageViewBackGround.setBackgroundResource(R.mipmap.guide_03);
                    break;
            }

        }
        //创建适配器
        mGuidePagerAdatper = new GuidePagerAdatper(mViewList);

        mViewPager.setAdapter(mGuidePagerAdatper);
    }

    /**
     * 创建指示器页面
     */
    private void createPageTab() {
        // 5 dp converted to pixels, used as the left and right margin between dots.
        int margins = DisplayUtils.dip2px(this, 5);

        ImageView mGuidPageTab = new ImageView(this);
        mGuidPageTab.setBackgroundResource(R.drawable.icon_load_guide_s);
        // Only the first dot gets the selected drawable: for i = 0 the list is empty and keeps
        // "_s"; for i = 1 and 2 the size is non-zero, so "_n" replaces it.
        if (mGuidePageTabList.size() != 0) {
            mGuidPageTab.setBackgroundResource(R.drawable.icon_load_guide_n);
        }
        LinearLayout.LayoutParams mPageTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPageTabParams.setMargins(margins, 0, margins, 0);
        mGuidPageTab.setLayoutParams(mPageTabParams);
        // Added to the list and to the layout in the same order, keeping list index equal to
        // on-screen position.
        mGuidePageTabList.add(mGuidPageTab);
        mGuidePageTabLayout.addView(mGuidPageTab);
    }

    private void registListener() {
        mUpdataGo.setOnClickListener(this);
        // mPageChangeListener is a field initializer, so it already exists by the time init runs.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.guide_go:
                // The value "1" makes SplashActivity's jumpUi stop routing to this guide.
                appConfig.set("perf_first_startup", "1");
                Utils.jumpUI(this, LoginMainActivity.class,false,true);
                break;
        }
    }

    /**
     * 页面改变监听器
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the last page (index 2) shows the start button; any other page hides it again,
            // for example after swiping back.
            switch (arg0) {
                case 2:
                    mUpdataGo.setVisibility(View.VISIBLE);
                    break;
                default:
                    mUpdataGo.setVisibility(View.GONE);
                    break;
            }
            // Marks the dot at the selected index and resets the rest: for arg0 = 1, dot 1 gets
            // "_s" and dots 0 and 2 get "_n". This relies on the list holding exactly three dots.
            for (int i = 0; i < 3; i++) {
                if (arg0 == i) {
                    mGuidePageTabList.get(i).setBackgroundResource(R.drawable.icon_load_guide_s);
                } else {
                    mGuidePageTabList.get(i).setBackgroundResource(R.drawable.icon_load_guide_n);
                }
            }
        }
    };
}
