/*
 * Searches distribution orders by an order-code key and pages the results 20 at a time through
 * load-more. The key is held in strSearchKey; the search button and the keyboard search action
 * both re-read the trimmed box text into it before calling actionSearch, which resets to page 1
 * and calls loadData. onCreate fills the box with the key passed in by the caller and simulates a
 * search tap so results load immediately. Unlike the deal list there are no status tabs or swipe
 * refresh, and no Status is sent.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.allatro.partner.R;
import com.allatro.partner.adapter.WalletDealAdapter;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.WalletDealData;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.BaseActivity;
import com.allatro.partner.utilcode.HttpUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 交易列表-搜索
public class WalletDealSearchListActivity extends BaseActivity implements View.OnClickListener {

    Context context = this;
    /**
     * This value is sent as OrderCode; load-more pages reuse it even if the box has been edited
     * since, because only search actions update it.
     */
    String strSearchKey;
    ImageView imgClear;
    EditText editText;
    XRecyclerView recyclerView;
    WalletDealAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_deal_search_list);
        strSearchKey = getIntent().getStringExtra("strSearchKey");
        editText = findViewById(R.id.editText);
        imgClear = findViewById(R.id.imgClear);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WalletDealAdapter(context, new ArrayList<WalletDealData>());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // 监听清除按钮
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(editText.getText())) {
                    imgClear.setVisibility(View.INVISIBLE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 搜索监听
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The key is re-read from the box before searching, so the typed text replaces
                    // the incoming key.
                    strSearchKey = editText.getText().toString().trim();
                    actionSearch();
                    return true;
                }
                return false;
            }
        });
        // 初始化搜索内容，并自动搜索
        editText.setText(strSearchKey);
        // Passing the txtSearch view runs the same path as a tap: the trimmed box text becomes the
        // key and the first page is requested.
        onClick(findViewById(R.id.txtSearch));
    }

    // 搜索
    void actionSearch() {
        // An empty key gives a toast and sends no request, so any results already shown stay.
        if (TextUtils.isEmpty(strSearchKey)) {
            UiUtils.toast(context, "搜索内容不能为空");
        } else {
            // 收起键盘
            UiUtils.keyboardGone(imgClear);
            // Resetting to page 1 makes the response replace the previous search's rows rather
            // than append to them.
            adapter.setPage(1);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgClear:
                // Clearing the box leaves the shown results and strSearchKey as they were.
                editText.setText("");
                // 收起键盘
                UiUtils.keyboardGone(imgClear);
                break;
            case R.id.txtSearch:
                strSearchKey = editText.getText().toString().trim();
                actionSearch();
                break;
        }
    }

    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", JdhShopApplication.getInstance().getToken());
        map.put("ClubSN", JdhShopApplication.getInstance().getClubSN());
        /* 补充订单号 */
        map.put("OrderCode", strSearchKey);
        map.put("PartnerSN", JdhShopApplication.getInstance().getPartnerSN());
        // No Status entry is sent here, unlike the deal list's request.
        map.put("PageSize", "20");
        map.put("PageIndex", String.valueOf(adapter.getPage()));
        new HttpUtils(context, ApiConfig.ClubGetDistributionOrderList, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String json) {
                findViewById(R.id.layoutNoLogTips).setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optString("ResponseID", "").equals("0")) {
                        String Data = jsonObject.getJSONObject("Data").optString("Data", "");
                        // 判断是否是空字符串
                        if (!TextUtils.isEmpty(Data)) {
                            ArrayList<WalletDealData> arrayList = new Gson().fromJson(Data, new TypeToken<ArrayList<WalletDealData>>() {
                            }.getType());
                            // 判断adapter，进行赋值，还是add
                            if (adapter.getPage() == 1) {
                                // On page 1 a new adapter replaces the old one, so the counter
                                // advanced below belongs to the new instance.
                                adapter = new WalletDealAdapter(context, arrayList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.getDatas().addAll(arrayList);
                                adapter.notifyDataSetChanged();
                            }
                            // 判断集合中是否有数据
                            if (arrayList.size() == 0) {
                                recyclerView.setLoadingMoreEnabled(false);
                                LogUtils.show("正常格式化，size=0，没有加载更多");
                            } else {
                                recyclerView.setLoadingMoreEnabled(true);
                                adapter.setPage(adapter.getPage() + 1);
                            }
                        } else {
                            // Unlike the deal list, an empty Data string does not clear the rows
                            // already in the adapter, even on page 1.
                            recyclerView.setLoadingMoreEnabled(false);
                            LogUtils.show("需要格式化的字段为空，没有加载更多");
                        }
                        // 判断_adapter中是否有数据
                        if (adapter != null
                                && adapter.getDatas() != null
                                && adapter.getDatas().size() == 0) {
                            findViewById(R.id.layoutNoLogTips).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.show(e.toString());
                } finally {
                    // Only the load-more footer needs stopping here, since this screen has no
                    // swipe refresh.
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void getError() {
                UiUtils.toast(context, "请求失败，请重试！");
                // The counter is unchanged on failure, so the next load-more retries the same
                // page.
                recyclerView.loadMoreComplete();
            }
        }).enqueueJson(map, 2);
    }
}
