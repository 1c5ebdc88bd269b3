// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter: only the members this app calls.
package org.lasque.tusdk.core.utils.hardware;

/** Preview and capture settings of a still camera; each change applies at once. */
public class TuSdkStillCameraAdapter {

    /** Camera states reported to the listener. */
    public enum CameraState {
        StateStarted,
        StateStopped
    }

    private final TuSdkStillCamera camera;

    private int focusTouchViewId;
    private float regionRatio;
    private boolean disableFocusBeep;
    private boolean enableLongTouchCapture;
    private boolean displayGuideLine;

    TuSdkStillCameraAdapter(TuSdkStillCamera camera) {
        this.camera = camera;
    }

    /** Layout shown where the user taps to focus; 0 uses the built-in focus ring. */
    public void setFocusTouchView(int layoutId) {
        this.focusTouchViewId = layoutId;
        camera.onAdapterChanged();
    }

    /** Width / height of the captured picture, cut from its centre; 0 or less keeps it whole. */
    public void setRegionRatio(float regionRatio) {
        this.regionRatio = regionRatio;
    }

    /** True silences the sound played when focusing completes. */
    public void setDisableFocusBeep(boolean disableFocusBeep) {
        this.disableFocusBeep = disableFocusBeep;
    }

    /** True lets a long press on the preview take a picture. */
    public void setEnableLongTouchCapture(boolean enableLongTouchCapture) {
        this.enableLongTouchCapture = enableLongTouchCapture;
    }

    /** Shows or hides the rule-of-thirds grid over the preview. */
    public void setDisplayGuideLine(boolean displayGuideLine) {
        this.displayGuideLine = displayGuideLine;
        camera.onAdapterChanged();
    }

    int getFocusTouchViewId() {
        return focusTouchViewId;
    }

    float getRegionRatio() {
        return regionRatio;
    }

    boolean isDisableFocusBeep() {
        return disableFocusBeep;
    }

    boolean isEnableLongTouchCapture() {
        return enableLongTouchCapture;
    }

    boolean isDisplayGuideLine() {
        return displayGuideLine;
    }
}
