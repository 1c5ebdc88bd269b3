/*
 * Runnable that passes one bitmap to the fragment's onAsyncProcessingFilter when run, capturing
 * the bitmap at creation so the caller can run it later or on another thread.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.graphics.Bitmap;

final class AsyncProcessingFilterTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;
    /**
     * Holds the same reference the caller passed, so the fragment sees any change made to the
     * bitmap before run executes.
     */
    private final Bitmap               filterBitmap;

    private AsyncProcessingFilterTask(TuEditTurnAndCutFragment fragment, Bitmap filterBitmap) {
        this.fragment = fragment;
        this.filterBitmap = filterBitmap;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment, Bitmap filterBitmap) {
        return new AsyncProcessingFilterTask(fragment, filterBitmap);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment, Bitmap filterBitmap) {
        return new AsyncProcessingFilterTask(fragment, filterBitmap);
    }

    @Override
    public void run() {
        fragment.onAsyncProcessingFilter(filterBitmap);
    }
}
