/*
 * Shows a paged list of wallet expense records under three tabs, and each tab sends its own status
 * value to a charge-history query. Selecting a tab or pulling the swipe layout resets the
 * adapter's page to 1 and calls loadData. Scrolling to the end of the list calls loadData for
 * whatever page the adapter currently holds. loadData posts the tab status, a page size of 20 and
 * that page number. On page 1 it replaces the adapter with the fetched rows, and on later pages it
 * appends them, advancing the page only when the response holds rows.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.allatro.partner.R;
import com.allatro.partner.adapter.WalletExpensesAdapter;
import com.allatro.partner.bean.WalletExpensesData;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.BaseActivity;
import com.allatro.partner.utilcode.HttpUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WalletExpensesListActivity extends BaseActivity implements View.OnClickListener {
    Context context=this;
    XRecyclerView recyclerView;
    WalletExpensesAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView txt01;
    private TextView txt02;
    private TextView txt03;
    private View txtLine01;
    private View txtLine02;
    private View txtLine03;

    /**
     * Status value sent with every query; selectTab sets it before loading, and it stays empty
     * until onCreate selects the first tab.
     */
    String strTabStatus="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_expenses_list);

        txt01=findViewById(R.id.txt01);
        txt02=findViewById(R.id.txt02);
        txt03=findViewById(R.id.txt03);
        txtLine01=findViewById(R.id.txtLine01);
        txtLine02=findViewById(R.id.txtLine02);
        txtLine03=findViewById(R.id.txtLine03);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WalletExpensesAdapter(context,new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The surrounding SwipeRefreshLayout handles pull-to-refresh, so the list itself only
        // drives load-more and its own onRefresh callback stays empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the page the adapter currently holds, which the last load with rows has
                // already advanced.
                loadData();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#f93b31"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page before loading makes the response handler replace the rows
                // instead of appending to them.
                adapter.setPage(1);
                loadData();
            }
        });
        // Selecting the first tab performs the initial load, because selectTab also resets the
        // page and calls loadData.
        onClick(txt01);
    }


    @Override
    public void onClick(View view) {
        // Each tab passes its own status string to selectTab, and the back image closes the
        // screen.
        switch (view.getId()){
            case R.id.txt01:
                selectTab(txt01,txtLine01,"0");
                break;
            case R.id.txt02:
                selectTab(txt02,txtLine02,"2");
                break;
            case R.id.txt03:
                selectTab(txt03,txtLine03,"4");
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }
    /**
     * Resets all three tabs to the unselected color with hidden underlines, then highlights the
     * chosen one, so only one tab looks active. It then stores the status and restarts at page 1,
     * so the next response replaces the previous tab's rows.
     */
    void selectTab(TextView btn, View btnLine,String strTabStatus){
        txt01.setTextColor(Color.parseColor("#363636"));
        txt02.setTextColor(Color.parseColor("#363636"));
        txt03.setTextColor(Color.parseColor("#363636"));
        txtLine01.setVisibility(View.INVISIBLE);
        txtLine02.setVisibility(View.INVISIBLE);
        txtLine03.setVisibility(View.INVISIBLE);
        btn.setTextColor(Color.parseColor("#429FFF"));
        btnLine.setVisibility(View.VISIBLE);
        this.strTabStatus=strTabStatus;
        adapter.setPage(1);
        loadData();
    }
    public void loadData(){
        HashMap<String,String> params=new HashMap<>();
        params.put("type","PERSONAL_OPENID");
        params.put("partner_id","0");
        params.put("status",strTabStatus);
        params.put("pageSize","20");
        // The page number is read from whichever adapter is current, and it only advances after a
        // response that contains rows.
        params.put("pageNum",adapter.getPage()+"");
        HttpUtils api = new HttpUtils(context,ApiConfig.QueryChargeHistory,null, new HttpUtils.JsonCallBack() {
            @Override
            public void getJsonCallBack(String value) {
                // The empty-state view is hidden first and shown again below only when a
                // successful response leaves the list empty.
                findViewById(R.id.layoutNoLogTips).setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(value);
                    String code=jsonObject.optString("code","");
                    // Only a code of "1" touches the rows; any other code leaves the list as it
                    // was, with the empty-state view hidden.
                    if(code.equals("1")){
                        // The rows sit under two nested data objects; if either level is missing,
                        // getJSONObject throws and control goes to the catch, which only logs.
                        JSONObject data=jsonObject.getJSONObject("data").getJSONObject("data");
                        String strList=data.optString("list","");
                        if(!TextUtils.isEmpty(strList)){
                            Gson gson = new Gson();
                            ArrayList<WalletExpensesData> list = gson.fromJson(strList,
                                    new TypeToken<ArrayList<WalletExpensesData>>() {}.getType());
                            // On page 1 a new adapter is built around the fetched list and
                            // attached, which drops the earlier rows; later pages append to the
                            // existing data list instead.
                            if(adapter.getPage()==1) {
                                adapter = new WalletExpensesAdapter(context, list);
                                recyclerView.setAdapter(adapter);
                            }else{
                                adapter.getDatas().addAll( list);
                                adapter.notifyDataSetChanged();
                            }

                            // An empty page turns load-more off. A non-empty page turns it back on
                            // and advances the page, so the next scroll to the end asks for the
                            // following page.
                            if(list.size()==0){
                                recyclerView.setLoadingMoreEnabled(false);
                                LogUtils.show("正常格式化，size=0，没有加载更多");
                            }else{
                                recyclerView.setLoadingMoreEnabled(true);
                                adapter.setPage(adapter.getPage()+1);
                            }

                        }else{
                            //需要格式化的字段为空
                            // On page 1 (a new tab or a refresh) the old rows are cleared too.
                            if(adapter.getPage()==1){
                                adapter.getDatas().clear();
                                adapter.notifyDataSetChanged();
                            }
                            // A missing or empty list field also turns load-more off, until a
                            // later response with rows turns it back on.
                            recyclerView.setLoadingMoreEnabled(false);
                            LogUtils.show("需要格式化的字段为空，没有加载更多");
                        }

                        if (adapter != null && adapter.getDatas() != null) {
                            if (adapter.getDatas().size() == 0) {
                                findViewById(R.id.layoutNoLogTips).setVisibility(View.VISIBLE);

                            }
                        }
                    }

                } catch (Exception e) {
                    LogUtils.show(e.toString());
                } finally {
                    // Runs after success and after a parse failure alike, so both the swipe
                    // spinner and the load-more footer stop either way.
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void getError() {
                //请求异常后的回调方法
                UiUtils.toast(context, "请求失败，请重试！");
                // A failed request leaves the page and the rows unchanged, so pulling again or
                // scrolling to the end asks for the same page again.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.loadMoreComplete();
            }


        });
        api.enqueueJson(params,2);
    }
}
