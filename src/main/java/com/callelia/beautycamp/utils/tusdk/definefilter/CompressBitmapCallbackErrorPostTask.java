/*
 * Runnable that onErrorPost posts to the main looper; when run it calls dismissHub, so the hub is
 * dismissed on the main thread.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class CompressBitmapCallbackErrorPostTask implements Runnable {
    private final CompressBitmapCallback callback;

    private CompressBitmapCallbackErrorPostTask(CompressBitmapCallback callback) {
        this.callback = callback;
    }

    private static Runnable createInstance(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackErrorPostTask(callback);
    }

    /**
     * Returns a new task bound to the given callback.
     */
    public static Runnable create(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackErrorPostTask(callback);
    }

    @Override
    public void run() {
        callback.dismissHub();
    }
}
