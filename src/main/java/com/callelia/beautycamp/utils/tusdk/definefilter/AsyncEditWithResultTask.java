/*
 * Wraps the fragment's onAsyncEditWithResult in a Runnable so it can be handed to a thread or
 * handler; the task keeps no state beyond the fragment reference.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class AsyncEditWithResultTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;

    private AsyncEditWithResultTask(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment) {
        return new AsyncEditWithResultTask(fragment);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment) {
        return new AsyncEditWithResultTask(fragment);
    }

    @Override
    public void run() {
        fragment.onAsyncEditWithResult();
    }
}
