package com.callelia.beautycamp.chat.adapter;

import com.hyphenate.EMCallBack;

/**
 * Callback whose methods all do nothing, so a caller overrides only the ones it needs (usually
 * onSuccess).
 */
public class EMCallbackAdapter implements EMCallBack {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
