/*
 * Fetches object-storage upload tokens from the server, caches them through ApplicationEx, and
 * uploads local files. The two server methods build the request from UploadApi, apply RxHelper's
 * scheduler and result-unwrapping transformers, then save the token under a key of their own.
 * getOSSTokenFromLocal reads back only the first key and emits null for a token that is missing or
 * within three minutes of its timeout. The static upload methods pass file paths to
 * OSSClientHelper and return the uploaded results on the same schedulers.
 */
package com.callelia.beautycamp.utils.upload;

import com.blankj.utilcode.utils.TimeUtils;
import com.alveren.stcore.hepler.RxHelper;
import com.alveren.stcore.net.RxService;
import com.alveren.stcore.net.StCoreResponse;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.OSSToken;
import com.callelia.beautycamp.main.ApplicationEx;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * <p>
 * 上传文件的服务类 UploadService
 *
 *
 */
public class UploadService {

    /**
     * getOSSTokenFromServer writes to this key, and getOSSTokenFromLocal reads it.
     */
    private static final String KEY_ALIYUN_OSSTOKEN = "KEY_ALIYUN_OSSTOKEN";

    /**
     * getHmOSSTokenFromServer writes to this key, kept apart from KEY_ALIYUN_OSSTOKEN.
     */
    private static final String KEY_ALIYUN_HM_OSSTOKEN = "KEY_ALIYUN_HM_OSSTOKEN";

    /**
     * 从服务器去OSSToken
     *
     * @return
     */
    public Observable<OSSToken> getOSSTokenFromServer() {
        // The map step runs only for tokens that handleResult emits, and it saves each token
        // before passing it on.
        return RxService.createApi(UploadApi.class)
                .getOSSToken("note", "fit")
                .compose(RxHelper.<StCoreResponse<OSSToken>>rxSchedulerHelper())
                .compose(RxHelper.<OSSToken>handleResult())
                .map(new Func1<OSSToken, OSSToken>() {
                    @Override
                    public OSSToken call(OSSToken ossToken) {
                        //保存到本地
                        ApplicationEx.getInstance().saveObject(ossToken, KEY_ALIYUN_OSSTOKEN);
                        return ossToken;
                    }
                });
    }

    /**
     * 从服务器去OSSToken
     *
     * @return
     */
    public Observable<OSSToken> getHmOSSTokenFromServer() {
        // The user id is read from ApplicationEx when this Observable is built, not when it is
        // subscribed.
        return RxService.createApi(UploadApi.class)
                .getOSSTokenWithUserid("hxlog", "d28", ApplicationEx.getInstance().getServerId())
                .compose(RxHelper.<StCoreResponse<OSSToken>>rxSchedulerHelper())
                .compose(RxHelper.<OSSToken>handleResult())
                .map(new Func1<OSSToken, OSSToken>() {
                    @Override
                    public OSSToken call(OSSToken ossToken) {
                        //保存到本地
                        ApplicationEx.getInstance().saveObject(ossToken, KEY_ALIYUN_HM_OSSTOKEN);
                        return ossToken;
                    }
                });
    }

    /**
     * 获取本地的OSSToken
     *
     * @return
     */
    public Observable<OSSToken> getOSSTokenFromLocal() {
        // The key is emitted once and the cached token is read inside map, so the read happens on
        // each subscription.
        return Observable.just(KEY_ALIYUN_OSSTOKEN)
                .map(new Func1<String, OSSToken>() {
                    @Override
                    public OSSToken call(String key) {
                        OSSToken ossToken = (OSSToken)ApplicationEx.getInstance().readObject(key);
                        // A missing cached token passes straight through as null.
                        if(ossToken!=null){
                        TimeUtils.millis2String(ossToken.getTimeOut());
                        //当前时间
                        long nowTime = new Date().getTime();
                        // Expiry is brought forward by 180,000 ms. A timeout of 1,000,000 gives an
                        // expirTime of 820,000, so a nowTime of 820,001 already counts as expired.
                        long expirTime = ossToken.getTimeOut() - 3 * 60 * 1000;
                        if (nowTime > expirTime) {
                            //需要重新获取
                            ossToken = null;
                        }
                    }
                        // Emits the token, or null when it is absent or about to expire, so
                        // subscribers must handle null.
                        return ossToken;
                    }
                });
    }


    /**
     * 上传本地文件
     *
     * @param files 文件路径集合
     * @return
     */
    public static Observable<List<String>> uploadFile(List<String> files) {

        // Applies the same scheduler transformer as the token requests to OSSClientHelper's upload
        // stream.
        return OSSClientHelper.getPutResultObservable(files)
                .compose(RxHelper.<List<String>>rxSchedulerHelper());

    }

    /**
     * 上传本地文件(havmuch OSSClient)
     *
     * @param files 文件路径集合
     * @return
     */
    public static Observable<List<String>> uploadHmFile(List<String> files) {

        // Same as uploadFile, but through OSSClientHelper's Hm upload stream.
        return OSSClientHelper.getHmPutResultObservable(files)
                .compose(RxHelper.<List<String>>rxSchedulerHelper());

    }
}
