/*
 * Store management menu. Each row opens another screen, most of them web pages whose URL is an
 * ApiConfig base with the current token appended. userData arrives in the intent extras and is
 * passed on to AccountInformationActivity. The logout row calls UserService.logout; on success it
 * clears login state, opens LoginActivity and then posts the client id through setClientid.
 * setClientid uses dopost, a small OkHttp form-post helper with its own HttpCallback interface.
 */
package com.allatro.partner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class StoreManagementActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.view_store_information_text)
    TextView ViewStoreInformation;

    @BindView(R.id.store_display_information_text)
    TextView StoreDisplayInformation;

    @BindView(R.id.my_address_text)
    TextView MyAddress;

    @BindView(R.id.shop_decoration_text)
    TextView ShopDecoration;

    @BindView(R.id.log_out_btn)
    TextView LogOutBtn;
    private UserData userData;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_store_management;
    }

    @Override
    protected void initViewsAndEvents() {
        // Callers must start this screen with extras containing a serializable "data" entry.
        // getExtras() returns null when the intent carries no extras.
        userData = (UserData) getIntent().getExtras().getSerializable("data");
    }

    /**
     * shop_category_text has no bound field but is still listed here, so its clicks also arrive at
     * this method.
     */
    @OnClick({R.id.view_store_information_text, R.id.store_display_information_text, R.id.my_address_text, R.id.shop_decoration_text, R.id.shop_category_text, R.id.log_out_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_store_information_text:
                Intent intent = new Intent(this, AccountInformationActivity.class);
                Bundle bundle = new Bundle();
                // The same object is passed on under the key "vdate", not "data".
                bundle.putSerializable("vdate", userData);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.store_display_information_text:
                // The token is concatenated with no separator, so each ApiConfig base string must
                // already end exactly where the token belongs.
                BaseWebActivity.actionStart(this, ApiConfig.SHOP_DISPLAY + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.my_address_text:
                BaseWebActivity.actionStart(this, ApiConfig.ADDRESSLIST + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.shop_category_text:
                BaseWebActivity.actionStart(this, ApiConfig.SHOP_CATEGORY + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.shop_decoration_text:
                BaseWebActivity.actionStart(this, ApiConfig.SHOP_DECORATION + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.log_out_btn:
                UserService.logout(new RequestCallback<ResLogoutData>() {
                    @Override
                    public void onSuccess(ResLogoutData data) {
                        // After state is cleared, LoginActivity opens with type 1. This activity
                        // is not finished here.
                        JdhShopApplication.getInstance().afterLogout();
                        JdhShopApplication.getInstance().logout();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        startActivity(LoginActivity.class, bundle);
                        // The client id is read after logout, so it is whatever value the
                        // application object still holds at that point.
                        setClientid(JdhShopApplication.getInstance().getClientid());
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the server message is shown in a long toast using the
                        // application context, and the user stays on this screen.
                        Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Posts an empty account, a fixed appName and the given client id. The reply is only logged,
     * and a failure is ignored.
     */
    private void setClientid(String clientid) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", "");
        Log.e("account数据", JdhShopApplication.getInstance().getUserMemberNane());
        params.put("appName", "jdh-shop-android");
        params.put("clientId", clientid);
        dopost(ApiConfig.SAVEORUPDATECLIENTID, params, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                Log.e("", "onReceiveClientId1 -> clientid = " + result);

            }

            @Override
            public void onFailure(IOException error) {

            }
        });
    }

    /**
     * 数据请求接口回调
     */
    interface HttpCallback {
        void onResponse(String result);

        void onFailure(IOException error);
    }

    /**
     * Builds a new client for each call with 20-second connect and read timeouts and a Stetho
     * network interceptor. Callbacks run on OkHttp's background thread, not the main thread, so UI
     * work inside them must be posted back.
     */
    public void dopost(String url, Map<String, Object> params, final HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                // Every value is converted with toString, so the map must not hold null values. A
                // null params map sends an empty form.
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody formBody = builder.build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only on success. The response is closed in every case after the
                // check.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    callback.onResponse(string);
                }
                response.close();
            }
        });
    }


}
