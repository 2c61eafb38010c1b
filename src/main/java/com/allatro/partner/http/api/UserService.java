/*
 * Wraps the UserApi account endpoints (login, token check, login log, SMS codes, logout, password
 * reset) as static calls on one Retrofit instance built once in the static block. Login, code
 * loading and password reset put a seconds-based time_stamp and app_key "mapp" into a map, sign it
 * with RequestHelper, and send the sign with the request. Each call is enqueued asynchronously,
 * and its success body, error and finish events are forwarded unchanged to the caller's
 * RequestCallback. The shared api and retrofit fields are the only state.
 */
package com.allatro.partner.http.api;

import android.util.Log;

import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.Bean;
import com.allatro.partner.bean.ResLoginData;
import com.allatro.partner.bean.ResLogoutData;
import com.allatro.partner.bean.ResRetrievePasswordData;
import com.allatro.partner.bean.ResVerifyCodeData;
import com.allatro.partner.bean.Validate;
import com.allatro.partner.bean.VerifyTokenBean;
import com.allatro.partner.http.okhttp.OkHttpHelper;
import com.allatro.partner.http.utils.RequestHelper;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 *  用户中心接口
 *  retrofit 初始化
 *  Retrofit 请求
 */

public class UserService {

    /**
     * Created once in the static block from retrofit; every method here enqueues through it, so
     * all calls share its base URL, Gson converter and OkHttp client.
     */
    static UserApi api;
    static Retrofit retrofit;

    static {
        // Uses getLoginsClient, the variant without CookieInterceptor, so that interceptor's
        // cookie attaching and capturing does not apply to these calls.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.MAIN_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpHelper.getLoginsClient())
                .build();
        api = retrofit.create(UserApi.class);
    }

    /**
     * 登录接口
     * @param username
     * @param password
     */
    public static void login(String username, String password,String verityCode, final RequestCallback<ResLoginData> cbk) {
        // Seconds since the epoch as a decimal string, e.g. 12345678 ms gives "12345"; the same
        // string goes into the signed map and into the request.
        final String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);

        HashMap<String, String> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("time_stamp",time_stamp);
        params.put("app_key","mapp");
        params.put("vertify", verityCode);
        // The sign is computed from exactly the five entries above; api.login receives the same
        // values as separate arguments, not this map.
        String sign = RequestHelper.getRequestSign(params);

        Logger.t("test").d(sign);

        // Only the parsed body reaches cbk; the Retrofit Response, with its headers and status, is
        // dropped.
        api.login(username,password, sign, time_stamp, "mapp",verityCode).enqueue(new Callback<ResLoginData>() {
            @Override
            public void onSuccess(Response<ResLoginData> response) {
                ResLoginData resLoginData = response.body();
                cbk.onSuccess(resLoginData);
            }
            @Override
            public void onError(String error) {
                cbk.onError(error);
            }
            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }

    /**
     * 校验登录token
     * @param token
     */
    public static void verifyLogin(String token, final RequestCallback<VerifyTokenBean> cbk){
        // Only the token is passed, with no time_stamp or sign built here, and the parsed body is
        // forwarded to cbk.
        api.verifyLogin(token).enqueue(new Callback<VerifyTokenBean>() {
            @Override
            public void onSuccess(Response<VerifyTokenBean> response) {
                cbk.onSuccess(response.body());
            }

            @Override
            public void onError(String error) {
                cbk.onError(error);
            }

            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }

    /**
     * 上报登录日志
     */
    public static void loginLog() {
        // Device details from the application singleton become the request fields; all three
        // callback methods are empty, so the outcome is ignored and nothing reaches any caller.
        Map<String, String> params = JdhShopApplication.getInstance().getPhoneInfo();
        api.loginLog(params).enqueue(new Callback<Bean>() {
            @Override
            public void onSuccess(Response<Bean> response) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 手机获取验证码
     */
    public static void verificationCode(String phone, final RequestCallback<Validate> cbk) {
        // No sign is built here, only the phone is sent; besides forwarding the body, the success
        // path logs the response headers at error level.
        api.vertify(phone).enqueue(new Callback<Validate>() {
            @Override
            public void onSuccess(Response<Validate> response) {
                cbk.onSuccess(response.body());
                Log.e("body数据",response.headers().toString());
            }

            @Override
            public void onError(String error) {
                cbk.onError(error);
            }

            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }

    /**
     * 退出登录接口
     */
    public static void logout(final RequestCallback<ResLogoutData> cbk) {
        api.logout().enqueue(new Callback<ResLogoutData>() {
            @Override
            public void onSuccess(Response<ResLogoutData> response) {
                ResLogoutData data = response.body();
                cbk.onSuccess(data);
            }
            @Override
            public void onError(String error) {
                cbk.onError(error);
            }

            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }

    /**
     * 加载获得验证码
     * @param phone
     * @param type
     * @param companyCode
     * @param cbk
     */
    public static void loadVerifyCode(String phone, String type, String companyCode,final RequestCallback<ResVerifyCodeData> cbk) {
        // Signed the same way as login: companyCode is signed and sent under the key shopType,
        // together with phone, type, time_stamp and app_key.
        final String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);

        HashMap<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("type",type);
        params.put("shopType",companyCode);
        params.put("time_stamp",time_stamp);
        params.put("app_key","mapp");
        String sign = RequestHelper.getRequestSign(params);

        api.loadVerifyCode(phone,type,companyCode,sign,time_stamp,"mapp").enqueue(new Callback<ResVerifyCodeData>() {
            @Override
            public void onSuccess(Response<ResVerifyCodeData> response) {
                cbk.onSuccess(response.body());
            }

            @Override
            public void onError(String error) {
                cbk.onError(error);
            }

            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }

    /**
     * @param mobile
     * @param  password
     * @param  repassword
     * @param  smsCode
     * @param  cbk
     */
    public static void submitNewPassword(String mobile, String password, String repassword,String smsCode,
                                         final RequestCallback<ResRetrievePasswordData> cbk) {
        final String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("password",password);
        params.put("repassword",repassword);
        params.put("smscode",smsCode);
        params.put("time_stamp",time_stamp);
        params.put("app_key","mapp");
        String sign = RequestHelper.getRequestSign(params);

        // Unlike the other signed calls, the params map itself is sent and the sign is passed
        // separately, so the sign is not among the entries it was computed from.
        api.submitNewPassword(params,sign).enqueue(new Callback<ResRetrievePasswordData>() {
            @Override
            public void onSuccess(Response<ResRetrievePasswordData> response) {
                cbk.onSuccess(response.body());
            }

            @Override
            public void onError(String error) {
                cbk.onError(error);
            }

            @Override
            public void onFinish() {
                cbk.onFinish();
            }
        });
    }


}
