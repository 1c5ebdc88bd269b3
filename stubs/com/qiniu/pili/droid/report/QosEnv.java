// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.qiniu.pili.droid.report.QosEnv: only the members this app calls.
package com.qiniu.pili.droid.report;

/** Process-wide facts attached to quality-of-service reports. */
public final class QosEnv {

    private static volatile String componentsVersion;
    private static volatile String baseMethod;

    private QosEnv() {
    }

    /** Versions of the player's components, e.g. "ffmpeg-2.8;PLDroidPlayer-1.3.2". */
    public static void setComponentsVersion(String version) {
        componentsVersion = version;
    }

    /** The kind of session being reported, e.g. "play". */
    public static void setBaseMethod(String method) {
        baseMethod = method;
    }

    static String getComponentsVersion() {
        return componentsVersion;
    }

    static String getBaseMethod() {
        return baseMethod;
    }
}
