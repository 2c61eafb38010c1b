/*
 * Displays the partner's promotion earnings. On creation it loads the avatar and name, then
 * requests the commission list twice, with Status "1" and "2", summing each list into txt01 or
 * txt02. The three requests are asynchronous and update views from their callbacks, so the two
 * totals can arrive in either order. Taps open an explanation dialog or the explanation, expenses
 * and deal-list screens; both deal-list entries pass the current txt01 text as the "income" extra.
 * Failed requests and unsuccessful responses leave the views as they were, and parse errors are
 * only logged.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.WalletProfitData;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utilcode.BaseActivity;
import com.allatro.partner.utilcode.HttpUtils;
import com.allatro.partner.utilcode.ImageUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 推广收益
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself is kept as the Context handed to HttpUtils, dialogs, intents and image
     * loading.
     */
    Context context = this;
    ImageView imgHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        imgHead = findViewById(R.id.imgHead);
        // Each commission call fills a different TextView in its callback, so a new Status value
        // needs its own branch there.
        GetRetailerWxUserIcon();
        ClubGetDistributionOrderCommision("1");
        ClubGetDistributionOrderCommision("2");
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgTips:
                new AppUtils().showDialogBgWhiteRound(context,
                        "预估收益说明", "1、未结算订单佣金或货款总金额，当订单产生退款或退货退款，预估收益也会进行变化，最终以结算金额为准；<br /><br />2、订单状态变为已完成，系统进行自动结算",
                        "我知道", null, true);
                break;
            case R.id.txtExplain:
                startActivity(new Intent(context, WalletExplainActivity.class));
                break;
            case R.id.txtList01:
                startActivity(new Intent(context, WalletExpensesListActivity.class));
                break;
            // Both this case and txtList02 open the same list screen; only the isShowTab2 extra
            // differs, and it makes that screen open on its second tab.
            case R.id.txtEstimate:
                // 预估收益列表
                startActivity(new Intent(context, WalletDealListActivity.class)
                        .putExtra("income", ((TextView) findViewById(R.id.txt01)).getText().toString())
                        .putExtra("isShowTab2", true)
                );
                break;
            // The income text is read at tap time, so if the Status "1" request has not returned
            // yet, whatever txt01 currently shows is passed.
            case R.id.txtList02:
                // 交易列表
                startActivity(new Intent(context, WalletDealListActivity.class)
                        .putExtra("income", ((TextView) findViewById(R.id.txt01)).getText().toString())
                );
                break;
        }
    }

    // 获取头像、用户名
    private void GetRetailerWxUserIcon() {
        Map<String, String> map = new HashMap<>();
        // The token entry is a fixed literal here, while the commission request reads the session
        // token from the application singleton.
        map.put("token", "已在头部");
        new HttpUtils(context, ApiConfig.GetPartnerWxUserIcon, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // This endpoint signals success with code "1", while the commission endpoint
                    // below uses ResponseID "0".
                    if (jsonObject.optString("code", "").equals("1")) {
                        // A missing data object throws JSONException, which the catch below only
                        // logs.
                        String wxusericon = jsonObject.getJSONObject("data").optString("wxusericon", "");
                        // 头像
                        if (!TextUtils.isEmpty(wxusericon)) {
                            ImageUtils.showRound(context, wxusericon, imgHead, 6);
                        }
                        // 用户名
                        ((TextView) findViewById(R.id.txtName)).setText(jsonObject.getJSONObject("data").optString("wxname", ""));
                    }
                } catch (Exception e) {
                    LogUtils.show(e.toString());
                }
            }

            // Errors are ignored, so a failed request leaves the avatar and name at their layout
            // defaults.
            @Override
            public void getError() {
            }
        }).enqueueJson(map, 2);
    }

    // 收益
    private void ClubGetDistributionOrderCommision(String Status) {
        // Status picks the target view: "1" fills txt01 and "2" fills txt02; any other value sends
        // a request whose total is never shown.
        Map<String, String> map = new HashMap<>();
        map.put("token", JdhShopApplication.getInstance().getToken());
        map.put("ClubSN", JdhShopApplication.getInstance().getClubSN());
        map.put("PartnerSN", JdhShopApplication.getInstance().getPartnerSN());
        map.put("Status", Status);
        new HttpUtils(context, ApiConfig.ClubGetDistributionOrderCommision, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optString("ResponseID", "").equals("0")) {
                        // The list arrives as a JSON string nested in Data.Data, which is why it
                        // is parsed a second time with Gson.
                        String Data = jsonObject.getJSONObject("Data").optString("Data", "");
                        ArrayList<WalletProfitData> arrayList = new Gson().fromJson(Data, new TypeToken<ArrayList<WalletProfitData>>() {
                        }.getType());
                        // This adds up every entry's commission and shows it to the cent, since a
                        // double sum is inexact. For example, 1.5 + 2.25 shows "3.75", 0.1 + 0.2
                        // shows "0.30", and an empty list shows "0.00".
                        double sumPartnerCommision = 0;
                        for (WalletProfitData data : arrayList) {
                            sumPartnerCommision += data.getSumPartnerCommision();
                        }
                        // The txt01 total written here is also what the deal-list screen shows as
                        // its income.
                        if (Status.equals("1")) {
                            TextView tv01 = findViewById(R.id.txt01);
                            tv01.setText(CommonUtils.formatDecimal(String.valueOf(sumPartnerCommision), 2, true));
                        }
                        if (Status.equals("2")) {
                            TextView tv02 = findViewById(R.id.txt02);
                            tv02.setText(CommonUtils.formatDecimal(String.valueOf(sumPartnerCommision), 2, true));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.show(e.toString());
                }
            }

            @Override
            public void getError() {
            }
        }).enqueueJson(map, 2);
    }

}
