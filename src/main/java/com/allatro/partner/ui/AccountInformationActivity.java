/*
 * Shows the contact name, phone number and address from a UserData object passed in the launching
 * intent, and offers two actions: logging out and opening the address-list web page. Logout calls
 * UserService.logout. On success, the application clears its login state, the login screen opens
 * with type 1, and the client id is registered again with an empty account through a direct OkHttp
 * form post. dopost builds that form, sends it asynchronously and passes the body text to an
 * HttpCallback only for successful responses.
 */
package com.allatro.partner.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseActivity;
import com.allatro.partner.bean.ResLogoutData;
import com.allatro.partner.bean.UserData;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.http.api.RequestCallback;
import com.allatro.partner.http.api.UserService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账户信息
 */
public class AccountInformationActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.text_name)
    TextView text_name;
    @BindView(R.id.text_tel)
    TextView text_tel;
    @BindView(R.id.text_dizhi)
    TextView text_dizhi;
    @BindView(R.id.log_out_btn)
    TextView log_out_btn;
    UserData userData;
    @BindView(R.id.relative_layout_dizigianli)
    RelativeLayout relative_layout_dizigianli;

    @Override
    protected void initViewsAndEvents() {
        // The intent must carry extras, but the "vdate" entry may be missing, which leaves
        // userData null and the fields unfilled.
        userData = (UserData) getIntent().getExtras().getSerializable("vdate");
        // 店铺信息未加载时(从未取到数据的店铺页进入)不显示
        if (userData != null) {
            text_name.setText(userData.getContactor());
            text_tel.setText(userData.getTel());
            text_dizhi.setText(userData.getAddress());
        }
    }

    @OnClick({R.id.log_out_btn, R.id.relative_layout_dizigianli})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_out_btn:

                // Only onSuccess changes state; on error a long toast shows the message and the
                // user stays logged in.
                UserService.logout(new RequestCallback<ResLogoutData>() {
                    @Override
                    public void onSuccess(ResLogoutData data) {
                        //退出
                        JdhShopApplication.getInstance().logout();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        startActivity(LoginActivity.class, bundle);
                        // Runs after the login screen is started, sending the application's client
                        // id with an empty account value.
                        setClientid(JdhShopApplication.getInstance().getClientid());
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.relative_layout_dizigianli:
               // The current token is appended directly to the end of the address-list URL before
               // the web page opens.
               BaseWebActivity.actionStart(this, ApiConfig.ADDRESSLIST + JdhShopApplication.getInstance().getToken());
                break;
        }
    }

    /**
     * Builds the form for the client-id update from three fixed fields; the response is only
     * logged, and failures are ignored.
     */
    private void setClientid(String clientid) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", "");
        Log.e("account数据", JdhShopApplication.getInstance().getUserMemberNane());
        params.put("appName", "jdh-shop-android");
        params.put("clientId", clientid);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("", "onReceiveClientId1 -> clientid = " + response);

            }

            @Override
            public void onFailure(IOException e) {

            }
        };
        dopost(ApiConfig.SAVEORUPDATECLIENTID, params, callback);
    }

    /**
     * Every parameter value is turned into text with toString, so each value in params must be
     * non-null; a null params map sends an empty form.
     */
    public void dopost(String url, Map<String, Object> params,
                       HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = "
                        + entry.getValue());
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody formBody = builder.build();
        // Each call builds a new client with 20-second connect and read timeouts and the Stetho
        // network interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(
                20000, TimeUnit.MILLISECONDS).readTimeout(20000,
                TimeUnit.MILLISECONDS).addNetworkInterceptor(new StethoInterceptor()).build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request asynchronously, and OkHttp calls these methods on a background
        // thread, not on the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // A non-2xx response reaches neither callback method, but the response is closed
                // in both cases.
                if (response.isSuccessful()) {
                    String resStr = response.body().string();
                    callback.onResponse(resStr);
                }
                response.close();
            }
        });
    }

    /**
     * Receives the result of dopost: the body text of a successful response, or the IOException
     * from a failed call.
     */
    interface HttpCallback {
        void onResponse(String body);

        void onFailure(IOException e);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account_information;
    }
}
