/*
 * Runnable that hands a captured TuSdkResult to the fragment's onInitAsyncEditWithResult, so a
 * result produced now can be processed later or on another thread.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import org.lasque.tusdk.core.TuSdkResult;

final class InitAsyncEditWithResultTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;
    /**
     * Stored as passed, including null; the task does no check before handing it on.
     */
    private final TuSdkResult                  result;

    private InitAsyncEditWithResultTask(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return new InitAsyncEditWithResultTask(fragment, result);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
        return new InitAsyncEditWithResultTask(fragment, result);
    }

    @Override
    public void run() {
        fragment.onInitAsyncEditWithResult(result);
    }
}
