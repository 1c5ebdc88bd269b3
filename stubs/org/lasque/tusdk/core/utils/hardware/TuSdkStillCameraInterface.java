// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface: only the members this app calls.
package org.lasque.tusdk.core.utils.hardware;

import org.lasque.tusdk.core.TuSdkResult;

/** A still camera bound to a preview view. */
public interface TuSdkStillCameraInterface {

    void setCameraListener(TuSdkStillCameraListener listener);

    /** Preview and capture settings. */
    TuSdkStillCameraAdapter adapter();

    /** True keeps pictures from the front camera unmirrored; false mirrors them like the preview. */
    void setDisableMirrorFrontFacing(boolean disable);

    /** Opens the camera if needed and starts (or resumes) the preview. */
    void startCameraCapture();

    /** Stops the preview and releases the camera. */
    void stopCameraCapture();

    /** Releases the camera and removes the preview views; the object is unusable afterwards. */
    void destroy();

    /** Switches between the back and front camera. */
    void rotateCamera();

    /** Takes a picture; the result arrives through the listener. Does nothing without a preview. */
    void captureImage();

    /** Camera events, delivered on the main thread. */
    interface TuSdkStillCameraListener {

        void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state);

        void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result);
    }
}
