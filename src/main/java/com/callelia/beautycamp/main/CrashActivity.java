/*
 * Shows the crash screen that CustomActivityOnCrash opens in place of a crashed activity, taking
 * everything it needs from the launching intent. It displays the stack trace, lets the user copy
 * it to the clipboard, and wires one button to either restart or close the app. The choice depends
 * on whether the intent names a restart activity. The event listener read from the same intent is
 * handed to whichever library call the button makes.
 */
package com.callelia.beautycamp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.blankj.utilcode.utils.ClipboardUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;

public class CrashActivity  extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        TextView errorDetailsText = (TextView) findViewById(R.id.crash_error_details_text);
        // The stack trace comes from the extras the crash library put on this activity's intent,
        // not from the current process state.
        errorDetailsText.setText(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));

        Button restartButton = (Button) findViewById(R.id.crash_error_restart_button);
        Button copyButton = (Button) findViewById(R.id.crash_error_copy_button);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the trace from the intent again instead of from the text view, so the
                // copied text is the raw trace whatever the view displays.
                ClipboardUtils.copyText(CustomActivityOnCrash.getStackTraceFromIntent(getIntent()).toString());
                ToastUtils.showShortToast("复制成功");
            }
        });

        // Null when the intent carries no restart activity, which selects the close-only branch
        // below.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());

        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());

        if (restartActivityClass != null) {
            // Only the restart branch replaces the button label; otherwise the label from the
            // layout stays.
            restartButton.setText("重启App");
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CrashActivity.this, restartActivityClass);
                    // The library restarts the app into the new intent and passes the listener so
                    // it can be notified of the restart.
                    CustomActivityOnCrash.restartApplicationWithIntent(CrashActivity.this, intent, eventListener);
                }
            });
        } else {
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomActivityOnCrash.closeApplication(CrashActivity.this, eventListener);
                }
            });
        }
    }
}
