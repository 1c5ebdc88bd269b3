package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hyphenate.easeui.controller.EaseUI;

/**
 * Base of the chat screens. While one is on screen EaseUI counts the app as in the foreground, so
 * new messages raise no system notification.
 */
public class EaseBaseActivity extends AppCompatActivity {

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(this);
    }

    @Override
    protected void onPause() {
        EaseUI.getInstance().popActivity(this);
        super.onPause();
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Click handler for back buttons declared in layouts (android:onClick="back"): closes the
     * screen.
     */
    public void back(View view) {
        finish();
    }
}
