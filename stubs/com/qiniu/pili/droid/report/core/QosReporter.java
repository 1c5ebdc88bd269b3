// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.qiniu.pili.droid.report.core.QosReporter: only the members this app calls.
package com.qiniu.pili.droid.report.core;

/** Settings of the player's quality-of-service sampling. */
public final class QosReporter {

    /** Seconds between two play-quality samples. */
    private static final int SAMPLE_INTERVAL_PLAY = 120;

    private QosReporter() {
    }

    /** Seconds between two play-quality samples. */
    public static int getSampleIntervalPlay() {
        return SAMPLE_INTERVAL_PLAY;
    }
}
