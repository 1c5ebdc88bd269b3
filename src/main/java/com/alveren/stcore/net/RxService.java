package com.alveren.stcore.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.alveren.stcore.net.interceptor.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Hosts of the backend, the H5 pages and the file store, and the Retrofit factory for the API.
 * All hosts come from one setting, the system property {@code beautycamp.server}; without it they
 * point at the backend on this machine.
 */
public class RxService {

    public static final String SERVER = System.getProperty("beautycamp.server", "http://127.0.0.1:18966");

    public static final String BASE_API_URL = SERVER;
    public static final String BASE_H5_URL = SERVER + "/h5";
    public static final String BASE_H5_V6_URL = SERVER + "/h5v6";
    public static final String QMALL_FILE_HOST = SERVER + "/files/";

    private static Retrofit retrofit;

    /**
     * Builds a Retrofit service on BASE_API_URL: RxJava 1 call adapter, fastjson converter, and the
     * signed-in user's token on each request.
     */
    public static synchronized <T> T createApi(Class<T> clazz) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_API_URL + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build();
        }
        return retrofit.create(clazz);
    }
}
