/*
 * Hosts a two-tab home screen built on a FragmentTabHost and drives it from EventBus events. The
 * events pick a tab, show or hide the tab bar, load a URL into the current tab's web fragment, or
 * launch an external payment screen whose result refreshes the current page. Most of these steps
 * are deferred with postDelayed or a delayed message, so the tab switch can attach its fragment
 * before that fragment is looked up by the current tab tag. Setup also posts the push client id to
 * the server and runs the phone-state permission check through the generated dispatcher. Once that
 * permission is granted, the device is registered for push and its token is sent to the shop
 * server with OkHttp.
 */
package com.allatro.partner.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseFragment;
import com.allatro.partner.base.BaseWebFragment;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.bean.Tab;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.event.ChooseTabHostEvent;
import com.allatro.partner.event.LoadWebUrlEvent;
import com.allatro.partner.event.PosPayEvent;
import com.allatro.partner.event.SwitchFragmentEvent;
import com.allatro.partner.event.TabHideAndShowEvent;
import com.allatro.partner.fragment.PurchasingCenterFragment;
import com.allatro.partner.fragment.ZOLMoreFragment;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utils.UserUtil;
import com.allatro.partner.widget.FragmentTabHost;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

public class HomeBuyerActivity extends ImmerseAppCompatActivity {
    /**
     * Tab specs in display order; a tab's position in this list is the index later used by
     * setCurrentTab and by NavItemOnClickListener.
     */
    private List<Tab> mTabs = new ArrayList<>(4);
    private LayoutInflater mInflater;
    private FragmentTabHost mTabHost;
    /**
     * Each builderIndiator call overwrites these two fields, so after setup they refer only to the
     * last tab's indicator views.
     */
    private ImageView img;
    private TextView text;

    private FragmentManager fragmentManager;

