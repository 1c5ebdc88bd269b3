package com.alveren.stcore.net.interceptor;

import com.blankj.utilcode.utils.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the signed-in user's session token as the {@code auth_token} header (the header the app's
 * API client sends), unless the request already has one. The token is read on every request from
 * the preferences "app_config", key "app_token", where the application keeps it; without a
 * session, or before Utils.init, the request goes out unchanged.
 */
public class TokenInterceptor implements Interceptor {

    public static final String HEADER_AUTH_TOKEN = "auth_token";

    static final String TOKEN_PREFERENCES = "app_config";
    static final String TOKEN_KEY = "app_token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = readToken();
        if (token != null && token.length() > 0 && request.header(HEADER_AUTH_TOKEN) == null) {
            request = request.newBuilder().header(HEADER_AUTH_TOKEN, token).build();
        }
        return chain.proceed(request);
    }

    private static String readToken() {
        try {
            return new SPUtils(TOKEN_PREFERENCES).getString(TOKEN_KEY);
        } catch (RuntimeException e) {
            // Utils.init has not run yet
            return null;
        }
    }
}
