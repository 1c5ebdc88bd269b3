// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.UMShareAPI: only the members this app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point the activities forward their results to. Shares here never wait on an activity
 * result (see {@link ShareAction}), so forwarded results find nothing pending and are dropped.
 */
public final class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /** The shared instance for the application of {@code context}. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new UMShareAPI(app != null ? app : context);
        }
        return instance;
    }

    /** Hands an activity result to the share that waits for it; none ever does here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No share started an activity for result, so there is nothing to complete.
    }
}
