/*
 * Shows a shop workbench. On creation and on each pull-to-refresh it posts the stored user's token
 * to the shop info endpoint, writes the shop name, sales total and three order counts into bound
 * text views, and saves the reply. It then chains a second request for poster data, which it
 * stores locally. The refresh spinner stays on across both requests and goes off when the second
 * request completes or when either request fails. Taps on the bound controls open web pages
 * through BaseWebActivity or a native activity, and a FinishPageEvent with isFinish set closes the
 * host activity.
 */
package com.allatro.partner.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseFragment;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.MarketingToolActivity;
import com.allatro.partner.utils.LogUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UserUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工作台页面
 */
public class WorkDeskFragments extends BaseFragment implements View.OnClickListener {
    /**
     * The three order-count views receive the bean's strings exactly as they arrive, with no
     * number formatting.
     */
    @BindView(R.id.work_desk_waitPayOrderCountTV)
    TextView waitPayOrderCountTV;//待支付订单数量
    @BindView(R.id.work_desk_didiPayOrderCountTV)
    TextView didiPayOrderCountTV;//已支付订单数量
    @BindView(R.id.work_desk_finsihOrderCountTV)
    TextView finsihOrderCountTV;//已完成订单数量
    @BindView(R.id.work_desk_shopname_tv)
    TextView shopnameTV;
    @BindView(R.id.work_desk_sales_moeny_tv)
    TextView sales_moeny_tv;
    /**
     * Shared by initView and the network callbacks, which all switch its refreshing state.
     */
    @BindView(R.id.work_desk_SRLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_workdesk;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // The spinner is turned on before the first load. It goes off through the callbacks of
        // getShopInfo or getShopBg, or at once when no user is stored.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.bright_red);
        //初始化数据
        getShopInfo();
        //设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShopInfo();
                // Each pull also calls getPastDue with the flag true; the first load in initView
                // does not call it.
                Constants.getPastDue(getActivity(),true);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
       LogUtils.e("onResume");
        // Runs on every resume, including the first one after creation, with the same flag as the
        // refresh path.
        Constants.getPastDue(getActivity(),true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    @OnClick({R.id.work_desk_share_iv, R.id.work_desk_top_count_ll, R.id.workdesk_wallet_ll, R.id.workdesk_chagnge_manage_ll,
            R.id.workdesk_shop_manager_ll,R.id.workdesk_tool_ll,R.id.workdesk_promotion_goods_ll})
    public void onClick(View v) {
        // One handler serves all seven ids listed in the annotation, and each id maps to exactly
        // one destination.
        int vId = v.getId();
        String url="";
        switch (vId) {
            case R.id.work_desk_share_iv:
                //分享
                Constants.getPastDue(getActivity());
                if(!Constants.isPastDue){
                    SystemUtil.shareShop(getActivity());
                }
                break;
            case R.id.work_desk_top_count_ll:
                //数据分析功能尚未开放
                Toast.makeText(getActivity(),"数据分析功能开发中敬请期待",Toast.LENGTH_SHORT).show();
                break;
            // The wallet, order, shop and promotion rows each pass an H5 address built by
            // ApiConfig.getH5Url to BaseWebActivity.
            case R.id.workdesk_wallet_ll:
                //跳转到钱包页
                BaseWebActivity.actionStart(getActivity(),ApiConfig.getH5Url(ApiConfig.ZOLMyWallet));
                break;
            case R.id.workdesk_chagnge_manage_ll:
                //跳转到订单管理
                BaseWebActivity.actionStart(getActivity(),ApiConfig.getH5Url(ApiConfig.ZOLOrderList));
                break;
            case R.id.workdesk_shop_manager_ll:
                //跳转到门店管理
                BaseWebActivity.actionStart(getActivity(),ApiConfig.getH5Url(ApiConfig.ZOLShopManage));
                break;
            case R.id.workdesk_promotion_goods_ll:
                //跳转到推广管理
                BaseWebActivity.actionStart(getActivity(),ApiConfig.getH5Url(ApiConfig.ZOLGoodsManage));
                break;
            case R.id.workdesk_tool_ll:
                //跳转到工具箱
                SystemUtil.startActivity(getActivity(),MarketingToolActivity.class,null,false);
                break;
            default:
                // Any id outside the listed cases lands here and opens BaseWebActivity with url
                // still at its initial value.
                BaseWebActivity.actionStart(getActivity(),url);
                break;

        }
    }
    /*
    获取当前店铺海报所需信息
        * */
    private void getShopBg() {
        // The poster endpoint receives a JSON body holding only the application-wide token, not
        // the stored user bean's token that getShopInfo sends.
        RequestParams params = new RequestParams(ApiConfig.ZOLShopBGList);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", JdhShopApplication.getInstance().getToken());
        JSONObject object = new JSONObject(map);
        params.setBodyContent(object.toString());
        // xUtils calls onFinished after onSuccess, onError or onCancelled, so the spinner stop in
        // onFinished covers a successful reply as well.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("+_+_+_", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONObject throws JSONException when Data is absent or is not an object,
                    // which leads to the catch branch below.
                    object = object.getJSONObject("Data");
                    ZOLShopPostCardBGBean bean = new Gson().fromJson(object.toString(), ZOLShopPostCardBGBean.class);
                    if (TextUtils.isEmpty(bean.ShopLogo)) {
                        bean.ShopLogo = ApiConfig.ZOLDefaultLogo;
                    }
                    //保存到本地
                    UserUtil.savePostCardProduct(getHoldingActivity(), object.toString());
                } catch (JSONException e) {
                    // A reply that fails to parse after the view is gone is dropped without a
                    // toast.
                    if (getView() == null) return;
                    Toast.makeText(getActivity(), "获取店铺海报失败，请稍后再试", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), "获取店铺海报失败，请稍后再试", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (getView() == null) return;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 获取店铺信息
     */
    private void getShopInfo() {
        RequestParams params = new RequestParams(ApiConfig.ShopInfo);
        HashMap<String, String> map = new HashMap<>();
        ZOLUserBean userBean = UserUtil.getZolUserBean(getHoldingActivity());
        // Without a stored user no request is made; the spinner stops and the method returns.
        if (userBean==null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        map.put("token", userBean.token);
        JSONObject object = new JSONObject(map);
        params.setBodyContent(object.toString());
        LogUtils.e("request"+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply that lands after the view was destroyed has nothing to show on.
                if (getView() == null) return;
                Log.i("ShopInfo+_+_+_", result);
                try {
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("Data");
                    // Gson maps the Data object onto ZOLShopInfoBean. The object is then saved,
                    // shown and followed by the poster request, in that order, and the spinner
                    // stays on through that second request.
                    ZOLShopInfoBean bean = new Gson().fromJson(object.toString(), ZOLShopInfoBean.class);
                    if (TextUtils.isEmpty(bean.ShopLogo)) {
                        bean.ShopLogo = ApiConfig.ZOLDefaultLogo;
                    }
                    //保存到本地
                    UserUtil.saveShopInfo(getHoldingActivity(), object.toString());
                    //更新界面
                    updateShopInfo(bean);
                    //获取店铺海报所需信息
                    getShopBg();
                } catch (JSONException e) {
                    // No getView check is needed here, because the check at the top of onSuccess
                    // has already passed.
                    Toast.makeText(getActivity(), "获取店铺信息失败，请稍后再试", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors stop the spinner here, because this callback's onFinished leaves it
                // alone.
                if (getView() == null) return;
                Toast.makeText(getActivity(), "获取店铺信息失败，请稍后再试", Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /*
    更新界面
    * */
    private void updateShopInfo(ZOLShopInfoBean bean) {
        shopnameTV.setText(bean.ShopName);
        String salesMoney = bean.SalesAmount;
        //设置保留两位小数
        String formatS = salesMoney;
        // Only a value containing a dot is parsed and reformatted to two decimals. For example,
        // "12.5" becomes "12.50" and "3.14159" becomes "3.14", while "1234" is shown unchanged.
        if (salesMoney.contains(".")) {
            // The pattern 0.00 keeps a leading zero, so "0.5" is shown as "0.50".
            DecimalFormat fnum = new DecimalFormat("0.00");
            double t = Double.parseDouble(salesMoney);
            formatS = fnum.format(t);
        }
        sales_moeny_tv.setText(formatS);
        finsihOrderCountTV.setText(bean.CompletedOrderNum);
        waitPayOrderCountTV.setText(bean.WaitPayOrderNum);
        didiPayOrderCountTV.setText(bean.PaidOrderNum);

    }

    //退出页面
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void finishPage(FinishPageEvent event) {
        // With POSTING, this runs on whichever thread posts the event. Only an event with isFinish
        // set closes the host activity; one with it unset is ignored.
        if (event.isFinish) {
            getActivity().finish();
        }
    }
}
