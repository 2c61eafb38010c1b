/*
 * Drives the payment step for the order kept in PayCache.goodsInfo: it loads the wallet account,
 * then either lists the usable channels or goes straight to the one named by channelType. It
 * submits the order through background tasks and launches the chosen client, which is a WeChat SDK
 * request, the UnionPay control or a gateway page in a WebView. It then queries and reports the
 * outcome. The flags wxPaying and alipayPaying link each launch to the lifecycle callbacks, so
 * that coming back to the activity triggers one result query with type 5. Every finish call is
 * preceded by postResult, which sends a JSON message to the handler held by AccountHelper.
 */
package com.garvira.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garvira.pay.AppRequest;
import com.garvira.pay.PayService;
import com.garvira.pay.R;
import com.garvira.pay.adapter.PayListAdapter;
import com.garvira.pay.adapter.card.PayItem;
import com.garvira.pay.cache.PayCache;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.model.PayMethod;
import com.garvira.pay.util.DeviceCheck;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.widget.PayLoadingDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明： 选择支付方式的activity
 */
public class PayListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IWXAPIEventHandler {

    /**
     * Created by requestPay each time a result query starts.
     */
    PayLoadingDialog loadingDialog;

    private ListView listView;

    /**
     * Built by showPayChannels and handed to the adapter; onItemClick indexes it by the clicked
     * position, so it must stay the same list the adapter shows.
     */
    private List<PayItem> items;

    private PayListAdapter adapter;

    // 是否为仅有单一支付方式时的直接调起
    private boolean directPay;

    /**
     * Holds the type passed to the latest requestPay call: 1 after a success callback, 5 after
     * returning from WeChat or the gateway page.
     */
    int payType;

    /**
     * An empty value means list mode, where the user picks a channel. A non-empty value means
     * direct mode, where errors end the activity instead of showing a toast.
     */
    String channelType = "";

    /**
     * Created only by checkWxSupport, so it is non-null only once a WeChat attempt has started in
     * this instance; onDestroy clears it.
     */
    private IWXAPI wxApi;

    // 调起微信
    private boolean wxPaying = false;

    // 调起支付宝
    boolean alipayPaying = false;

