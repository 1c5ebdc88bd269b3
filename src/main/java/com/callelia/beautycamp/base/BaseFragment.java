/*
 * Fragment base that sets up shared state when its view is created and tears it down when the view
 * goes. isDestroy is false only between onCreateView and onDestroyView, and ButterKnife bindings
 * follow the same span. mActivity comes from onAttach, so it is set earlier than the view and
 * outlives it.
 */
package com.callelia.beautycamp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AppConfig;

/**
 * Fragment counterpart of BaseActivity: inflates getLayoutId() into mView, binds the views, then
 * calls init() and setListener().
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    /**
     * Starts true and is true again after onDestroyView, so async work can check it before
     * touching views that are gone.
     */
    public boolean isDestroy = true;
    public ApplicationEx applicationEx;
    public AppConfig appConfig;
    protected View mView;
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void setListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach rather than in onCreateView, so dismissProgressDialog still reaches the
        // host before or after the view exists.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestroy = false;
        applicationEx = ApplicationEx.getInstance();
        appConfig = AppConfig.getAppConfig(getActivity());
        mView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, mView);
        init();
        setListener();
        return mView;
    }

    @Override
    public void onDestroyView() {
        isDestroy = true;
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void dismissProgressDialog() {
        // Only a BaseActivity host owns the progress dialog; any other host is skipped without
        // error.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).dismissProgressDialog();
        }
    }

    protected void setEditError(EditText editText, String error) {
        // Focus is forced after setting the error so the error popup shows on this field even if
        // it was not focusable.
        editText.setError(error);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
