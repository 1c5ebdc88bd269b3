/*
 * Last step of the success path: onFinishPost posts it to the main looper, and it calls
 * notifyEditedUrlList, so the delegate receives the processed path list on the main thread.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

final class CompressBitmapCallbackFinishPostTask implements Runnable {
    private final CompressBitmapCallback callback;

    private CompressBitmapCallbackFinishPostTask(CompressBitmapCallback callback) {
        this.callback = callback;
    }

    private static Runnable createInstance(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackFinishPostTask(callback);
    }

    public static Runnable create(CompressBitmapCallback callback) {
        return new CompressBitmapCallbackFinishPostTask(callback);
    }

    @Override
    public void run() {
        callback.notifyEditedUrlList();
    }
}
