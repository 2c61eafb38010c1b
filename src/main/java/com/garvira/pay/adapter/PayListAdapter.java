/*
 * Supplies the rows of the pay-channel list to an Android list view. setItems replaces the backing
 * list and asks the view to redraw. getCount and getItem read that list by position. getView fills
 * each row with the PayItem's icon and name.
 */
package com.garvira.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvira.pay.R;
import com.garvira.pay.adapter.card.PayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the channel list (icon and name).
 */
public class PayListAdapter extends BaseAdapter {

    private final Context context;
    private List<PayItem> items = new ArrayList<PayItem>();

    public PayListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PayItem> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. Any other
        // list is kept as passed, and the adapter reads it on every call.
        this.items = items == null ? new ArrayList<PayItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow the list order and change after
        // setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A layout is inflated only when the list has no recycled row to hand back. Passing false
        // leaves attaching the row to the list view itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.agg_item_pay, parent, false);
        }
        PayItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.iv_pay_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.tv_pay_name)).setText(item.getName());
        return view;
    }
}
