/*
 * Abstract base activity that loads and binds a subclass layout, runs SwipeBackHelper through its
 * create, post-create and destroy steps, calls the init hook, and stores the portrait screen size
 * in the application object. TAG is set to the runtime subclass name so that the lifecycle logs
 * name the concrete activity. The loading view is guarded by the isDestroy flag, which onCreate
 * clears and onDestroy sets. The class also has helpers to start activities by class with optional
 * extras, show toasts, play a beep, and swap fragments under a lock while tracking
 * mCurrentFragmentIndex to pick the animation direction.
 */
package com.callelia.beautycamp.base;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.view.LogoLoadingView;

/**
 * BaseFragmentActivity 描述:全局activity基类对象
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Replaced by getClass().getSimpleName() in onCreate and onResume.
     */
    private String TAG = "BaseActivity";
    protected AppConfig appConfig;
    public ApplicationEx applicationEx;
    // 切换fragment时使用的锁
    private final Object mClickLock = new Object();
    /**
     * True before onCreate and after onDestroy; the dialog helpers check it.
     */
    public boolean isDestroy = true;
    /**
     * Last index given to replaceFragment; compared with the next index to choose the slide
     * direction.
     */
    protected int mCurrentFragmentIndex = 0;

    // 屏幕大小，密度,宽，高
    protected float mDensity;
    protected int mScreenHeight;
    protected int mScreenWidth;
    protected LogoLoadingView logoLoadingView;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    protected final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding lets the same player be started again from the beginning; it only takes effect
        // on players that a subclass registers it with, because playBeep does not attach it.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    protected BaseFragmentActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        isDestroy = false;

        // A return of 0 means the subclass sets its own content, and ButterKnife binding is
        // skipped.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }

        // Registers the page before its settings are chained below; onPostCreate and onDestroy
        // complete the helper's lifecycle.
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(!ApplicationEx.isMainFinish) // 设置是否可滑动
                .setSwipeEdge(200) // 可滑动的范围。px。200表示为左边200px的屏幕
                .setSwipeEdgePercent(0.2f) // 可滑动的范围。百分比。0.2表示为左边20%的屏幕
                .setSwipeSensitivity(0.5f) // 对横向滑动手势的敏感程度。0为迟钝 1为敏感
                .setSwipeRelateEnable(false) // 是否与下一级activity联动(微信效果)。默认关
                .setSwipeRelateOffset(500) // activity联动时的偏移量。默认500px。
                .setClosePercent(0.8f);// 触发关闭Activity百分比
        // Assigned before init so subclasses can use appConfig and applicationEx there; the screen
        // fields are still 0 during init.
        appConfig = AppConfig.getAppConfig(this);
        applicationEx = (ApplicationEx) getApplication();
        init(savedInstanceState);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        // Keeps width as the shorter side: a 2560x1440 landscape reading is stored as width 1440,
        // height 2560.
        if (mScreenWidth > mScreenHeight) {
            int i = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = i;
        }

        applicationEx.setWidthPixels(mScreenWidth);
        applicationEx.setHeightPixels(mScreenHeight);
        mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after the framework's own onPostCreate.
        SwipeBackHelper.onPostCreate(this);
    }

    protected void setEditError(EditText editText, String error) {
        editText.setError(error);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    protected void showShortToast(int resId) {
        // resId is resolved through getString, so an unknown id throws
        // Resources.NotFoundException.
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按类启动Activity并等待结果
     **/
    protected void startActivityForResult(Class<?> pClass,
                                          int requestCode) {
        // Passes a null bundle, so no extras are added.
        startActivityForResult(pClass, null, requestCode);
    }

    /**
     * 直接启动Activity
     */
    protected void startUpActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        // Explicit intent that targets cls inside this app's context.
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 按类启动Activity并等待结果,可附带参数
     **/
    protected void startActivityForResult(Class<?> pClass,
                                          Bundle pBundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // The result comes back to onActivityResult with this requestCode; a negative code starts
        // the activity without any result being delivered.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "activity onStart===>" + TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume; only an activity whose simple name is exactly
        // "SplashActivity" skips the resume log.
        TAG = getClass().getSimpleName();
        if (!TAG.equals("SplashActivity")) {
            LogUtil.i(TAG, "activity onResume===>" + TAG);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "activity onPause===>" + TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "activity onStop===>" + TAG);
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        SwipeBackHelper.onDestroy(this);
        try {
            // Dismisses directly, without the isFinishing guard that dismissProgressDialog
            // applies, which would skip a dismiss while finishing.
            if (logoLoadingView != null && logoLoadingView.isShowing()) {
                logoLoadingView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the dismiss above, so the dialog helpers become no-ops for the rest of
        // teardown.
        isDestroy = true;
        LogUtil.i(TAG, "activity onDestroy===>" + TAG);
        super.onDestroy();
        System.gc();
    }

    /**
     * Example: from index 2, index 4 slides in from the right; index 1 or 2 uses the backward
     * animation. If commit throws because state is already saved, the error is printed and
     * mCurrentFragmentIndex is left unchanged.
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

                // The tag is the index as text, so index 4 gets tag "4"; the layout must contain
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


    public void showProgressDialog() {
        try {
            if (!isDestroy) {
                // Created lazily on first call and reused afterwards.
                if (logoLoadingView == null) {
                    logoLoadingView = new LogoLoadingView(this);
                }

                // Not shown again if already visible, and never shown while the activity is
                // finishing.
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
                // Nothing happens if the view was never created, is hidden, or the activity is
                // finishing.
                if (logoLoadingView != null
                        && logoLoadingView.isShowing() && !this.isFinishing()) {
                    logoLoadingView.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 需要时播放提示音
     */
    protected void playBeep(MediaPlayer mediaPlayer, boolean mPlayBeep) {
        // Does nothing when mPlayBeep is false or the player is null; the caller must supply a
        // prepared player.
        if (mPlayBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

}
