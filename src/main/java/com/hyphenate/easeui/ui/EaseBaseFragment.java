package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the chat fragments: once the view and the activity exist, initView finds the views and
 * setUpView fills them.
 */
public abstract class EaseBaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        setUpView();
    }

    /**
     * Hides the soft keyboard when it is shown for the activity's focused view.
     */
    protected void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null || inputMethodManager == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Finds the views.
     */
    protected abstract void initView();

    /**
     * Fills the views and sets their listeners.
     */
    protected abstract void setUpView();
}
