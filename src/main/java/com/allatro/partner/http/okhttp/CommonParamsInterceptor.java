package com.allatro.partner.http.okhttp;

import com.allatro.partner.BuildConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor of the UserService client: adds the common URL parameters client (6,
 * the partner app) and version when the URL does not carry them already.
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl url = original.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (url.queryParameter("client") == null) {
            urlBuilder.addQueryParameter("client", "6");
        }
        if (url.queryParameter("version") == null) {
            urlBuilder.addQueryParameter("version", "Android-" + BuildConfig.VERSION_NAME);
        }
        return chain.proceed(original.newBuilder().url(urlBuilder.build()).build());
    }
}
