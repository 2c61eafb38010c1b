package com.allatro.partner.http.okhttp;

import android.text.TextUtils;

import com.allatro.partner.app.JdhShopApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the UserService client: the signed-in user's token goes in the "token"
 * header, and the picture-code cookie ("JDH_TOKEN=...", saved by CookieGlideInterceptor when the
 * picture was loaded) goes back as the Cookie, so the server can match the typed code to its
 * picture. Headers a request already has are kept.
 */
public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder()
                .header("Accept", "application/json");
        JdhShopApplication app = JdhShopApplication.getInstance();
        if (app != null) {
            String token = app.getToken();
            if (!TextUtils.isEmpty(token) && original.header("token") == null) {
                builder.header("token", token);
            }
            String codeCookie = app.getVerificationCodeToken();
            if (!TextUtils.isEmpty(codeCookie) && original.header("Cookie") == null) {
                builder.header("Cookie", codeCookie);
            }
        }
        return chain.proceed(builder.build());
    }
}
