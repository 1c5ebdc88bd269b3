/*
 * Base activity that, on creation, loads and binds the layout a subclass names through
 * getLayoutId, configures swipe-to-close, runs the subclass init hook, then measures the screen
 * and stores its portrait size in the application object. A launcher intent that lands on a task
 * which already has a root closes itself at once. A loading view is shown and hidden through
 * guarded helpers that check the isDestroy flag, which onCreate clears and onDestroy sets.
 * Fragment swaps share one lock, and mCurrentFragmentIndex picks the animation direction.
 */
package com.callelia.beautycamp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.view.LogoLoadingView;

/**
 * BaseActivity 描述:全局activity基类对象
 */
public class BaseActivity extends AppCompatActivity {

    private String TAG = "BaseActivity";
    /**
     * Starts true so the dialog helpers do nothing before onCreate has run.
     */
    public boolean isDestroy = true;
    public AppConfig appConfig;
    // 切换fragment时使用的锁
    private final Object mClickLock = new Object();
    /**
     * Index last passed to replaceFragment; addFragment leaves it unchanged.
     */
    protected int mCurrentFragmentIndex = 0;

    // 屏幕大小，密度,宽，高
    protected float mDensity;
    protected int mScreenHeight;
    protected int mScreenWidth;

    public ApplicationEx applicationEx;

    protected LogoLoadingView logoLoadingView;
    protected InputMethodManager inputMethodManager;
    public View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        appConfig = AppConfig.getAppConfig(this);
        applicationEx = (ApplicationEx) getApplication();

        // A return of 0 means the subclass sets its own content, and ButterKnife binding is
        // skipped too.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }

        SwipeBackHelper.onCreate(this);
        // Swipe-back is disabled while ApplicationEx.isMainFinish is true.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(!ApplicationEx.isMainFinish) // 设置是否可滑动
                .setSwipeEdge(200) // 可滑动的范围。px。200表示为左边200px的屏幕
                .setSwipeEdgePercent(0.2f) // 可滑动的范围。百分比。0.2表示为左边20%的屏幕
                .setSwipeSensitivity(0.5f) // 对横向滑动手势的敏感程度。0为迟钝 1为敏感
                .setSwipeRelateEnable(false) // 是否与下一级activity联动(微信效果)。默认关
                .setSwipeRelateOffset(500) // activity联动时的偏移量。默认500px。
                .setClosePercent(0.8f);// 触发关闭Activity百分比
        // init runs before the metrics below are read, so mScreenWidth, mScreenHeight and mDensity
        // are still 0 inside init on first creation.
        init(savedInstanceState);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        // Width is kept as the shorter side: a 1920x1080 landscape display is stored as width
        // 1080, height 1920.
        if (mScreenWidth > mScreenHeight) {
            int i = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = i;
        }

        applicationEx.setWidthPixels(mScreenWidth);
        applicationEx.setHeightPixels(mScreenHeight);
        mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）


        // 从桌面图标再次启动且已有任务栈时,关闭这个重复的入口界面
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a MAIN intent carrying the launcher category counts as a duplicate entry;
            // returning early leaves inputMethodManager null for this closing instance.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    protected int getLayoutId() {
        return 0;
    }

    protected void init(Bundle savedInstanceState) {
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // The whole softInputMode value, which can also carry adjust flags, is compared against
        // the hidden state.
        if (this.getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View currentFocus = getCurrentFocus();
            // Without a focused view there is no window token to pass, so nothing is hidden.
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        SwipeBackHelper.onDestroy(this);
        // After this the dialog helpers become no-ops.
        isDestroy = true;
        LogUtil.i(TAG, "activity onDestroy===>" + TAG);
        super.onDestroy();
        System.gc();
    }

    public void showProgressDialog() {
        try {
            // Both isDestroy and isFinishing are checked before showing a window; any exception
            // from the view is printed, not rethrown.
            if (!isDestroy) {
                // Created lazily on first use and reused afterwards.
                if (logoLoadingView == null) {
                    logoLoadingView = new LogoLoadingView(this);
                }

                if (!logoLoadingView.isShowing() && !this.isFinishing()) {
                    logoLoadingView.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissProgressDialog() {
        try {
            if (!isDestroy) {
                if (logoLoadingView != null
                        && logoLoadingView.isShowing() && !this.isFinishing()) {
                    logoLoadingView.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void closeProgressDialog() {
        try {
            if (!isDestroy) {
                if (logoLoadingView != null
                        && logoLoadingView.isShowing() && !this.isFinishing()) {
                    // Uses close rather than dismiss, under the same guards as
                    // dismissProgressDialog.
                    logoLoadingView.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Must run before super.finish: once finishing, isFinishing returns true and
        // closeProgressDialog's guard would skip the close.
        this.closeProgressDialog();
        super.finish();
    }

    /**
     * Replaces whatever sits in container id; commitAllowingStateLoss does not throw after state
     * is saved, but the change may be lost on restore.
     */
    public void addFragment(Fragment f, String tag, int id, boolean animation) {
        synchronized (mClickLock) {
            FragmentManager fmanager = getSupportFragmentManager();
            FragmentTransaction ft = fmanager.beginTransaction();
            if (animation) {
                ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
            }
            ft.replace(id, f, tag);

            ft.commitAllowingStateLoss();
            mClickLock.notifyAll();
        }

    }

    /**
     * Example: current index 1, new index 3 slides in from the right; new index 0, or an equal
     * index, uses the backward animation. If commit throws after state is saved, the exception is
     * printed and mCurrentFragmentIndex keeps its old value.
     */
    protected void replaceFragment(BaseFragment fragment, int index, boolean anima) {
        // 用index作为tag替换容器中的fragment,并按前进/后退方向选择动画
        synchronized (mClickLock) {
            try {
                FragmentManager fmanager = getSupportFragmentManager();
                FragmentTransaction ft = fmanager.beginTransaction();
                if (anima) {
                    if (index > mCurrentFragmentIndex) {
                        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
                    } else {
                        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
                    }
                }
                // The tag is the index as text, so index 2 gets tag "2"; the layout must contain
                // R.id.content_fragment.
                ft.replace(R.id.content_fragment, fragment, "" + index);
                ft.commit();
                mCurrentFragmentIndex = index;

                mClickLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void replaceFragment(BaseFragment fragment, int index) {
        // Animates by default.
        replaceFragment(fragment, index, true);
    }


    protected void setEditError(EditText editText, String error) {
        // The field is made focusable before requestFocus so that the focus request can take
        // effect and the error shows on it.
        editText.setError(error);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

}
