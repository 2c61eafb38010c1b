/*
 * Builds the shop dashboard. When the view is created, and on each pull-to-refresh, it fires four
 * independent asynchronous requests: shop info, today's figures, order-status counts and unread
 * messages. Replies arrive on OkHttp worker threads, so each view update is posted through
 * runOnUiThread and skipped if the fragment's view is gone. The shop-info reply fills the shared
 * userData field, which the click handlers and share callbacks later read to build shop links.
 * Most dashboard taps open BaseWebActivity on an ApiConfig address with the token appended.
 */
package com.allatro.partner.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.allatro.partner.R;
import com.allatro.partner.app.DataFactory;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseFragment;
import com.allatro.partner.bean.OrderYesterday;
import com.allatro.partner.bean.UserData;
import com.allatro.partner.constant.Constant;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.BeginnersMustReadActivity;
import com.allatro.partner.ui.ShareQRCodeActivity;
import com.allatro.partner.ui.StoreManagementActivity;
import com.allatro.partner.utils.ShareUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.view.BadgeView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺
 */

public class ShopFragments extends BaseFragment implements View.OnClickListener {
    /**
     * ButterKnife injects these views by id. initView and the reply handlers use them directly, so
     * they must be bound before initView runs.
     */
    @BindView(R.id.buyer_text)
    TextView BuyerText;
    @BindView(R.id.dianpu_id)
    TextView DianpuId;
    @BindView(R.id.dianpu_text)
    TextView DianPuText;
    @BindView(R.id.xiaoxi_image)
    ImageView XiaoxiImage;
    @BindView(R.id.buyer_fenxiang)
    ImageView BuyerFenxiang;
    @BindView(R.id.quick_add_linear_layout)
    LinearLayout QuickAddLinearLayout;
    @BindView(R.id.data_statistics_text)
    TextView DataStatisticsText;
    @BindView(R.id.in_order_text)
    TextView InOrderText;
    @BindView(R.id.order_to_be_paid_relative)
    RelativeLayout OrderToBePaidRelative;
    @BindView(R.id.order_to_be_purchased_relative)
    RelativeLayout OrderToBePurchasedRelative;
    @BindView(R.id.order_to_be_shipped_relative)
    RelativeLayout OrderToBeShippedRelative;
    @BindView(R.id.total_sales_today_text)
    TextView TotalSalesTodayText;
    @BindView(R.id.dai_order_today_text)
    TextView DaiOrderTodayText;
    @BindView(R.id.member_today_text)
    TextView MemberTodayText;
    @BindView(R.id.dai_members_today_text)
    TextView DaiMembersTodayText;
    @BindView(R.id.my_wallet_text)
    TextView MyWalletText;
    @BindView(R.id.my_customer_text)
    TextView MyCustomerText;
    @BindView(R.id.sales_order_text)
    TextView SalesOrderText;
    @BindView(R.id.self_built_goods_text)
    TextView SelfBuiltGoodsText;
    @BindView(R.id.store_promotion_text)
    TextView StorePromotionText;
    @BindView(R.id.marketing_activities_text)
    TextView MarketingActivitiesText;

    @BindView(R.id.my_swipe_refresh_layout)
    SwipeRefreshLayout MySwipeRefreshLayout;

    /**
     * Holds the last parsed reply for today's figures. It is overwritten on each refresh and read
     * only inside that reply handler.
     */
    private OrderYesterday orderYesterday;


    /**
     * The shop profile from the shop-info request, which stays null until that reply arrives and
     * parses. The dianpu_id tap checks for null and shows a toast instead, while the
     * store-management and share paths use the value as it is.
     */
    private UserData userData;


    @Override
    protected int getFragmentLayoutId() {

        return R.layout.my_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Both colours are the same red, so the spinner keeps one colour through its whole
        // animation.
        MySwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#f93b31"), Color.parseColor("#f93b31"));
        MySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // new Handler() binds to the main looper because onRefresh is called on the UI
                // thread. The reloads run 1000 ms later, and the spinner is stopped as soon as
                // they are queued, not when their replies arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay can outlive the view, and without this check the bound views
                        // used below could belong to a destroyed view.
                        if (getView() == null) return;
                        setSHOP_BUYER_URL();
                        setSHOPDAYSDATA_URL();
                        setOrderCount("1");
                        setUNREAD_NUM_URL();
                        MySwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // This is the initial load. The four requests run at the same time and their replies may
        // arrive in any order, since none depends on another.
        setSHOP_BUYER_URL();
        setSHOPDAYSDATA_URL();
        setOrderCount("1");
        setUNREAD_NUM_URL();
        SystemUtil.showSystemParameter(getActivity());
    }

