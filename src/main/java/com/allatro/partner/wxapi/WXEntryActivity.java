/*
 * Handles WeChat SDK callbacks for this app. For a successful login authorization it trades the
 * returned code for an access token and openid, fetches the WeChat profile, and posts openid,
 * nickname and avatar URL to the app's binding API. Any other successful response is treated as a
 * finished share. The steps run as chained asynchronous OkHttp callbacks: onResp, then
 * getAccessToken, then getUserInfo, then BindingOpenid. Network and JSON failures go to
 * authFailed, which dismisses the progress dialog opened by getAccessToken, shows a toast and
 * closes the activity.
 */
package com.allatro.partner.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.HttpUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.SharedPreferencesUtils;
import com.allatro.partner.utilcode.UiUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent, so an intent that reaches an already
     * running instance is parsed by the same API object.
     */
    private IWXAPI api;
    /**
     * Set to this in onCreate; used for toasts, the progress dialog, HttpUtils and the openid
     * preference.
     */
    Context context;
    /**
     * Created in getAccessToken before the first request, so every path into authFailed finds it
     * already assigned.
     */
    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The final false turns off the SDK's app signature check for this app id.
        api = WXAPIFactory.createWXAPI(this, ApiConfig.WECHAT_APPID, false);
        // handleIntent parses the WeChat extras and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the response being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.show(baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.show(resp);
        // Every errCode other than ERR_OK falls to default and shows the same cancellation toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an auth response carries the one-shot code; other successful responses end
                // here as a share.
                if (resp instanceof SendAuth.Resp) {  //微信登录授权的回调
                    SendAuth.Resp mResp = (SendAuth.Resp) resp;
                    getAccessToken(mResp.code);
                } else {
                    UiUtils.toast(context, "分享成功");
                    finish();
                }
                break;
            default:
                UiUtils.toast(context, "用户取消");
                finish();
                break;
        }
    }

    /**
     * Builds the oauth2 access_token GET from the app id, app secret and code, then runs it
     * asynchronously; the parsed token and openid feed getUserInfo.
     */
    private void getAccessToken(String code) {
        createProgressDialog();
        StringBuffer accessTokenUrl = new StringBuffer();
        accessTokenUrl.append(ApiConfig.WECHAT_HOST + "sns/oauth2/access_token");
        accessTokenUrl.append("?appid=");
        accessTokenUrl.append(ApiConfig.WECHAT_APPID);
        accessTokenUrl.append("&secret=");
        accessTokenUrl.append(ApiConfig.WECHAT_APPSECRET);
        accessTokenUrl.append("&code=");
        accessTokenUrl.append(code);
        accessTokenUrl.append("&grant_type=authorization_code");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(accessTokenUrl.toString()).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.show("onFailure: ");
                authFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for parsing.
                String result = response.body().string();
                LogUtils.show("onResponse: " + response.code());
                String accessToken = null;
                String openId = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when a key is missing, as in an error reply
                    // without access_token, and that sends the flow to authFailed.
                    accessToken = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                    authFailed();
                    return;
                }
                // Reached only when both values were parsed; the catch above returns before this
                // line.
                getUserInfo(accessToken, openId);
            }
        });
    }

    private void getUserInfo(String accessToken, String openId) {
        String url = ApiConfig.WECHAT_HOST + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.show("onFailure: ");
                authFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressDialog.dismiss();
                String result = response.body().string();
                LogUtils.show("onResponse: " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Any of the three fields missing throws and goes to authFailed; otherwise the
                    // profile is handed straight to the binding request.
                    BindingOpenid(jsonObject.getString("openid"), jsonObject.getString("nickname"), jsonObject.getString("headimgurl"));
                } catch (JSONException e) {
                    LogUtils.show(e);
                    authFailed();
                }
            }
        });
    }

    //授权或绑定失败：提示并关闭本页（OkHttp 的回调不在主线程）
    private void authFailed() {
        // Also reached from getError in BindingOpenid, after the dialog has been created by
        // getAccessToken.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                UiUtils.toast(context, "请求失败，请重试！");
                finish();
            }
        });
    }

    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss the dialog while requests run; it closes only through authFailed
        // or the profile response.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在加载中，请稍等！");
        mProgressDialog.show();
    }

    //将微信号与账号绑定
    private void BindingOpenid(String openid, String wxname, String wxusericon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("wxname", wxname);
        params.put("wxusericon", wxusericon);
        // Sends the three profile fields to the partner binding endpoint; the result arrives in
        // getJsonCallBack and transport errors arrive in getError.
        new HttpUtils(context, ApiConfig.BindingPartnerOpenid, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code defaults to "", which does not equal "1", so the showMsg
                    // branch runs.
                    String code = jsonObject.optString("code", "");
                    if (code.equals("1")) { //绑定成功后本地保存openid
                        // The openid to keep comes from the server's data field; an empty value
                        // skips the write but still shows success.
                        String openid = jsonObject.optString("data", "");
                        if (!TextUtils.isEmpty(openid)) {
                            //本地存储openid
                            SharedPreferencesUtils.putString(context, "openid", openid);
                        }
                        UiUtils.toast(context, "微信授权成功");
                    } else {
                        UiUtils.toast(context, jsonObject.optString("showMsg", "遇到未知错误"));
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged here; the activity still closes below.
                    LogUtils.show(e.toString());
                }
                // Runs after success, server rejection or a parse error alike.
                finish();
            }

            @Override
            public void getError() {
                authFailed();
            }
        }).enqueueJson(params, 2);

    }
}
