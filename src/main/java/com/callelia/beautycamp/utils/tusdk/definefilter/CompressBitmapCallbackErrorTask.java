/*
 * First step of the error path: onError starts it on a new thread, and it calls onErrorPost, which
 * posts CompressBitmapCallbackErrorPostTask to the main looper to dismiss the hub.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class CompressBitmapCallbackErrorTask implements Runnable {
    private final CompressBitmapCallback callback;

    private CompressBitmapCallbackErrorTask(CompressBitmapCallback callback) {
        this.callback = callback;
    }

    private static Runnable createInstance(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackErrorTask(callback);
    }

    public static Runnable create(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackErrorTask(callback);
    }

    @Override
    public void run() {
        callback.onErrorPost();
    }
}
