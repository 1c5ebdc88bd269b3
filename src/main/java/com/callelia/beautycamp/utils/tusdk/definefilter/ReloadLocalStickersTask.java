/*
 * Runnable that calls the fragment's onReloadLocalStickers when run, so a sticker reload can be
 * queued on a thread or handler with only the fragment reference captured.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class ReloadLocalStickersTask implements Runnable {
    private final TuEditTurnAndCutFragment fragment;

    private ReloadLocalStickersTask(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    private static Runnable createInstance(TuEditTurnAndCutFragment fragment) {
        return new ReloadLocalStickersTask(fragment);
    }

    public static Runnable create(TuEditTurnAndCutFragment fragment) {
        return new ReloadLocalStickersTask(fragment);
    }

    @Override
    public void run() {
        fragment.onReloadLocalStickers();
    }
}
