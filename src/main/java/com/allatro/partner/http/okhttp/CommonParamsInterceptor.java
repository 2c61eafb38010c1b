package com.allatro.partner.http.okhttp;

import com.allatro.partner.BuildConfig;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor of the UserService client: adds the common URL parameters client (6,
 * the partner app), version, and time_stamp (whole seconds) when neither the URL nor the form
 * body carries one already; signed calls that do not send their signed time stamp get it here.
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
        if (url.queryParameter("time_stamp") == null && !hasFormField(original, "time_stamp")) {
            urlBuilder.addQueryParameter("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return chain.proceed(original.newBuilder().url(urlBuilder.build()).build());
    }

    private static boolean hasFormField(Request request, String name) {
        if (!(request.body() instanceof FormBody)) {
            return false;
        }
        FormBody form = (FormBody) request.body();
        for (int i = 0; i < form.size(); i++) {
            if (name.equals(form.name(i))) {
                return true;
            }
        }
        return false;
    }
}
