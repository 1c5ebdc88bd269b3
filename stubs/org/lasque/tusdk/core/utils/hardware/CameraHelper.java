// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.utils.hardware.CameraHelper: only the members this app calls.
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

/** Answers whether this device has cameras. */
public final class CameraHelper {

    private static final String TAG = "CameraHelper";

    private CameraHelper() {
    }

    /** Number of cameras the system reports; 0 when it cannot be read. */
    public static int cameraCounts() {
        try {
            return Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera count unavailable", e);
            return 0;
        }
    }

    /** True when the device declares any camera (front, back or external). */
    public static boolean canSupportCamera(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
