/*
 * Binds wallet expense records to RecyclerView rows, each showing a fixed commission-income title,
 * the record's request time and its amount with a leading plus sign. The list and the page counter
 * belong to the caller, and setDatas only swaps the reference without notifying the RecyclerView.
 */
package com.allatro.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.bean.WalletExpensesData;

import java.util.ArrayList;

public class WalletExpensesAdapter extends RecyclerView.Adapter<WalletExpensesAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<WalletExpensesData> datas;
    /**
     * Page counter that the caller advances when loading more; this class never changes it itself.
     */
    private int page = 1;

    public WalletExpensesAdapter(Context context, ArrayList<WalletExpensesData> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList<WalletExpensesData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<WalletExpensesData> datas) {
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet_expenses, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WalletExpensesData data = datas.get(position);
        holder.txt01.setText("佣金收入");
        holder.txt02.setText(data.getReq_time());
        // Every amount is shown as income with a leading plus, so a value of 12.5 displays as
        // +12.5.
        holder.txt03.setText("+" + String.valueOf(data.getAmountyuan()));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView txt01, txt02, txt03;

        public MyViewHolder(View root) {
            super(root);
            this.root = root;
            txt01 = root.findViewById(R.id.txt01);
            txt02 = root.findViewById(R.id.txt02);
            txt03 = root.findViewById(R.id.txt03);
        }
    }
}
