/*
 * Attaches the saved cookie to outgoing requests, and captures a new one from responses when none
 * is saved or the URL mentions login. The captured JDH_TOKEN pair and its value are stored on the
 * application singleton, which later requests read back.
 */
package com.allatro.partner.http.okhttp;

import android.text.TextUtils;

import com.allatro.partner.app.JdhShopApplication;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理用户Cookie
 */
public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        JdhShopApplication app = JdhShopApplication.getInstance();

        String cookie = app.getCookie();

        //不需要cookie
        boolean unNeedCookie = originalRequest.url().toString().contains("login");

        if (TextUtils.isEmpty(cookie) || unNeedCookie) {
            /**
             * 没有保存的cookie,或是登录请求
             */
            Response originalResponse = chain.proceed(originalRequest);
            for (String s : originalResponse.headers("Set-Cookie")) {
                if (s.startsWith("JDH_TOKEN=")) {
                    String tempCookie = s.split(";")[0];
                    Logger.d("coolie saved");

                    if (!TextUtils.isEmpty(tempCookie)) {
                        app.saveCookie(tempCookie);
                        // The token is the text after the first "=": "JDH_TOKEN=abc" saves cookie
                        // "JDH_TOKEN=abc" and token "abc".
                        app.saveUserToken(tempCookie.split("=")[1]);
                    }
                }
            }

            return originalResponse;

        } else {
            /**
             * 用户已经登录过
             */
            Request.Builder builder = originalRequest.newBuilder()
                    .addHeader("Cookie", cookie + ";");

            // This branch reads no Set-Cookie headers, so while a cookie is stored a new one from
            // the server is not saved.
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

}
