/*
 * Builds its children in code, stacked and centred: an image, a spinner, then a text. setErrorType
 * sets which of them show, and with what image and text, for each state. It also sets whether the
 * layout is clickable. The layout's own click listener is a gate that passes taps to the caller's
 * listener only in the error state. The no-data image and text can be changed at any time, and
 * they take effect at once if that state is showing.
 */
package com.callelia.beautycamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callelia.beautycamp.R;

/**
 * 列表的空/加载中/出错占位视图.
 * setErrorType takes one of the four codes below. Only the error state reacts to taps, so in the
 * other states touches reach whatever lies under this view.
 */
public class EmptyLayout extends LinearLayout {

    /** 网络出错, tap to retry through the layout click listener. */
    public static final int NETWORK_ERROR = 1;
    /** 加载中 */
    public static final int NETWORK_LOADING = 2;
    /** 无数据 */
    public static final int NODATA = 3;
    /** 隐藏 */
    public static final int HIDE_LAYOUT = 4;

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    private int mErrorState = HIDE_LAYOUT;
    /**
     * Defaults for the no-data state. They are kept here so that each setErrorType(NODATA) applies
     * the latest values.
     */
    private int mNoDataImageResId = R.mipmap.banner_ic_empty;
    private String mNoDataContent = "暂无数据";
    /**
     * Kept apart from the View's own click listener, which initView uses as the gate.
     */
    private View.OnClickListener mLayoutClickListener;

    public EmptyLayout(Context context) {
        super(context);
        initView(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The order of the addView calls fixes the vertical order: image, spinner, text.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        int padding = dp(context, 16);
        setPadding(padding, padding, padding, padding);

        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(dp(context, 36), dp(context, 36)));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(0xFF999999);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 12);
        addView(mTextView, textParams);

        // Installs the gate once. setOnClickListener also turns clicking on, so setErrorType below
        // turns it off again.
        super.setOnClickListener(v -> {
            if (mErrorState == NETWORK_ERROR && mLayoutClickListener != null) {
                mLayoutClickListener.onClick(v);
            }
        });
        // Sets the state of every child and starts hidden and not clickable.
        setErrorType(HIDE_LAYOUT);
    }

    private static int dp(Context context, int value) {
        // Rounds to the nearest pixel. For example, 16 dp at density 2.75 gives 44 + 0.5, which
        // becomes 44.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1 网络出错, 2 加载中, 3 无数据, 4 隐藏. Any other value hides the layout.
     */
    public void setErrorType(int type) {
        mErrorState = type;
        switch (type) {
            case NETWORK_ERROR:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                // The error state always shows this fixed image, never mNoDataImageResId.
                mImageView.setImageResource(R.mipmap.banner_ic_empty);
                mTextView.setText("网络不给力，点击屏幕重新加载");
                break;
            case NETWORK_LOADING:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Hidden only; the image keeps its last drawable until a state shows it again.
                mImageView.setVisibility(View.GONE);
                mTextView.setText("加载中…");
                break;
            case NODATA:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(mNoDataImageResId);
                mTextView.setText(mNoDataContent);
                break;
            default:
                // An unknown code is stored as HIDE_LAYOUT, so getErrorState only ever returns one
                // of the four codes. For example, setErrorType(7) makes it return 4.
                mErrorState = HIDE_LAYOUT;
                setVisibility(View.GONE);
                break;
        }
        // Not clickable outside the error state, so touches pass to the views underneath.
        setClickable(mErrorState == NETWORK_ERROR);
    }

    public int getErrorState() {
        return mErrorState;
    }

    /**
     * Image shown in the no-data state. A state already showing is updated at once.
     */
    public void setNoDataImageResId(int resId) {
        mNoDataImageResId = resId;
        // In any other state, the new image waits for the next setErrorType(NODATA).
        if (mErrorState == NODATA) {
            mImageView.setImageResource(resId);
        }
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        if (mErrorState == NODATA) {
            mTextView.setText(content);
        }
    }

    /**
     * Runs on a tap while the error state shows, e.g. to send the failed request again.
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mLayoutClickListener = listener;
        // Setting the listener leaves clicking on only in the error state, as setErrorType does.
        setClickable(mErrorState == NETWORK_ERROR);
    }
}
