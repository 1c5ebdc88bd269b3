/*
 * Handles each PhotoUtils compression result for the fragment's batch of chosen images. A finish
 * advances the fragment's index and stores the output path, then either starts editing the next
 * image or, after the last one, sends the path list to the fragment's delegate on the main thread;
 * an error dismisses the hub there.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.os.Handler;
import android.os.Looper;

import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PhotoUtils;

class CompressBitmapCallback implements PhotoUtils.CompressBitmapListener {
    final TuEditTurnAndCutFragment fragment;

    CompressBitmapCallback(TuEditTurnAndCutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(String path) {

        // The index moves before the check: with three images, the third finish takes it from 2 to
        // 3, and 3 > 2 ends the batch.
        fragment.currentChooseImageIndex++;
        fragment.processedImagetList.add(path);
        // all chosen images processed: hand the list to the delegate, otherwise edit the next one
        if (fragment.currentChooseImageIndex > fragment.resultList.size() - 1){
            new Thread(CompressBitmapCallbackFinishTask.create(this)).start();
        }else{
            fragment.initAsyncEditWithResult();
        }
    }

    final void onFinishPost(){
        new Handler(Looper.getMainLooper()).post(CompressBitmapCallbackFinishPostTask.create(this));
    }

    final void notifyEditedUrlList(){
        this.fragment.delegate.onTuEditTurnAndCutFragmentEditedUrlList(this.fragment, this.fragment.processedImagetList);
    }

    @Override
    public void onError() {
        new Thread(CompressBitmapCallbackErrorTask.create(this)).start();
        LogUtil.e("mCompressBitmapListener", "onError");
    }

    final void onErrorPost(){
        new Handler(Looper.getMainLooper()).post(CompressBitmapCallbackErrorPostTask.create(this));
    }

    final void dismissHub(){
        this.fragment.hubDismiss();
    }
}
