package com.alveren.stcore.net;

import rx.Subscriber;

/**
 * A Subscriber that hands on each value and reduces an error to its message.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    protected abstract void responseOnNext(T t);

    protected abstract void responseOnError(String message);

    @Override
    public void onNext(T t) {
        responseOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        responseOnError(e.getMessage() == null ? "请求失败，请重试" : e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
