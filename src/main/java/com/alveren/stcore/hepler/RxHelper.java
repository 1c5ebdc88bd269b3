package com.alveren.stcore.hepler;

import com.alveren.stcore.net.StCoreResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rx transformers for backend calls.
 */
public final class RxHelper {

    private RxHelper() {
    }

    /** Unwraps the data of a successful answer; a failed one becomes an error with its msg. */
    public static <T> Observable.Transformer<StCoreResponse<T>, T> handleResult() {
        return new Observable.Transformer<StCoreResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<StCoreResponse<T>> upstream) {
                return upstream.flatMap(new Func1<StCoreResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(StCoreResponse<T> response) {
                        if (response != null && response.isOk()) {
                            return Observable.just(response.getData());
                        }
                        return Observable.error(new RuntimeException(response == null ? "请求失败，请重试" : response.getMsg()));
                    }
                });
            }
        };
    }

    /** Subscribes on the io scheduler and observes on the main thread. */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
