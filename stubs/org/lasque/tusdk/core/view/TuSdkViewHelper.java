// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.view.TuSdkViewHelper: only the members this app calls.
package org.lasque.tusdk.core.view;

import android.os.SystemClock;
import android.view.View;

/** View helpers. */
public class TuSdkViewHelper {

    /**
     * Click listener that drops a click on the same view arriving less than
     * {@link #SAFE_INTERVAL_MS} after the previous accepted one, so a double tap does not run an
     * action twice.
     */
    public abstract static class OnSafeClickListener implements View.OnClickListener {

        public static final long SAFE_INTERVAL_MS = 500;

        private View lastView;
        private long lastClickTime;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (v == lastView && now - lastClickTime < SAFE_INTERVAL_MS) {
                return;
            }
            lastView = v;
            lastClickTime = now;
            onSafeClick(v);
        }

        public abstract void onSafeClick(View v);
    }
}
