// Stand-in for the IM SDK's com.hyphenate.EMValueCallBack: result of an asynchronous call that returns a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
