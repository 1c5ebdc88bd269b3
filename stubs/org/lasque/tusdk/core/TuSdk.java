// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.TuSdk: only the members this app calls.
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCamera;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

/** SDK entry point. */
public final class TuSdk {

    private TuSdk() {
    }

    /**
     * A still camera whose preview fills {@code holderView}. It uses the device camera through
     * android.hardware.Camera; on a device without one it previews and captures nothing.
     */
    public static TuSdkStillCameraInterface camera(Context context, CameraConfigs.CameraFacing facing, RelativeLayout holderView) {
        return new TuSdkStillCamera(context, facing, holderView);
    }
}
