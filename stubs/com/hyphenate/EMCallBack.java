// Stand-in for the IM SDK's com.hyphenate.EMCallBack: result of an asynchronous call (run on the main thread here).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