    /**
     * Mode argument passed with every startSamsungPay call.
     */
    private final String unionPayMode = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agg_activity_pay_list);
        // Read before anything else because the mode decides whether the list view is set up at
        // all; showPayChannels relies on listView, which exists only in list mode.
        channelType = PayCache.goodsInfo.getChannelType();
        if (TextUtils.isEmpty(channelType)) {
            initListView();
            bindItemClick();
            // Treats the start intent as a WeChat reply only while a WeChat request from this
            // instance is still pending; otherwise the normal start path below runs.
            if (this.wxApi != null && wxPaying) {
                this.wxApi.handleIntent(getIntent(), this);
                // 重置微信标志，这里只需要处理一次用户取消操作
                wxPaying = false;

                // 显示可支付渠道列表
                showPayChannels(AccountHelper.getOrderInfo(this));
                return;
            }
        } else {
            if (this.wxApi != null && wxPaying) {
                // 重置微信标志，这里只需要处理一次用户取消操作
                wxPaying = false;
                this.wxApi.handleIntent(getIntent(), this);
                return;
            }
        }

        // 调起指定的支付渠道（超时重新调起的标志由此次调起处理）
        getIntent().removeExtra("timeout");
        // The timeout extra is removed first because onResume runs right after onCreate and would
        // otherwise replace the token and call beginPay a second time.
        beginPay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, both for handleIntent here and for the
        // timeout check in onResume.
        setIntent(intent);
        // The flags are cleared here, so the onResume that follows does not query the result a
        // second time.
        if (this.wxApi != null && wxPaying) {
            this.wxApi.handleIntent(getIntent(), this);
            // 重置微信标志，这里只需要处理一次用户取消操作
            wxPaying = false;
        } else if (this.alipayPaying) {
            requestPay(5);
            this.alipayPaying = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 根据参数判断是否为超时而重新调起
        boolean timeout = false;
        // Guards against a missing intent or extras; without the extra, timeout stays false.
        if (getIntent() != null && getIntent().getExtras() != null)
            timeout = getIntent().getExtras().getBoolean("timeout");
        // A timeout restart replaces the stored token and reruns the whole start path through
        // beginPay.
        if (timeout) {
            // 只处理一次，并在重新调起前清除旧的Token
            getIntent().removeExtra("timeout");
            AccountHelper.saveToken(PayListActivity.this, "");
            beginPay();
        }

        // Returning from WeChat or the gateway page without a reply intent still triggers one
        // query with type 5; the flag is reset so a later resume does not repeat it.
        if (this.wxApi != null && this.wxPaying) {
            requestPay(5);
            wxPaying = false;
        } else if (this.alipayPaying) {
            requestPay(5);
            this.alipayPaying = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the pending flags keeps callbacks that arrive after destroy from starting a
        // result query.
        wxApi = null;
        wxPaying = false;
        alipayPaying = false;
    }

    /**
     * 初始化View
     */
    private void initListView() {
        listView = findViewById(R.id.lv_payment);
        adapter = new PayListAdapter(this);
        listView.setAdapter(adapter);
        // Stays hidden until showPayChannels makes it visible.
        listView.setVisibility(View.GONE);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks before the list is built and any position past its end.
        if (null == items || position >= items.size())
            return;

        int type = items.get(position).getItemType();
        // Maps the item types assigned in showPayChannels to actions: 0 to submitOrder(1), 1 to
        // submitOrder(2) and 4 to submitOrder(3). Types 2 and 3 run queries instead; for example,
        // tapping the item built with type 4 calls submitOrder(3).
        switch (type) {
            case 0:// 微信
                submitOrder(1);
                break;
            case 1:// 支付宝
                submitOrder(2);
                break;
            case 2:// 银行卡
                queryPayChannels();
                break;
            case 3:// 钱包
                queryWalletUser();
                break;
            case 4:// 三星Pay
                submitOrder(3);
                break;
        }
    }

    /**
     * 用户选择支付方式后提交订单到安全支付
     *
     * @param payType 支付方式
     */
    private void submitOrder(int payType) {
        // WeChat is checked before any request is built; on failure checkWxSupport has already
        // reported the error.
        if (payType == 1) {
            // 检测微信支付是否支持
            if (!checkWxSupport()) {
                return;
            }
        }

        // 构建请求参数
        JSONObject postData = new JSONObject();
        try {
            // The request combines the stored OrderInfo and token, saved by checkWalletAndPay,
            // with the order number and amount from the goods info.
            OrderInfo info = AccountHelper.getOrderInfo(this);
            postData.put("oid_partner", info.partnerId);
            postData.put("token", AccountHelper.getToken(this));
            postData.put("oid_userno", info.userNo);
            // 获取带入的订单信息
            String orderBill = PayCache.goodsInfo.getNoOrder();
            String orderAmount = PayCache.goodsInfo.getMoneyOrder();

            postData.put("no_order", orderBill);
            postData.put("money_order", orderAmount);
            // pay_type follows the code; code 2 sends 13, the same key showPayChannels checks for
            // the gateway item.
            if (payType == 1) {//微信
                postData.put("pay_type", "");
            } else if (payType == 3) {//三星Pay
                postData.put("pay_type", "");
            } else if (payType == 2) {//支付宝
                postData.put("pay_type", "13");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The task runs the request in the background with a processing message and is given the
        // pay code along with it.
        PayOrderTask payOrderTask = new PayOrderTask(this, this, R.string.agg_processing, payType);
        payOrderTask.execute(postData);
    }

    private boolean checkWxSupport() {
        // A pay type rejected by PayStringUtil.checkPayType stops WeChat before the SDK object is
        // created.
        if (null != PayCache.goodsInfo && PayStringUtil.checkPayType(PayCache.goodsInfo.getPayType())) {
            showError("", "");
            return false;
        }
        // Creating the API object here is also what makes wxApi non-null for the lifecycle checks.
        this.wxApi = WXAPIFactory.createWXAPI(this, null);

        // 支持微信支付的最低 API 版本
        if (this.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            // Passes only when the installed app reports an API level at or above the SDK's pay
            // threshold.
            return true;
        }
        showError("", "调起该支付方式失败");
        return false;
    }

    /**
     * 根据返回的参数调起微信支付
     *
     * @param payParam 获取到的微信支付参数
     */
    final void launchWeChat(JSONObject payParam) {
        // The payload string is parsed by PayTypeUtil; a null result or the listed code ends here
        // with showError.
        JSONObject payParamJSON = PayTypeUtil.parsePayload(payParam.optString("payload"));
        if (payParamJSON == null || "99994".equals(payParamJSON.optString(""))) {
            showError("", "");
            return;
        }
        String weChatAppId = payParamJSON.optString("appid");
        // The app id is stored in AppRequest.wxAppId and registered with the SDK before sendReq,
        // because the SDK expects the app to be registered before a request is sent.
        AppRequest.wxAppId = weChatAppId;
        this.wxApi.registerApp(weChatAppId);
        PayReq request = new PayReq();
        // Each PayReq field is copied from the matching payload key. After sendReq, wxPaying marks
        // the request as pending so the reply intent, onResp or the next onResume leads to one
        // result check.
        request.appId = weChatAppId;
        request.partnerId = payParamJSON.optString("partnerid");
        request.prepayId = payParamJSON.optString("prepayid");
        request.nonceStr = payParamJSON.optString("noncestr");
        request.timeStamp = payParamJSON.optString("timestamp");
        request.packageValue = payParamJSON.optString("package");
        request.sign = payParamJSON.optString("sign");
        // 调起微信
        this.wxApi.sendReq(request);
        // 保存微信调起标志
        wxPaying = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from PaySelectActivity and code 2 from PaySignActivity; any other code is
        // treated as the UnionPay control's reply.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // 页面跳转至主要页面后，回调
                if ("SUCCESS".equals(PayCache.goodsInfo.getPayStatus()) || AccountHelper.getPayMode() == 2 || (AccountHelper.getPayMode() == 1) && !TextUtils.isEmpty(PayCache.goodsInfo.getChannelType())) {
                    this.finishWithJson(AccountHelper.getCachedOrderInfo());
                }
            } else if (resultCode == RESULT_CANCELED) {
                // 处理调用该插件后用户取消操作
                if (!TextUtils.isEmpty(PayCache.goodsInfo.getChannelType())) {
                    // Only direct mode ends on cancel; in list mode the user returns to the
                    // channel list.
                    this.finishWithResult("", "用户中途取消操作");
                }
            }
        } else if (requestCode == 2) {
            // Same rules as for code 1.
            if (resultCode == RESULT_OK) {
                // 页面跳转至主要页面后，回调
                if ("SUCCESS".equals(PayCache.goodsInfo.getPayStatus()) || AccountHelper.getPayMode() == 2 || (AccountHelper.getPayMode() == 1) && !TextUtils.isEmpty(PayCache.goodsInfo.getChannelType())) {
                    this.finishWithJson(AccountHelper.getCachedOrderInfo());
                }
            } else if (resultCode == RESULT_CANCELED) {
                // 处理调用该插件后用户取消操作
                if (!TextUtils.isEmpty(PayCache.goodsInfo.getChannelType())) {
                    this.finishWithResult("", "用户中途取消操作");
                }
            }
        } else {
            // 处理银联手机支付控件返回的支付结果
            handlePayResult(data);
        }
    }

    /**
     * 处理银联支付返回的结果
     */
    private void handlePayResult(Intent data) {
        // A reply without data is ignored, leaving the screen as it is.
        if (data == null) {
            return;
        }
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String payResult = data.getExtras().getString("pay_result");
        // Matches the three result words without regard to case; any other value does nothing.
        if (payResult.equalsIgnoreCase("success")) {
            // 成功时查询支付结果
            requestPay(1);
        } else if (payResult.equalsIgnoreCase("fail")) {
            // In list mode a failure only reports the error. A direct launch instead records FAIL
            // on the goods info and finishes.
            if (!directPay) {
                this.showError("", "");
            } else {
                if (null != PayCache.goodsInfo)
                    PayCache.goodsInfo.setPayResult("FAIL");
                this.finishWithResult("", "");
            }
        } else if (payResult.equalsIgnoreCase("cancel")) {
            // In list mode a cancel finishes only when a channel type is set; otherwise the list
            // stays open.
            if (!directPay) {
                // 处理用户取消操作
                if (!TextUtils.isEmpty(channelType))
                    this.finishWithResult("", "用户中途取消操作");
            } else {
                if (null != PayCache.goodsInfo)
                    PayCache.goodsInfo.setPayResult("CANCEL");
                this.finishWithResult("", "用户中途取消操作");
            }
        }
    }

    protected void postResult(int messageCode, JSONObject result) {
        // With no handler registered the result is dropped, but callers still finish.
        if (null == AccountHelper.getHandler())
            return;
        // The message is obtained from the handler itself, so it is delivered to that handler.
        Message msg = AccountHelper.getHandler().obtainMessage();
        msg.what = messageCode;
        msg.obj = result;
        AccountHelper.getHandler().sendMessage(msg);
    }

    private void showError(String errorCode, String errorMsg) {
        // Direct mode has no list to fall back on, so an error ends the activity; list mode shows
        // a toast and keeps the list.
        if (!TextUtils.isEmpty(channelType)) {
            this.finishWithResult(errorCode, errorMsg);
        } else {
            PayToastUtil.showToast(PayListActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 读取用户信息并保存，之后调起指定的支付方式
     */
    private void checkWalletAndPay() {
        JSONObject response = AccountHelper.getAccountInfo();
        String walletStatus = response.optString("stat_user");
        // Only wallet statuses 0, 1 and 2 may continue; anything else, including a missing field,
        // finishes.
        if (!"0".equals(walletStatus) && !"1".equals(walletStatus) && !"2".equals(walletStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        }

        // 生成OrderInfo对象
        OrderInfo orderInfo = OrderInfo.fromJson(response);
        // Name and ID number come from the goods info, not from the account response.
        orderInfo.userName = PayCache.goodsInfo.getUserName();
        // The order info, token and oid_paybill are saved before branching, because submitOrder,
        // queryPayChannels and requestPay read them back from storage.
        orderInfo.idCardNo = PayCache.goodsInfo.getIdCardNo();

        // 保存OrderInfo
        AccountHelper.saveOrderInfo(this, orderInfo);
        // 保存Token至帐户管理类
        AccountHelper.saveToken(this, response.optString("token", ""));
        // 保存oid_paybill至PayCache
        PayCache.goodsInfo.setOidPaybill(response.optString("oid_paybill"));

        // 待显示可用支付方式列表
        if (TextUtils.isEmpty(channelType)) {
            // 显示可用付款方式
            showPayChannels(orderInfo);
            return;
        }

        // In direct mode the channel code picks the step: 13 submits with code 2, 0 queries the
        // wallet user, 2 or 3 take the bank-card path, and any code not listed finishes with an
        // error.
        if ("".equals(channelType)) {
            submitOrder(1);
        } else if ("13".equals(channelType)) {// 调起支付宝
            submitOrder(2);
        } else if ("".equals(channelType)) {
            submitOrder(3);
        } else if ("0".equals(channelType)) {
            queryWalletUser();
        } else if ("3".equals(channelType) || "2".equals(channelType) || "".equals(channelType) || "".equals(channelType) || "".equals(channelType)) {
            // 钱包状态为0且缺少姓名或身份证号时结束支付
            if ("0".equals(orderInfo.walletStatus)
                    && ("".equals(channelType) || PayTypeUtil.hasBankType(OrderInfo.payMethods))
                    && (TextUtils.isEmpty(orderInfo.userName)
                    || TextUtils.isEmpty(orderInfo.idCardNo))) {
                // The finishing message names the two missing fields.
                finishWithMessage("name_user、no_idcard");
                return;
            }
            queryPayChannels();
        } else {
            finishWithResult("", "支付方式返回异常");
        }
    }

    /**
     * 显示可用支付渠道
     */
    private void showPayChannels(OrderInfo orderInfo) {
        // Made visible first; every early exit below finishes the activity anyway.
        listView.setVisibility(View.VISIBLE);

        Map<String, PayMethod> payMethods = OrderInfo.payMethods;
        // A null or empty method map cannot produce a choice, so the activity finishes.
        if (payMethods == null || payMethods.size() == 0) {
            this.finishWithResult("", "支付方式返回异常");
            return;
        }

        // 只返回一种支付方式时直接调起
        if (payMethods.size() == 1 && payMethods.containsKey("")) {
            // 判断设备是否支持支付
            boolean isPayAvailable = DeviceCheck.isPayAvailable(this);
            boolean isSecure = DeviceCheck.isSecure();
            if (isPayAvailable && isSecure) {
                // directPay is set before submitting so that later launch failures and cancels
                // finish the activity instead of returning to a list.
                directPay = true;
                submitOrder(3);
            } else {
                if (null != PayCache.goodsInfo)
                    PayCache.goodsInfo.setPayResult("FAIL");
                // FAIL is recorded before finishing so the goods info reflects the refused device
                // check.
                if (!isPayAvailable) {
                    finishWithResult("", "该设备不支持此支付方式");
                } else {
                    if (isSecure)
                        return;
                    finishWithResult("", "调起该支付方式失败");
                }
            }
            // A single method never builds the list, whatever the device check result.
            return;
        }

        // Items are added in a fixed order: bank card, wallet, WeChat, gateway, then Samsung Pay.
        // For example, a map with keys 2 and 13 lists bank card first, then the gateway.
        items = new ArrayList<PayItem>();

        if (payMethods.containsKey("2") || payMethods.containsKey("3")
                || payMethods.containsKey("") || payMethods.containsKey("")
                || payMethods.containsKey("")) {
            PayItem pay = new PayItem(R.drawable.agg_bank_card, "", 2);
            items.add(pay);
        }

        // The wallet is listed only when key 0 exists and the wallet status is 1 or 2; status 0
        // hides it.
        if (payMethods.containsKey("0") && ("1".equals(orderInfo.walletStatus) || "2".equals(orderInfo.walletStatus))) {
            String llWalletString = getResources().getString(R.string.agg_llwallet);
            PayItem pay = new PayItem(R.drawable.agg_wallet, llWalletString,
                    3);
            items.add(pay);
        }
        if (payMethods.containsKey("")) {
            PayItem pay = new PayItem(R.drawable.agg_wechat, "", 0);
            items.add(pay);
        }
        if (payMethods.containsKey("13")) {
            PayItem pay = new PayItem(R.drawable.agg_alipay, "", 1);
            items.add(pay);
        }
        if (payMethods.containsKey("")) {
            // The same device checks as the single-method path decide whether this item appears.
            boolean isPayAvailable = DeviceCheck.isPayAvailable(this);
            boolean isSecure = DeviceCheck.isSecure();
            if (isPayAvailable && isSecure) {
                PayItem pay = new PayItem(R.drawable.agg_samsung_pay, "",
                        4);
                items.add(pay);
            }
        }

        // If no item qualified, the list would be empty, so the activity finishes.
        if (null == items || items.size() == 0) {
            this.finishWithResult("", "支付方式返回异常");
            return;
        }
        adapter.setItems(items);
    }

    /**
     * 显示可用的银行卡列表
     */
    void openBankCardSelect(ArrayList<BankCard> bankCards) {
        Intent intent = new Intent();
        intent.setClass(this, PaySelectActivity.class);
        intent.putExtra("no_order", PayCache.goodsInfo.getNoOrder());
        intent.putExtra("money_order", PayCache.goodsInfo.getMoneyOrder());
        // entrance_type 1 marks a card-list entry; handleWalletStatus opens the same screen with
        // 2. Request code 1 sends the reply to the first branch of onActivityResult.
        intent.putExtra("entrance_type", 1);
        intent.putParcelableArrayListExtra("bankcards", bankCards);
        startActivityForResult(intent, 1);
    }

    /**
     * 查询钱包用户信息
     */
    private void queryWalletUser() {
        // Sends the partner, user number and current token; the task does the request off the main
        // thread.
        OrderInfo info = AccountHelper.getOrderInfo(this);
        // 构建请求参数
        JSONObject postData = new JSONObject();
        try {
            postData.put("oid_partner", info.partnerId);
            postData.put("oid_userno", info.userNo);
            postData.put("token", AccountHelper.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WalletUserQueryTask walletUserQueryTask = new WalletUserQueryTask(this, this, R.string.agg_processing);
        walletUserQueryTask.execute(postData);
    }

    /**
     * 查询可用的银行卡列表
     */
    private void queryPayChannels() {
        OrderInfo info = AccountHelper.getOrderInfo(this);
        // 钱包状态为0且缺少姓名或身份证号时不继续
        if ("0".equals(info.walletStatus) && (PayTypeUtil.hasWalletType(OrderInfo.payMethods)
                || PayTypeUtil.hasBankType(OrderInfo.payMethods)) && (TextUtils.isEmpty(info.userName) || TextUtils.isEmpty(info.idCardNo))) {
            PayToastUtil.showToast(this, "", Toast.LENGTH_SHORT);
            return;
        }

        // 构建请求参数
        JSONObject postData = new JSONObject();
        try {
            postData.put("oid_partner", info.partnerId);
            postData.put("token", AccountHelper.getToken(this));
            postData.put("oid_userno", info.userNo);
            // pay_type is PayTypeUtil's joined form of all method keys; offset 0 with 100 records
            // asks for the first 100 entries.
            postData.put("pay_type", PayTypeUtil.joinPayTypes(OrderInfo.payMethods));
            postData.put("offset", "0");
            postData.put("maxrecordes", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayChannelQueryTask payChannelQueryTask = new PayChannelQueryTask(this, this, R.string.agg_processing);
        payChannelQueryTask.execute(postData);
    }

    /**
     * 读取用户信息并调起支付
     */
    private void beginPay() {
        // Single entry point used both at start and on timeout restart.
        checkWalletAndPay();
    }

    final void submitPayQuery(JSONObject data) {
        // The same JSON goes to the task's constructor and to execute.
        PayResultQueryTask resultQueryTask = new PayResultQueryTask(this, this, data);
        resultQueryTask.execute(data);
    }

    final void openSignActivity() {
        Intent signIntent = new Intent();
        signIntent.putExtra("no_order", PayCache.goodsInfo.getNoOrder());
        signIntent.putExtra("money_order", PayCache.goodsInfo.getMoneyOrder());
        signIntent.setClass(this, PaySignActivity.class);
        // Request code 2 routes the reply to the second branch of onActivityResult.
        startActivityForResult(signIntent, 2);
    }

    /**
     * 查询支付结果
     *
     * @param type 查询类型，保存至 payType
     */
    public void requestPay(int type) {
        // Cleared at once so a resume during the query does not start another one.
        wxPaying = false;
        OrderInfo info = AccountHelper.getOrderInfo(this);
        JSONObject postData = new JSONObject();
        try {
            postData.put("oid_partner", info.partnerId);
            postData.put("token", AccountHelper.getToken(this));
            postData.put("oid_userno", info.userNo);
            postData.put("oid_paybill", PayCache.goodsInfo.getOidPaybill());
            String userId = PayCache.goodsInfo.getDcUserId();
            String securedPartner = PayCache.goodsInfo.getSecuredPartner();


            // With a user id and no secured partner, type_dc is 2 and user_id is sent; otherwise
            // type_dc is 0 and secured_partner is added when present. For example, user id u1 with
            // partner p1 gives type_dc 0 plus secured_partner p1, and no user_id.
            if (!TextUtils.isEmpty(userId) && TextUtils.isEmpty(securedPartner)) {
                postData.put("type_dc", "2");
                postData.put("user_id", userId);
            } else {
                postData.put("type_dc", "0");
                if (!TextUtils.isEmpty(securedPartner)) {
                    postData.put("secured_partner", securedPartner);
                }
            }

            postData.put("col_oidpartner", PayCache.goodsInfo.getColOidPartner());
            postData.put("query_version", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type is kept before the dialog and the query start.
        payType = type;
        loadingDialog = PayLoadingDialog.show(this, R.string.agg_processing);
        submitPayQuery(postData);
    }

    /**
     * Builds a result message containing the given label, posts it and finishes.
     */
    private void finishWithMessage(String providerLabel) {
        // 处理回调的返回值
        JSONObject result = new JSONObject();
        try {
            result.put("", "");
            result.put("", "" + providerLabel + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postResult(PayService.PAY, result);
        this.finish();
    }

    private void finishWithJson(JSONObject result) {
        // 处理回调的返回值
        postResult(PayService.PAY, result);
        this.finish();
    }

    private void finishWithResult(String errorCode, String errorMsg) {
        // 处理回调的返回值
        JSONObject result = new JSONObject();
        try {
            result.put("", errorCode);
            result.put("", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the code and message under the PayService.PAY message code, then closes the
        // activity.
        postResult(PayService.PAY, result);
        this.finish();
    }

    final void startSamsungPay(JSONObject payParamJSON) {
        // The payload is used directly as the trade number for the UnionPay call. An empty one
        // reports through showError in list mode and finishes in direct mode.
        String tn = payParamJSON.optString("payload");
        if (TextUtils.isEmpty(tn)) {
            if (!directPay) {
                this.showError("", "");
            } else {
                this.finishWithResult("", "");
            }
        } else {
            // The control's reply comes back through onActivityResult to handlePayResult.
            UPPayAssistEx.startSamsungPay(this, PayActivity.class, null, null, tn, unionPayMode);
        }
    }

    final void openAlipayWeb(JSONObject payParamJSON) {
        // The payload is itself a JSON string; a parse failure leaves url empty, which takes the
        // error branch below.
        String payParam = payParamJSON.optString("payload");
        String url = "";
        try {
            JSONObject params = new JSONObject(payParam);
            url = params.optString("gateway_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(channelType))
                showError("", "");
            else
                finishWithResult("", "");
        } else {
            WebView webView = findViewById(R.id.webview_alipay);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new AlipayWebViewClient(this));
            webView.loadUrl(url);
            // Marks the page as pending so the next onNewIntent or onResume runs one result query
            // with type 5.
            alipayPaying = true;
        }
    }

    void handleWalletStatus(JSONObject response) {
        // Status 0 reports through showError, 3 to 7 always finish, and 1 or 2 continue. Any other
        // value, including a missing one, reports a query failure.
        String userStatus = response.optString("stat_user");
        if ("0".equals(userStatus)) {
            showError("", "钱包用户状态异常");
            return;
        } else if ("3".equals(userStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        } else if ("4".equals(userStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        } else if ("5".equals(userStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        } else if ("6".equals(userStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        } else if ("7".equals(userStatus)) {
            finishWithResult("", "钱包用户状态异常");
            return;
        } else if (!"1".equals(userStatus) && !"2".equals(userStatus)) {
            showError("", "用户查询失败");
            return;
        }

        String balance = response.optString("balance");
        // A balance is required; it is saved, then the selection screen opens with entrance_type 2
        // and no card list.
        if (!TextUtils.isEmpty(balance)) {
            // 保存余额
            AccountHelper.saveBalance(this, response.optString("balance"));

            Intent intent = new Intent();
            intent.setClass(this, PaySelectActivity.class);
            intent.putExtra("no_order", PayCache.goodsInfo.getNoOrder());
            intent.putExtra("money_order", PayCache.goodsInfo.getMoneyOrder());
            intent.putExtra("entrance_type", 2);
            startActivityForResult(intent, 1);
        } else {
            showError("", "用户查询失败");
        }
    }

    /**
     * Incoming requests from WeChat need no handling here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cleared first so no later lifecycle callback queries again for this request.
        wxPaying = false;
        // 5 为微信支付的回调类型
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            // A cancel finishes only in direct mode. A communication error goes through showError,
            // success starts a result query with type 1, and other codes are ignored.
            if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 用户取消
                if (!TextUtils.isEmpty(channelType)) {
                    finishWithResult("", "用户中途取消操作");
                }
            } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                showError("", "");
            } else if (errCode == BaseResp.ErrCode.ERR_OK) {
                requestPay(1);
            }
        }
    }
}
