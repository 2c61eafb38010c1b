/*
 * Lists distribution orders in three status tabs, with load-more paging, swipe refresh and a
 * search box that hands the key to the search screen. The selected tab's status code lives in
 * strTabStatus and the page number lives in the adapter; selectTab, swipe refresh and load-more
 * all call loadData, which reads both. On page 1 a response replaces the adapter, later pages
 * append to it, and the page counter moves on only after a non-empty page. The header shows the
 * caller's "income" extra, and the income row is shown only on the second tab.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

// 交易列表
public class WalletDealListActivity extends BaseActivity implements View.OnClickListener {

    Context context = this;

    ImageView imgClear;
    EditText editText;
    TextView txt01, txt02, txt03;
    View txtLine01, txtLine02, txtLine03;
    LinearLayout layoutIncome;
    SwipeRefreshLayout swipeRefreshLayout;
    XRecyclerView recyclerView;
    WalletDealAdapter adapter;
    /**
     * Holds "0", "1" or "2" for the first, second or third tab, set only by selectTab and sent as
     * Status; onCreate always selects a tab before the first load.
     */
    String strTabStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_deal_list);
        // 预估收益总计
        TextView txtIncome = findViewById(R.id.txtIncome);
        txtIncome.setText("预估收益合计：" + getIntent().getStringExtra("income") + "元");
        // findViewById
        editText = findViewById(R.id.editText);
        imgClear = findViewById(R.id.imgClear);
        txt01 = findViewById(R.id.txt01);
        txt02 = findViewById(R.id.txt02);
        txt03 = findViewById(R.id.txt03);
        txtLine01 = findViewById(R.id.txtLine01);
        txtLine02 = findViewById(R.id.txtLine02);
        txtLine03 = findViewById(R.id.txtLine03);
        layoutIncome = findViewById(R.id.layoutIncome);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WalletDealAdapter(context, new ArrayList<WalletDealData>());
        recyclerView.setAdapter(adapter);
        // XRecyclerView's own pull-to-refresh is off; refreshing goes through the
        // SwipeRefreshLayout listener below, which resets to page 1.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more does not reset the page, so it fetches the page number the adapter
                // currently holds.
                loadData();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#f93b31"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page must be reset before loadData, which reads PageIndex from the adapter.
                adapter.setPage(1);
                loadData();
            }
        });
        // 判断跳转至 全部tab、预估收益tab
        if (getIntent().getBooleanExtra("isShowTab2", false)) {
            onClick(txt02);
        } else {
            onClick(txt01);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon visible only while the box has text.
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
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    actionSearch();
                    return true;
                }
                return false;
            }
        });
    }

    // 搜索
    void actionSearch() {
        // The key is trimmed, so whitespace-only input counts as empty and gets the toast.
        String strSearchKey = editText.getText().toString().trim();
        if (TextUtils.isEmpty(strSearchKey)) {
            UiUtils.toast(context, "搜索内容不能为空");
        } else {
            startActivity(new Intent(context, WalletDealSearchListActivity.class)
                    .putExtra("strSearchKey", strSearchKey));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgClear:
                // Setting empty text fires the TextWatcher above, which hides the clear icon.
                editText.setText("");
                UiUtils.keyboardGone(imgClear);
                break;
            case R.id.txtSearch:
                actionSearch();
                break;
            case R.id.txt01:
                // 全部
                selectTab(txt01, txtLine01, "0");
                break;
            case R.id.txt02:
                selectTab(txt02, txtLine02, "1");
                break;
            case R.id.txt03:
                selectTab(txt03, txtLine03, "2");
                break;
        }
    }

    // 选择状态tab
    void selectTab(TextView txt, View line, String strStatus) {
        // All three tabs are reset to the unselected colour and hidden underline before the chosen
        // one is highlighted.
        txt01.setTextColor(Color.parseColor("#363636"));
        txt02.setTextColor(Color.parseColor("#363636"));
        txt03.setTextColor(Color.parseColor("#363636"));
        txtLine01.setVisibility(View.INVISIBLE);
        txtLine02.setVisibility(View.INVISIBLE);
        txtLine03.setVisibility(View.INVISIBLE);
        layoutIncome.setVisibility(View.GONE);
        txt.setTextColor(Color.parseColor("#429FFF"));
        line.setVisibility(View.VISIBLE);
        // The income row is shown only for the second tab, status "1".
        if (txt.getId() == R.id.txt02) {
            layoutIncome.setVisibility(View.VISIBLE);
        }
        // Status is set and the page reset before loadData, so the request uses the new tab, and
        // the page-1 branch replaces the rows instead of appending to the old tab's list.
        strTabStatus = strStatus;
        adapter.setPage(1);
        loadData();
    }

    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", JdhShopApplication.getInstance().getToken());
        map.put("ClubSN", JdhShopApplication.getInstance().getClubSN());
        // OrderCode is sent empty here; the search screen sends the typed key in this field.
        map.put("OrderCode", "");
        map.put("PartnerSN", JdhShopApplication.getInstance().getPartnerSN());
        map.put("Status", strTabStatus);
        // Pages are 20 rows; PageIndex comes from the adapter's counter.
        map.put("PageSize", "20");
        map.put("PageIndex", String.valueOf(adapter.getPage()));
        new HttpUtils(context, ApiConfig.ClubGetDistributionOrderList, null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String json) {
                // The empty-state tip is hidden first and shown again below only if the adapter
                // ends with no rows.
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
                                // Replacing the adapter rather than clearing it means every later
                                // read of the field, including the page counter below, goes to the
                                // new instance.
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
                            // An empty Data string also stops paging. On page 1 (a new tab or a
                            // refresh) it empties the list; on later pages the rows stay.
                            if (adapter.getPage() == 1) {
                                adapter.getDatas().clear();
                                adapter.notifyDataSetChanged();
                            }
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
                    // The finally block stops both the swipe spinner and the load-more footer
                    // whatever happens, including a parse error or a non-zero ResponseID.
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void getError() {
                // The page counter is untouched on failure, so the next refresh or load-more asks
                // for the same page again.
                UiUtils.toast(context, "请求失败，请重试！");
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.loadMoreComplete();
            }
        }).enqueueJson(map, 2);
    }


}
