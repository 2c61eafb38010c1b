package com.allatro.partner.http.api;

import com.allatro.partner.bean.Bean;
import com.allatro.partner.bean.ResLoginData;
import com.allatro.partner.bean.ResLogoutData;
import com.allatro.partner.bean.ResRetrievePasswordData;
import com.allatro.partner.bean.ResVerifyCodeData;
import com.allatro.partner.bean.Validate;
import com.allatro.partner.bean.VerifyTokenBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户中心接口 (Retrofit), relative to ApiConfig.MAIN_HOST. Every call is a form POST; the user
 * token travels in the "token" header (HttpHeaderInterceptor), the common params in the URL
 * (CommonParamsInterceptor).
 */
public interface UserApi {

    /** 登录: the sign covers username, password, time_stamp, app_key and vertify. */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<ResLoginData> login(@Field("username") String username,
                             @Field("password") String password,
                             @Field("sign") String sign,
                             @Field("time_stamp") String timeStamp,
                             @Field("app_key") String appKey,
                             @Field("vertify") String vertify);

    /** 校验登录 token */
    @FormUrlEncoded
    @POST("api/user/verifyLogin")
    Call<VerifyTokenBean> verifyLogin(@Field("token") String token);

    /** 登录日志: the device fields of JdhShopApplication.getPhoneInfo() */
    @FormUrlEncoded
    @POST("api/user/loginLog")
    Call<Bean> loginLog(@FieldMap Map<String, String> params);

    /** 校验图片验证码 (the code typed for the picture of the JDH_TOKEN cookie) */
    @FormUrlEncoded
    @POST("api/user/vertify")
    Call<Validate> vertify(@Field("vertify") String vertify);

    /** 退出登录: ends the token of the "token" header */
    @POST("api/user/logout")
    Call<ResLogoutData> logout();

    /** 发送短信验证码: the sign covers phone, type, shopType, time_stamp and app_key. */
    @FormUrlEncoded
    @POST("api/user/sendSmsCode")
    Call<ResVerifyCodeData> loadVerifyCode(@Field("phone") String phone,
                                           @Field("type") String type,
                                           @Field("shopType") String shopType,
                                           @Field("sign") String sign,
                                           @Field("time_stamp") String timeStamp,
                                           @Field("app_key") String appKey);

    /** 找回密码: the signed fields themselves plus the sign */
    @FormUrlEncoded
    @POST("api/user/resetPassword")
    Call<ResRetrievePasswordData> submitNewPassword(@FieldMap Map<String, String> params,
                                                    @Field("sign") String sign);
}
