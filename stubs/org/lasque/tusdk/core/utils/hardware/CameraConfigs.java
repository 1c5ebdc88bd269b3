// Stand-in for TuSDK 2.x's org.lasque.tusdk.core.utils.hardware.CameraConfigs: only the members this app calls.
package org.lasque.tusdk.core.utils.hardware;

/** Camera settings. */
public class CameraConfigs {

    /** Which way the lens faces. */
    public enum CameraFacing {
        Back,
        Front
    }
}
