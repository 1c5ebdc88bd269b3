/*
 * Runnable that carries a filter code and a bitmap to the fragment's
 * handleSwitchFilterInBackground, so a filter switch can be prepared on one thread and carried out
 * on another.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.graphics.Bitmap;

final class SwitchFilterTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;
    /**
     * Both values are fixed when the task is created, so switching to another filter needs a new
     * task rather than reusing this one.
     */
    private final String                gpuFilterCode;
    private final Bitmap                        filterBitmap;

    private SwitchFilterTask(TuEditTurnAndCutFragment fragment, String gpuFilterCode, Bitmap filterBitmap) {
        this.fragment = fragment;
        this.gpuFilterCode = gpuFilterCode;
        this.filterBitmap = filterBitmap;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment, String gpuFilterCode, Bitmap filterBitmap) {
        return new SwitchFilterTask(fragment, gpuFilterCode, filterBitmap);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment, String gpuFilterCode, Bitmap filterBitmap) {
        return new SwitchFilterTask(fragment, gpuFilterCode, filterBitmap);
    }

    @Override
    public void run() {
        fragment.handleSwitchFilterInBackground(gpuFilterCode, filterBitmap);
    }
}
