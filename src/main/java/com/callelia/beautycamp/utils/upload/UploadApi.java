/*
 * Retrofit interface that requests the object-storage upload token as an Observable wrapped in
 * StCoreResponse.
 */
package com.callelia.beautycamp.utils.upload;

import com.alveren.stcore.net.StCoreResponse;
import com.callelia.beautycamp.api.OSSToken;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * <p>
 * 上传文件的接口 OSSTokenAPI
 *
 *
 */
public interface UploadApi {

    /**
     * 获取OSSToken
     *
     * @param token
     * @param product
     * @return
     */
    @GET("/ws/fit/common/getosstoken")
    Observable<StCoreResponse<OSSToken>>  getOSSToken(@Query("flag") String token, @Query("product") String product);

    /**
     * This hits the same endpoint as getOSSToken and adds a userid query parameter.
     */
    @GET("/ws/fit/common/getosstoken")
    Observable<StCoreResponse<OSSToken>>  getOSSTokenWithUserid(@Query("flag") String token, @Query("product") String product, @Query("userid") String userid);

}
