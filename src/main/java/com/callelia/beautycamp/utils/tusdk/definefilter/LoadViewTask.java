/*
 * Stateless Runnable that calls the fragment class's static onLoadView; a single shared instance
 * serves every caller.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class LoadViewTask implements Runnable {
    private static final LoadViewTask instance = new LoadViewTask();

    private LoadViewTask() {
    }

    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        TuEditTurnAndCutFragment.onLoadView();
    }
}