    /**
     * Created on the thread that constructs the activity, so messages are handled on that thread's
     * looper. It takes the URL stored under "webUrl" by loadWebUrlEventBus and asks the fragment
     * of the tab that is current at delivery time to reload it. Fragments that are not a
     * BaseWebFragment are skipped.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String webUrl = msg.getData().getString("webUrl");
            String tag = mTabHost.getCurrentTabTag();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof BaseWebFragment) {
                BaseWebFragment fg = (BaseWebFragment) fragment;
                fg.refWebView(webUrl);
            }
            return true;
        }
    });

    @Override
    public int getContentLayoutId() {
        return R.layout.buyer_home;
    }

    @Override
    protected void initViewsAndEvents() {
        fragmentManager = getSupportFragmentManager();
        Tab tab1 = new Tab(R.string.workdesk, R.drawable.selector_drawdesk, NewWorkdeskFragment.class);
        Tab tab2 = new Tab(R.string.zolmore, R.drawable.selector_more, ZOLMoreFragment.class);
        mTabs.add(tab1);
        mTabs.add(tab2);

        mInflater = LayoutInflater.from(this);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab; each tab's fragment is placed into the
        // realtabcontent_buyer container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent_buyer);

        int count = mTabs.size();
        for (int i = 0; i < count; i++) {
            Tab tab = mTabs.get(i);
            // The tab tag is the resolved title string, and every lookup in this class finds
            // fragments through findFragmentByTag with the current tab tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(tab.getTitle()));
            tabSpec.setIndicator(builderIndiator(tab));
            mTabHost.addTab(tabSpec, tab.getFragment(), null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setCurrentTab(0);
        // Gives every tab view its own listener, so a tap goes through NavItemOnClickListener,
        // which switches the tab and also reloads its page.
        int childCount = mTabHost.getTabWidget().getChildCount();
        for (int i = 0; i < childCount; i++) {
            mTabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new NavItemOnClickListener(i));
        }

        // Sends the application's push client id to the server together with the member account.
        setClientid(JdhShopApplication.getInstance().getClientid());

        // The dispatcher calls checkReadPhonePermission at once when both permissions are already
        // held. Otherwise it shows the rationale dialog or asks the system.
        HomeBuyerActivityPermissionsDispatcher.checkReadPhonePermissionWithPermissionCheck(this);
    }

    /**
     * Inflates one indicator view without a parent, using the tab's icon selector as its
     * background and the tab's title as its text.
     */
    private View builderIndiator(Tab tab) {
        View view = mInflater.inflate(R.layout.tab_buyer, null);

        img = view.findViewById(R.id.icon_tab);
        text = view.findViewById(R.id.text_indicator);
        img.setBackgroundResource(tab.getImage());
        text.setText(tab.getTitle());

        return view;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void tabHideAndShowEventBus(TabHideAndShowEvent event) {
        // The tab bar follows event.isShow only while a fragment is attached under the current
        // tag; otherwise the event is ignored.
        String tag = mTabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (event.isShow) {
                mTabHost.setVisibility(View.VISIBLE);
            } else {
                mTabHost.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void chooseHostEventBus(final ChooseTabHostEvent event) {
        final int index = event.index;
        // Posted to the tab host's message queue with a 100 ms delay. When index is 1, the
        // shopping route is then loaded, but only if the fragment found for that tab is a
        // PurchasingCenterFragment.
        mTabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabHost.setCurrentTab(index);
                String tag = mTabHost.getCurrentTabTag();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (index == 1) {
                    if (fragment instanceof PurchasingCenterFragment) {
                        PurchasingCenterFragment fg = (PurchasingCenterFragment) fragment;
                        String appShoppingCarUrl = "#/buyer/shopping";
                        fg.refWebView(appShoppingCarUrl);
                    }
                }
            }
        }, 100);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void SwitchBuyerEventBus(final SwitchFragmentEvent event) {
        // Each of the three event types switches to tab 1 and, 50 ms later, loads event.url into
        // the fragment found under the current tag. Any other type does nothing. The delay gives
        // the asynchronous fragment transaction from the tab switch time to add the fragment,
        // which findFragmentByTag might otherwise not find.
        if (event.type == SwitchFragmentEvent.Fragment_buyer) {
            mTabHost.setCurrentTab(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tag = mTabHost.getCurrentTabTag();
                    BaseWebFragment fragment = (BaseWebFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.webViewLoad(event.url);
                    }
                }
            }, 50);
        } else if(event.type == SwitchFragmentEvent.Fragment_GroupBuy){
            mTabHost.setCurrentTab(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tag = mTabHost.getCurrentTabTag();
                    BaseWebFragment fragment = (BaseWebFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.webViewLoad(event.url);
                    }
                }
            }, 50);
        }else if(event.type == SwitchFragmentEvent.Fragment_Collection){
            mTabHost.setCurrentTab(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tag = mTabHost.getCurrentTabTag();
                    BaseWebFragment fragment = (BaseWebFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.webViewLoad(event.url);
                    }
                }
            }, 50);
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void PosPayEventBus(final PosPayEvent event) {

        // Starts the payment screen through an implicit action, passing the session token and the
        // event's order code. onActivityResult reacts to resultCode 1, not to this request code.
        Intent intent = new Intent();
        intent.setAction("com.allatro.cashier.StorePayActivity");
        Bundle bundle = new Bundle();

        JdhShopApplication jdhShopApplication = JdhShopApplication.getInstance();
        bundle.putString("token", jdhShopApplication.getToken());
        bundle.putString("orderCode", event.orderCode);
        intent.putExtras(bundle);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a refresh: after 200 ms the web fragment under the current
        // tab reloads its current page, and other fragment types are left as they are.
        if (resultCode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tag = mTabHost.getCurrentTabTag();
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment instanceof BaseWebFragment) {
                        ((BaseWebFragment) fragment).refCurrWebview();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls exitApp instead of super, so the default back handling that finishes the activity
        // does not run here.
        exitApp();
    }

    /**
     * One listener per tab view, holding that tab's index.
     */
    class NavItemOnClickListener implements View.OnClickListener {
        int id = 0;

        NavItemOnClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            mTabHost.getCurrentTab();
            // The tag of the newly selected tab picks a route. Two routes append the session token
            // as a query parameter, and the last branch takes its URL from ApiConfig. When no tag
            // matches, url keeps its initial value. The route is passed to refWebView only if the
            // tab's fragment is a BaseWebFragment.
            mTabHost.setCurrentTab(id);
            String tag = mTabHost.getCurrentTabTag();
            String url = "";
            if ("慧买卖".equals(tag) == true) {
                url = "#/buyer/shopping";
            } else if ("分类".equals(tag) == true) {
                url = "/#/buyer/category";
            } else if ("动态".equals(tag) == true) {
                url = "#/buyer/newslist?tab=1&app=1&token=" + JdhShopApplication.getInstance().getToken();
            } else if ("购物车".equals(tag) == true) {
                url = "/#/buyer/cart?tab=1&app=1&token=" + JdhShopApplication.getInstance().getToken();
            } else if ("更多".equals(tag) == true) {
                url = ApiConfig.getH5Url(ApiConfig.ZOLMore);
            }

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                if (fragment instanceof BaseWebFragment) {
                    BaseWebFragment fg = (BaseWebFragment) fragment;

                    fg.refWebView(url);
                }
            }

        }
    }


    private void setClientid(String clientid) {
        // dopost calls toString on every value, so each value put here must be non-null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", JdhShopApplication.getInstance().getUserMemberNane());
        Log.e("account数据", JdhShopApplication.getInstance().getUserMemberNane());
        params.put("appName", "jdh-shop-android");
        params.put("clientId", clientid);
        // A success body is only logged, and failures are dropped.
        dopost(ApiConfig.SAVEORUPDATECLIENTID, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                Log.e("", "onReceiveClientId1 -> clientid = " + body);
            }

            @Override
            public void onFailure(IOException e) {
            }
        });

    }

    /**
     * Both methods are called from OkHttp's dispatcher thread, not from the UI thread.
     */
    interface HttpCallback {
        void onResponse(String body);

        void onFailure(IOException e);
    }

    /**
     * Posts dataMap as a URL-encoded form to url asynchronously; a null map sends an empty form.
     * Each call builds a new OkHttpClient with 20 s connect and read timeouts and the Stetho
     * network interceptor. The callback receives the body string only for 2xx responses. Other
     * statuses reach neither callback method, and network errors go to onFailure.
     */
    public void dopost(String url, Map<String, Object> dataMap, final HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (dataMap != null) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody requestBody = builder.build();

        //获取okhttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        //创造进行异步请求的call对象
        Call call = okHttpClient.newCall(new Request.Builder().url(url).post(requestBody).build());
        //enqueue执行异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    callback.onResponse(str);
                }
                // Closing releases the connection whether or not the body was read.
                response.close();
            }
        });
    }


    /**
     * A pending URL that onResume consumes at most once and then replays as a LoadWebUrlEvent.
     */
    public static String loadUrlStr = null;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void loadWebUrlEventBus(final LoadWebUrlEvent event) {

        // When the event asks for it, this activity is started from the event's activity or, if
        // that is null, from the application context.
        if(event.getStartActivity()) {
            if(event.getActivity() == null){
                Intent intent = new Intent(getApplicationContext(), HomeBuyerActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(event.getActivity(), HomeBuyerActivity.class);
                startActivity(intent);
            }
        }

        // A null or empty URL stops here, after any activity start above.
        if(event.getUrlStr() == null || event.getUrlStr().length() < 1)return;

        // Two chained 100 ms delays: the first switches to tab 1, and the second, through the
        // handler, loads the URL into whichever fragment is current when the message arrives,
        // giving the switch time to attach that fragment.
        mTabHost.postDelayed(new Runnable() {
            @Override
            public void run() {

                mTabHost.setCurrentTab(1);

                Bundle bundle = new Bundle();
                bundle.putString("webUrl", event.getUrlStr());
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessageDelayed(message,100);
            }
        }, 100);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared before dispatch, so a later resume does not replay the same URL.
        if(loadUrlStr != null){
            String tmp = loadUrlStr;
            loadUrlStr = null;
            loadWebUrlEventBus(new LoadWebUrlEvent(tmp ,false));
        }
    }

    /**
     * 请求读取设备信息等权限申请结果回掉函数
     *
     * @param requestCode  请求户倪权限码
     * @param permissions  请求申请权限列表
     * @param grantResults 与申请权限列表匹配大的权限结果列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, so the activity's own result handling runs before the dispatcher acts
        // on its request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to the dispatcher
        HomeBuyerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Continues only when a device token is stored under "device.token" in the "app_push"
     * preferences and a user bean is available. A missing token is logged, and a missing user bean
     * returns without logging.
     */
    private void registerPushDevice() {
        SharedPreferences preferences = getSharedPreferences("app_push", Context.MODE_PRIVATE);
        final String deviceToken = preferences.getString("device.token", "");
        if (TextUtils.isEmpty(deviceToken)) {
            Log.e("PUSH-SDK", "推送SDK注册失败了！");
            return;
        }

        final ZOLUserBean userBean = UserUtil.getZolUserBean(this);
        if (userBean == null) return;

        // Once the push SDK confirms the alias set to the user's serial number, the device model,
        // Android release, serial, device token, user token and platform code 3 are posted to the
        // shop server's device-token endpoint. The response is read and discarded, and failures
        // only print a stack trace.
        PushAgent.getInstance(getApplicationContext()).addAlias(userBean.userSN, "ALIAS_TYPE.HHR", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    final String device = android.os.Build.MODEL;
                    String OS = String.format("Android %s", android.os.Build.VERSION.RELEASE);

                    okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
                    builder.add("token", userBean.token);
                    builder.add("DeviceToken", deviceToken);
                    builder.add("Device", device);
                    builder.add("DeviceSN", AppUtils.getSerial());
                    builder.add("Platform", "3");
                    builder.add("OS", OS);

                    String url = ApiConfig.SHOP_HOST.concat("api/NoticeBarMsg/DeviceTokenAdd");
                    FormBody requestBody = builder.build();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)      //设置连接超时时间
                            .addNetworkInterceptor(new StethoInterceptor())
                            .build();
                    okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(requestBody).build();
                    Call call = okHttpClient.newCall(request);
                    //enqueue执行异步请求
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String str = response.body().string();

                            }
                            response.close();
                        }
                    });
                }
            }
        });
    }

    /**
     * The dispatcher calls this only after it finds both permissions granted, either at once or
     * after the system dialog. It then registers push and records a device track with code 2.
     */
    void checkReadPhonePermission() {
        registerPushDevice();
        Constants.recordDeviceTrack(this, 2);
    }

    /**
     * 提示用户该请求权限的弹出框
     */
    void showRationaleForReadPhone(final PermissionRequest request) {
        // The dialog cannot be dismissed, so the user must choose. Allow calls request.proceed,
        // which asks the system again; deny calls request.cancel, which shows the denial toast.
        new AlertDialog.Builder(this)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        /***
                         * 再次执行请求
                         */
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("应用程序希望读取您的设备信息")
                .show();
    }

    /**
     * 用户拒绝了该权限回调
     */
    void showReadPhoneDenied() {
        // Shown from the rationale dialog's deny button, and when the system dialog is denied
        // while a rationale is still due.
        Toast.makeText(this, "您拒绝了，程序将无法为您提供更好的服务", Toast.LENGTH_LONG).show();
    }

    /**
     * 用户拒绝了该权限(被永久拒绝，不再提醒)回调
     */
    void onReadPhoneNeverAskAgain() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Records device track 3 on the back key, then returns super's result so key handling
        // continues as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Constants.recordDeviceTrack(this, 3);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isShowTile() {
        return false;
    }
}
