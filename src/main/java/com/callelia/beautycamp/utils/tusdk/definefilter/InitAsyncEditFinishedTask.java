/*
 * Runnable that calls the fragment's onInitAsyncEditFinished when run; since it holds only the
 * fragment reference, that step can be scheduled on whatever thread or handler the caller picks.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class InitAsyncEditFinishedTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;

    private InitAsyncEditFinishedTask(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment) {
        return new InitAsyncEditFinishedTask(fragment);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment) {
        return new InitAsyncEditFinishedTask(fragment);
    }

    @Override
    public void run() {
        fragment.onInitAsyncEditFinished();
    }
}
