/*
 * Shows a static network hint page from a layout, and its title bar's left area closes the page.
 */
package com.callelia.beautycamp.chat.ui;

import android.os.Bundle;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.callelia.beautycamp.R;

public class NetworkHintActivity extends EaseBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_network_hint);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(v -> finish());

    }


}
