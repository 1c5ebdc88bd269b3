// Stand-in for TuSDK 2.x's org.lasque.tusdk.modules.components.TuSdkHelperComponent: only the members this app calls.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

/** Opens TuSDK fragments full screen, each in its own {@link TuFragmentActivity}. */
public class TuSdkHelperComponent {

    private static final String TAG = "TuSdkHelperComponent";

    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    /** Shows the fragment as a modal screen; {@code filpAction} turns the opening fade on. */
    public void presentModalNavigationActivity(TuFragment fragment, boolean filpAction) {
        open(fragment, filpAction);
    }

    /** Same as {@link #presentModalNavigationActivity}: the stand-in has one kind of transition. */
    public void pushModalNavigationActivity(TuFragment fragment, boolean filpAction) {
        open(fragment, filpAction);
    }

    private void open(TuFragment fragment, boolean animated) {
        if (fragment == null || activity == null) {
            Log.w(TAG, "nothing to open");
            return;
        }
        // The helper may outlive the activity it was made with; start from the application then.
        boolean activityAlive = !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        Context context = activityAlive ? activity : activity.getApplicationContext();
        Intent intent = TuFragmentActivity.intentFor(context, fragment);
        if (!activityAlive) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (activityAlive) {
            if (animated) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
