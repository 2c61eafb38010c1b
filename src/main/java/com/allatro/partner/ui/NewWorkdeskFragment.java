/*
 * Shows the partner workdesk: a pull-to-refresh header with the store name, sales total and order
 * counts, above a three-column grid of five entry tiles. onActivityCreated builds the tiles and
 * starts the first load. onLoadingDatas posts the user token for shop info, fills the header
 * through setShopinfoDatas and formatDigit, and caches the raw data; only after that succeeds does
 * getStorePoster fetch and cache poster data. Each onResume asks the server whether a WeChat
 * openid is bound, and if not shows a dialog whose button starts WeChat authorization in regToWx.
 * The fragment is an EventBus subscriber from onCreate to onDestroy, so a FinishPageEvent can
 * close its host activity.
 */
package com.allatro.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.http.utils.StringCallback;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utilcode.HttpUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.SharedPreferencesUtils;
import com.allatro.partner.utils.CommonUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewWorkdeskFragment extends ImmersionFragment {
    /**
     * Set in onAttach and used for requests, preferences and casts to Activity, so the host must
     * be an Activity.
     */
    private Context context;
    @BindView(R.id.image_statusbar_bg)
    AppCompatImageView statusbarBackground;
    @BindView(R.id.image_statusbar_transparent)
    AppCompatImageView statusbarTransparent;
    @BindView(R.id.text_store_name)
    TextView storeNameView;
    @BindView(R.id.text_completed_order)
    TextView finishedOrderView;
    @BindView(R.id.text_total_saleroom)
    TextView totalSaleroomView;
    @BindView(R.id.text_order_obligation)
    TextView orderObligationView;
    @BindView(R.id.text_order_paid)
    TextView orderPaidView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Set in onCreateView and released in onDestroy; it stays null if no view was ever created.
     */
    private Unbinder unbinder;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_workdesk_layout, container, false);
        // The @BindView fields are null until this call assigns them from the inflated layout.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initImmersionBar turns off fitsSystemWindows, so content draws under the status bar;
        // these two images are sized to its height to fill that strip.
        int statusHeight = ImmersionBar.getStatusBarHeight(this);

        ViewGroup.LayoutParams layoutParams = statusbarBackground.getLayoutParams();
        // The existing params object is changed in place, and the new height takes effect at the
        // view's first layout.
        layoutParams.height = statusHeight;
        layoutParams = statusbarTransparent.getLayoutParams();
        layoutParams.height = statusHeight;

        initView();
    }

    private void initView() {
        // Three columns, so the five tiles lay out as a row of three and then a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only top and bottom are offset, so the gap between two rows is twice the x12
                // dimension and columns get no extra spacing.
                final int space = getResources().getDimensionPixelSize(R.dimen.x12);
                outRect.top = outRect.bottom = space;
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.bright_red, R.color.account_bind_orangle, R.color.agg_button_pressed);
        // Pulling down reruns the same load that the first display uses.
        swipeRefreshLayout.setOnRefreshListener(this::onLoadingDatas);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ids drive the click handler. Ids 4 and 5 open native screens, and every other id
        // opens its url as a web page, which is why tile 4 can carry a null url.
        WorkdeskAdapter workdeskAdapter = new WorkdeskAdapter(Arrays.asList(
                new WorkdeskItem(1, R.mipmap.workdesk_shop_manager, "店铺管理", ApiConfig.ZOLShopManage),
                new WorkdeskItem(2, R.mipmap.workdesk_order_manager, "订单管理", ApiConfig.ZOLOrderList),
                new WorkdeskItem(3, R.mipmap.workdesk_spread, "推广商品", ApiConfig.ZOLGoodsManage),
                new WorkdeskItem(4, R.mipmap.workdesk_tool, "营销工具", null),
                new WorkdeskItem(5, R.mipmap.workdesk_wallet, "我的钱包", ApiConfig.ZOLMyWallet)
        ));
        workdeskAdapter.setOnItemClickListener(itemClickListener);

        recyclerView.setAdapter(workdeskAdapter);

        // The first load is not started by a pull, so the spinner is switched on by hand; the
        // load's callbacks switch it off again.
        swipeRefreshLayout.setRefreshing(true);
        onLoadingDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so while no openid is bound the WeChat dialog can reappear each
        // time the user returns.
        Constants.getPastDue(getActivity(), true);
        getOpenId();
    }

    @OnClick(R.id.image_action_share)
    void onClickView() {
        Constants.getPastDue(getActivity());
        // Sharing runs only when Constants.isPastDue is false after the check just made.
        if (!Constants.isPastDue){
            SystemUtil.shareShop(getActivity());
        }
       
    }

    private void onLoadingDatas() {
        Constants.getPastDue(getActivity(), true);
        // The request body is a JSON object with the single key "token".
        RequestParams requestParams = new RequestParams(ApiConfig.ShopInfo);
        ZOLUserBean zolUserBean = UserUtil.getZolUserBean(context);
        // With no stored user, no request is sent and only the spinner is stopped.
        if (zolUserBean == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", zolUserBean.token);
        JSONObject json = new JSONObject(map);
        requestParams.setBodyContent(json.toString());
        LogUtils.show(ApiConfig.ShopInfo);
        x.http().post(requestParams, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply that lands after the screen was left has no views or activity to show on.
                if (getActivity() == null) return;
                LogUtils.show("onLoadingDatas:" + result);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws JSONException when "Data" is missing or not an object,
                    // which lands in the catch below.
                    JSONObject data = json.getJSONObject("Data");
                    ZOLShopInfoBean zolShopInfoBean = new Gson().fromJson(data.toString(), ZOLShopInfoBean.class);
                    // The default logo is set only on the bean; the cached copy saved next is the
                    // raw data without it.
                    if (TextUtils.isEmpty(zolShopInfoBean.ShopLogo)) {
                        zolShopInfoBean.ShopLogo = ApiConfig.ZOLDefaultLogo;
                    }
                    UserUtil.saveShopInfo(context, data.toString());
                    setShopinfoDatas(zolShopInfoBean);
                    // Poster data is fetched only after shop info loads successfully, so a failed
                    // shop load skips it.
                    getStorePoster();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "获取店铺信息失败，请稍后再试", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取店铺信息失败，请稍后再试", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void setShopinfoDatas(ZOLShopInfoBean zolShopInfoBean) {
        storeNameView.setText(zolShopInfoBean.ShopName);
        totalSaleroomView.setText(CommonUtils.formatDecimal(zolShopInfoBean.SalesAmount, 2, false));
        orderObligationView.setText(formatDigit("%s\n待付款订单", zolShopInfoBean.WaitPayOrderNum));
        orderPaidView.setText(formatDigit("%s\n已付款订单", zolShopInfoBean.PaidOrderNum));
        // Only the completed count has a fallback: an empty or null value is shown as "0".
        finishedOrderView.setText(formatDigit("%s\n已完成订单数", TextUtils.isEmpty(zolShopInfoBean.CompletedOrderNum) ? "0" : zolShopInfoBean.CompletedOrderNum));
    }

    /**
     * Puts value before the newline in format, then makes everything before the last newline 16dp
     * and bold. For example, "12" with "%s\n待付款订单" gives a result whose last newline is at index
     * 2, so only "12" is styled. The format must contain a newline, and every caller's does.
     */
    private CharSequence formatDigit(String format, String value) {
        String result = String.format(Locale.getDefault(), format, value);
        int index = result.lastIndexOf('\n');

        SpannableStringBuilder ssb = new SpannableStringBuilder(result);
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void getStorePoster() {
        RequestParams requestParams = new RequestParams(ApiConfig.ZOLShopBGList);
        ZOLUserBean zolUserBean = UserUtil.getZolUserBean(context);
        // With no stored user this returns quietly, and no poster data is cached.
        if (zolUserBean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("token", zolUserBean.token);
        JSONObject json = new JSONObject(map);
        requestParams.setBodyContent(json.toString());
        x.http().post(requestParams, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.show("获取完店铺信息获取店铺海报:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("Data");
                    ZOLShopPostCardBGBean zolShopPostCardBGBean = new Gson().fromJson(data.toString(), ZOLShopPostCardBGBean.class);
                    if (TextUtils.isEmpty(zolShopPostCardBGBean.ShopLogo)) {
                        zolShopPostCardBGBean.ShopLogo = ApiConfig.ZOLDefaultLogo;
                    }
                    // The raw data is cached, without the default logo set on the bean above.
                    UserUtil.savePostCardProduct(context, data.toString());
                } catch (JSONException e) {
                    // Only the failure paths touch the UI, so only they check that the fragment is
                    // still attached.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "获取店铺海报失败，请稍后再试", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取店铺海报失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });

    }

    private IWXAPI api;
    /**
     * Dispatches on the tile's id rather than its position, so reordering the list keeps each
     * action with its tile.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        Object o = adapter.getItem(position);
        if (o instanceof WorkdeskItem) {
            WorkdeskItem item = (WorkdeskItem) o;
            if (item.id == 4) {
                // 营销
                SystemUtil.startActivity(getActivity(), MarketingToolActivity.class, null, false);
            } else if (item.id == 5) {
                // 钱包
                startActivity(new Intent(context, WalletActivity.class));
            } else {
                // Ids 1 to 3 open their url, expanded by ApiConfig.getH5Url, in BaseWebActivity.
                BaseWebActivity.actionStart((Activity) context, ApiConfig.getH5Url(item.url));
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are cleared here rather than when the view is destroyed, so view fields stay
        // set until the fragment itself goes.
        if(unbinder!=null){
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        // A transparent status bar with light icons and no fitsSystemWindows lets the layout draw
        // under the bar, which the sized images in onViewCreated account for.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFinishCurrentPageEvent(FinishPageEvent event) {
        // The host activity finishes only when the event's flag is true; other FinishPageEvents
        // are ignored.
        if (event.isFinish) {
            ((Activity) context).finish();
        }
    }
    /**
     * Renders each tile as a single TextView, with the name as its text and the icon drawn above
     * it.
     */
    private static class WorkdeskAdapter extends BaseQuickAdapter<WorkdeskItem, BaseViewHolder> {

        WorkdeskAdapter(List<WorkdeskItem> list) {
            super(R.layout.fragment_new_workdesk_item, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, WorkdeskItem item) {
            helper.setText(R.id.text_workdesk_item, item.name);
            TextView textDrawable = helper.getView(R.id.text_workdesk_item);
            // The icon goes in the top slot, and its intrinsic size sets its bounds.
            textDrawable.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.icon, 0, 0);
        }
    }

    /**
     * One grid tile: id selects the click action, icon is a drawable resource, name is the label,
     * and url is a path for the web page or null.
     */
    private static class WorkdeskItem {
        int id;
        int icon;
        String name;
        String url;

        WorkdeskItem(int id, int icon, String name, String url) {
            this.id = id;
            this.icon = icon;
            this.name = name;
            this.url = url;
        }
    }
    /*
    * 显示设置钱包的对话框
    * */
    private void showWXDialog() {
        AppUtils appUtils=new AppUtils();
        // The message is HTML with colored font tags, and accepting calls regToWx to start WeChat
        // authorization.
        appUtils.showDialogBgWhiteRound(context, "钱包设置", "恭喜您成为合伙人，请授权<font color='" + Color.parseColor("#FF3A3B") + "'>绑定微信账号</font>，后续<font color='" + Color.parseColor("#FF3A3B") + "'>商品佣金会自动转入您绑定的微信个人钱包！</font>", "立即授权", new AppUtils.ActionCallBack() {
            @Override
            public void callBack() {
                regToWx();
            }
        },false);
    }
    /*
    * 向微信注册应用程序id
    * */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), ApiConfig.WECHAT_APPID, true);
        // 将应用的appId注册到微信
        api.registerApp(ApiConfig.WECHAT_APPID);
        //微信登录
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks WeChat for user-info authorization, and the state string comes back with
        // the response so the receiver can match it.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }
    /*
    * 用来判断有没有绑定微信，没有绑定弹出提示框，让绑定微信，后续商品佣金会自动转入微信钱包
    * */
    private void getOpenId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "已在头部");
        new HttpUtils(context, ApiConfig.GetPartnerOpenid, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code", "");
                    // Only code "1" counts as bound. Any other code, including a missing one,
                    // shows the binding dialog.
                    if (code.equals("1")) {
                        /*
                        * 商户已经绑定了openid,保存openid
                        * */
                        String openId = json.optString("data", "");
                        // An empty data value saves nothing, but it still counts as bound and
                        // shows no dialog.
                        if (!TextUtils.isEmpty(openId)) {
                            SharedPreferencesUtils.putString(context, "openid", openId);
                        }
                        LogUtils.show("服务器已经绑定有openid");
                    } else {
                       showWXDialog();
                    }
                } catch (Exception e) {
                    LogUtils.show(e);
                }
            }
            @Override
            public void getError() {

            }
        }).enqueueJson(params, 2);
    }
}
