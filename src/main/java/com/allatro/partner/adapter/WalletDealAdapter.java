/*
 * Binds a list of wallet order records to RecyclerView rows. Each order's numeric status becomes a
 * status label, an amount label and a pair of backgrounds, and tapping a row opens that order's
 * web detail page. The caller owns both the list and the page counter: setDatas only swaps the
 * reference and notifies nothing, so the caller must tell the RecyclerView about changes itself.
 */
package com.allatro.partner.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.WalletDealData;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.ui.BaseWebActivity;

import java.util.ArrayList;

public class WalletDealAdapter extends RecyclerView.Adapter<WalletDealAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<WalletDealData> datas;
    /**
     * Next page number for the caller's paging; it starts at 1 and is only read or written through
     * getPage and setPage.
     */
    private int page = 1;

    public WalletDealAdapter(Context context, ArrayList<WalletDealData> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList<WalletDealData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<WalletDealData> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet_deal, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Kept final because the click listener below captures it.
        final WalletDealData data = datas.get(position);
        holder.txt01.setText("订单号 " + data.getOrderCode());
        // These defaults cover any status not matched below: an unknown status label and a
        // transparent status badge.
        String statusLabel = "未知";
        String amountLabel = "预估收益";
        int bkIconId = R.drawable.shape_bg_transparent;
        int bkId = R.drawable.selector_bg_white_with_round_2_press_grey;
        // Status 6 is the settled case, with a green badge and the settlement-amount label.
        // Example: status 6 shows 已结算 over 结算金额, while status 4 falls to the next branch and shows
        // 未结算 on a red badge.
        if (data.getOrderStatus() == 6) {
            bkIconId = R.drawable.selector_bg_green_with_half;
            bkId = R.drawable.selector_bg_white_with_round_2_press_grey;
            statusLabel = "已结算";
            amountLabel = "结算金额";
        } else if (data.getOrderStatus() == 2
                || data.getOrderStatus() == 3
                || data.getOrderStatus() == 4
                || data.getOrderStatus() == 5) {
            bkIconId = R.drawable.selector_bg_red_with_half;
            bkId = R.drawable.selector_bg_white_with_round_2_press_grey;
            statusLabel = "未结算";
            amountLabel = "预估收益";
        } else if (data.getOrderStatus() == -4) {
            // Status -4 shows the expired label and is the only case that also switches the row to
            // a grey pressed background.
            bkIconId = R.drawable.selector_bg_grey_with_half;
            bkId = R.drawable.selector_bg_grey_with_round_2_press_black;
            statusLabel = "已失效";
            amountLabel = "预估收益";
        } else {
            // Any other status keeps the transparent badge and shows unknown for both labels.
            amountLabel = "未知";
        }
        holder.txt02.setText(statusLabel);
        holder.txt07.setText(amountLabel);
        holder.layoutStatus.setBackgroundResource(bkIconId);
        holder.layoutBg.setBackgroundResource(bkId);
        holder.txt03.setText(data.getOrderStatusDesc());
        holder.txt04.setText("¥" + String.valueOf(data.getPartnerCommision()));
        // Rows are recycled, so visibility is set in both branches; a null or empty pay time hides
        // the row instead of showing a bare prefix.
        if (TextUtils.isEmpty(data.getPayTime())) {
            holder.txt05.setVisibility(View.GONE);
        } else {
            holder.txt05.setVisibility(View.VISIBLE);
            holder.txt05.setText("付款时间：" + data.getPayTime());
        }
        if (TextUtils.isEmpty(data.getCompleteTime())) {
            holder.txt06.setVisibility(View.GONE);
        } else {
            holder.txt06.setVisibility(View.VISIBLE);
            holder.txt06.setText("结算时间：" + data.getCompleteTime());
        }

        // A new listener is set on every bind, so a tap opens the order now bound to this row
        // rather than one bound earlier.
        holder.layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail URL appends the current login token to the H5 base and passes the
                // order code as a hash-route query; the cast below requires the adapter's Context
                // to be an Activity.
                String url = ApiConfig.ZOLHOST_H5WithTokenIndex + JdhShopApplication.getInstance().getToken() +
                        "&jdhVersion=2#/orderManage/orderDetail?orderCode=" + data.getOrderCode() + "&orderType=1&isApp=1";
                BaseWebActivity.actionStart((Activity) context, url);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the current list on each call, so replacing it with setDatas changes the count at
        // once.
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView txt01, txt02, txt03, txt04, txt05, txt06, txt07;
        RelativeLayout layoutStatus;
        LinearLayout layoutBg;

        public MyViewHolder(View root) {
            super(root);
            this.root = root;
            txt01 = root.findViewById(R.id.txt01);
            txt02 = root.findViewById(R.id.txt02);
            txt03 = root.findViewById(R.id.txt03);
            txt04 = root.findViewById(R.id.txt04);
            txt05 = root.findViewById(R.id.txt05);
            txt06 = root.findViewById(R.id.txt06);
            txt07 = root.findViewById(R.id.txt07);
            layoutStatus = root.findViewById(R.id.layoutStatus);
            layoutBg = root.findViewById(R.id.layoutBg);
        }
    }
}
