/*
 * Started on a new thread by onFinish once the last image is done; it calls onFinishPost, which
 * posts CompressBitmapCallbackFinishPostTask to the main looper for the delegate call.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class CompressBitmapCallbackFinishTask implements Runnable {
    private final CompressBitmapCallback callback;

    private CompressBitmapCallbackFinishTask(CompressBitmapCallback callback) {
        this.callback = callback;
    }

    private static Runnable createInstance(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackFinishTask(callback);
    }

    public static Runnable create(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackFinishTask(callback);
    }

    @Override
    public void run() {
        callback.onFinishPost();
    }
}
