/*
 * Builds three OkHttp client setups that share 20-second connect and read timeouts and a Stetho
 * network interceptor, and differ in which interceptors they add. Each call builds a new client
 * with its own connection pool; UserService builds one in its static block.
 */
package com.allatro.partner.http.okhttp;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpHelper {

    /**
     * Header and common-param interceptors only: the params interceptor runs once per call as an
     * application interceptor, and the header and Stetho ones run on each network request after
     * it.
     */
    public static OkHttpClient getLoginsClient(){

        HttpHeaderInterceptor headerInterceptor = new HttpHeaderInterceptor();
        CommonParamsInterceptor paramsInterceptor = new CommonParamsInterceptor();

        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(headerInterceptor)
                .addInterceptor(paramsInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
    }

    public static OkHttpClient getLoginClient(){

        HttpHeaderInterceptor headerInterceptor = new HttpHeaderInterceptor();
        CommonParamsInterceptor paramsInterceptor = new CommonParamsInterceptor();
        // Added after paramsInterceptor, so it sees the request as that interceptor left it.
        CookieInterceptor cookieInterceptor = new CookieInterceptor();

        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(headerInterceptor)
                .addInterceptor(paramsInterceptor)
                .addInterceptor(cookieInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
    }

    public static OkHttpClient getGlideClient(){

        CookieGlideInterceptor glideInterceptor = new CookieGlideInterceptor();

        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(glideInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
    }


}
