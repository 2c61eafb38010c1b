/*
 * Lets each request through unchanged and, from the response, stores the JDH_TOKEN cookie as the
 * verification-code token on the application singleton; it is the only application interceptor of
 * getGlideClient.
 */
package com.allatro.partner.http.okhttp;

import android.text.TextUtils;

import com.allatro.partner.app.JdhShopApplication;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieGlideInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);
        /**
         * 保存响应中的 JDH_TOKEN 作为验证码 token
         */
        for (String s : response.headers("Set-Cookie")) {
            Logger.e("header",s);
            if (s.startsWith("JDH_TOKEN=")) {
                // Keeps the name=value pair before the first semicolon, e.g. "JDH_TOKEN=abc;
                // Path=/" gives "JDH_TOKEN=abc".
                String tempCookie = s.split(";")[0];
                Logger.e("okhttplog: add cookie");

                if (!TextUtils.isEmpty(tempCookie) && tempCookie.indexOf("=") > -1) {
                    JdhShopApplication.getInstance().saveVerificationCodeToken(tempCookie);
                }
            }
        }

        return response;
    }
}