    /**
     * ButterKnife sends taps on every listed id to onClick. An id added here needs a matching
     * case, or the tap does nothing.
     */
    @OnClick({R.id.buyer_fenxiang, R.id.data_statistics_text, R.id.dianpu_id, R.id.dianpu_text,
            R.id.in_order_text, R.id.marketing_activities_text, R.id.my_customer_text, R.id.my_wallet_text,
            R.id.order_to_be_paid_relative, R.id.order_to_be_purchased_relative, R.id.order_to_be_shipped_relative,
            R.id.quick_add_linear_layout, R.id.sales_order_text, R.id.self_built_goods_text, R.id.store_promotion_text, R.id.xiaoxi_image})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buyer_fenxiang:
                share();
                break;
            case R.id.data_statistics_text:
                // Each web entry reads the token at tap time, so it uses the token that is current
                // at that moment.
                BaseWebActivity.actionStart(mActivity, ApiConfig.STOREDATA + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.dianpu_id:
                // Before the shop-info reply has been parsed there is no shop id to append, so a
                // toast is shown and the switch exits.
                if (userData == null) {
                    Toast.makeText(mActivity, R.string.share_shop_not_ready, Toast.LENGTH_SHORT).show();
                    break;
                }
                BaseWebActivity.actionStart(mActivity, ApiConfig.DIAN_PU + JdhShopApplication.getInstance().getToken()+"&storeid="+userData.getShop_id());
                break;
            case R.id.dianpu_text:
                Intent intent = new Intent(getContext(), StoreManagementActivity.class);
                Bundle bundle = new Bundle();
                // userData is passed as a Serializable extra under "data", and it is null if the
                // tap comes before shop info has loaded.
                bundle.putSerializable("data", userData);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.in_order_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.BORDER + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.marketing_activities_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.MARKETING_ACTIVITIES + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.my_customer_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.MY_CUSTOMER + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.my_wallet_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.MY_WALLET + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.order_to_be_paid_relative:
                BaseWebActivity.actionStart(mActivity, ApiConfig.DAIFUKUAN + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.order_to_be_purchased_relative:
                BaseWebActivity.actionStart(mActivity, ApiConfig.DAICAIGO + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.order_to_be_shipped_relative:
                BaseWebActivity.actionStart(mActivity, ApiConfig.DAIFAHUO + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.quick_add_linear_layout:
                startActivity(new Intent(mActivity, BeginnersMustReadActivity.class));
                break;
            case R.id.sales_order_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.ORDER_INDEX + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.self_built_goods_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.GOODSMAN + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.store_promotion_text:
                BaseWebActivity.actionStart(mActivity, ApiConfig.STOREPROMOTION + JdhShopApplication.getInstance().getToken());
                break;
            case R.id.xiaoxi_image:
                BaseWebActivity.actionStart(mActivity, ApiConfig.SELLER + JdhShopApplication.getInstance().getToken());
                break;
        }
    }

    /**
     * Passes userData to ShareUtils with three callbacks. The first two build the same shop link,
     * the DIAN_PU prefix with the shop id as storeid, so userData must be loaded before either one
     * runs.
     */
    private void share() {
        ShareUtils.share(mActivity, userData, new ShareUtils.SharePlatformCallback() {
            @Override
            public void lianxiren() {
                // An empty smsto: URI opens the message composer with no recipient, and the link
                // text travels in the sms_body extra.
                Uri smsUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                sendIntent.putExtra("sms_body", "我发现了一个不错的店铺，一起来看下:" + ApiConfig.DIAN_PU + "&storeid="+userData.getShop_id());
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivity(sendIntent);
            }

            @Override
            public void lianjie() {
                // Copies the shop link to the clipboard as plain text and confirms with a long
                // toast.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(ApiConfig.DIAN_PU + "&storeid="+userData.getShop_id());
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void erweima() {
                Intent intent = new Intent(mActivity, ShareQRCodeActivity.class);
                Bundle data = new Bundle();
                data.putString("qrcode_url", "test");
                intent.putExtras(data);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the shop profile with a GET to SHOP_BUYER_URL followed by the token. DataFactory
     * turns the reply's data member into UserData, which is stored in userData before the shop
     * name is shown.
     */
    private void setSHOP_BUYER_URL() {
        //1.创建OKHttpCLient

        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建请求

        Request request = new Request.Builder()
                .get()
                .url(ApiConfig.SHOP_BUYER_URL + JdhShopApplication.getInstance().getToken())
                .build();
        //3.请求模块
        okHttpClient.newCall(request).enqueue(new Callback() {
            // Network failures are ignored, so userData and the buyer text keep their previous
            // values.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response != null) {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    final String str = response.body().string();
                    Log.e("str数据", str);
                    //再把string类型转换成Json
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // getString throws JSONException when data is missing; the catch below
                        // then leaves userData unchanged.
                        String data = jsonObject.getString("data");
                        // userData is written here on the worker thread and read later on the UI
                        // thread, both by taps and by the runnable posted below.
                        userData = (UserData) DataFactory.getInstanceByJson(UserData.class, data);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                BuyerText.setText(userData.getShop_name());
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Lets dopost hand a reply body or a failure to its caller. Both methods run on an OkHttp
     * worker thread, so implementations must post any view work to the UI thread, as setOrderCount
     * does.
     */
    interface HttpCallback {
        void onFailure(IOException e);

        void onResponse(String res);
    }

    /**
     * Fetches the unread message count and draws it as a badge on the message icon. Only
     * successful replies are parsed, and the response is closed in finally on every path.
     */
    private void setUNREAD_NUM_URL() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Constant.geturl(ApiConfig.UNREAD_NUM_URL, null))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String string = response.body().string();
                        Log.e("data数据", string);
                        JSONObject jsonObject = new JSONObject(string);
                        // error_code and url are read only to check they exist. getInt or
                        // getString throws JSONException if either is missing, or if error_code is
                        // not a number, and then no badge is drawn.
                        jsonObject.getInt("error_code");
                        final int unreadCount = jsonObject.getInt("data");
                        jsonObject.getString("url");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                // 消息图标上显示未读数量的角标
                                BadgeView badgeView = new BadgeView(getActivity());
                                badgeView.setTargetView(XiaoxiImage);
                                badgeView.setBadgeMargin(0, -2, 1, 0);
                                badgeView.setBackgroundResource(R.mipmap.yuanquan1);
                                badgeView.setTextColor(Color.RED);
                                badgeView.setTextSize(8);
                                // Counts of 9 and above show "9+". For example, 12 shows "9+",
                                // while 8 is passed on as the number 8.
                                if (unreadCount >= 9) {
                                    badgeView.setBadgeCount("9+");
                                } else {
                                    badgeView.setBadgeCount(unreadCount);
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closing here frees the connection even when parsing throws or the reply was
                    // not successful.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Fetches today's figures with a GET, which is OkHttp's default method when none is set, and
     * shows the TodayTotalAmount string from obj in the total-sales text.
     */
    private void setSHOPDAYSDATA_URL() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Constant.geturl(ApiConfig.SHOPDAYSDATA_URL, null))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    // Unlike the unread-count request, this body is read whatever the HTTP status
                    // is, so an error page also reaches Gson.
                    final String str = response.body().string();
                    Log.e("string数据", str);
                    Gson gson = new Gson();
                    // The whole body maps to OrderYesterday; an error reply (no obj) or a body that
                    // is not JSON leaves the figure as it was.
                    try {
                        orderYesterday = gson.fromJson(str, OrderYesterday.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Gson returns null for an empty body, which is why null is checked before
                    // getObj.
                    if (orderYesterday == null || orderYesterday.getObj() == null) return;
                    final String TodayTotalAmount = orderYesterday.getObj().getTodayTotalAmount();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;
                            TotalSalesTodayText.setText(TodayTotalAmount);
                        }
                    });
                }
            }
        });

    }

    /**
     * Posts the token and the all value as form fields through dopost. If the reply's code is 1,
     * it copies the three waiting counts from obj into the order texts; any other code leaves them
     * unchanged.
     */
    private void setOrderCount(String all) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", JdhShopApplication.getInstance().getToken());
        params.put("all", all);
        dopost(ApiConfig.WAP_SHOPORDERSTATUSSUMMARY_URL, params, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // The failure is only logged, and the order texts keep their values.
                // Non-successful HTTP replies reach neither callback method, because dopost just
                // closes them.
                Log.d("e", e.toString());
            }

            @Override
            public void onResponse(final String res) {
                Log.e("res数据", res);
                if (res != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens on the UI thread after the view check, so a reply
                            // that arrives for a destroyed view is dropped without being parsed.
                            if (getView() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int code = jsonObject.getInt("code");
                                jsonObject.optString("message");
                                // optString returns "" for a missing field, so a code-1 reply
                                // without waitingPay blanks that text instead of failing. A
                                // missing obj, though, throws and is caught below.
                                if (code == 1) {
                                    JSONObject objData = jsonObject.getJSONObject("obj");
                                    String waitingPurchase = objData.optString("waitingPurchase");
                                    String waitingDeliver = objData.optString("waitingDeliver");
                                    String waitingPay = objData.optString("waitingPay");
                                    // waitingPurchase fills DaiOrderTodayText, waitingDeliver
                                    // fills MemberTodayText and waitingPay fills
                                    // DaiMembersTodayText.
                                    DaiOrderTodayText.setText(waitingPurchase);
                                    MemberTodayText.setText(waitingDeliver);
                                    DaiMembersTodayText.setText(waitingPay);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Sends data as a URL-encoded form POST on a new client with 20-second connect and read
     * timeouts and a Stetho network interceptor. The callback receives the body of a successful
     * reply or the IOException of a failed call.
     */
    public void dopost(String url, Map<String, Object> data, final HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (null != data) {
            Iterator iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                System.out.println("Key = " + key);
                // Each value is turned into text with toString(), so a null value throws
                // NullPointerException before any request is sent. A null map sends an empty form.
                builder.add(key, entry.getValue().toString());
            }
        }
        FormBody body = builder.build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)//设置连接超时时间
                .readTimeout(20000, TimeUnit.MILLISECONDS)//设置读取超时时间
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once, and both callbacks below run later on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();//Json
                    callback.onResponse(res);
                } else {
                    // A non-2xx reply is closed and neither callback method is called, so callers
                    // see no change for it.
                    response.close();
                }
            }
        });
    }


}
