/*
 * Builds a one-shot payment-source picker. The constructor fills items and a matching list of
 * labels in step: the balance entry first when it is allowed, then each bound card in order. It
 * marks the row that matches the current choice. A tap closes the dialog and passes the tapped
 * item to the listener. The constructor is private, so callers go through show().
 */
package com.garvira.pay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.pay.R;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.selection.card.BankCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses what to pay with: the wallet balance (when allowed) or one of the bound cards. The
 * current choice is marked.
 */
public class CardSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnCardSelectListener {
        void onCardSelected(BankCardItem item);
    }

    private final List<BankCardItem> items = new ArrayList<BankCardItem>();
    private final OnCardSelectListener listener;

    private CardSelectDialog(Activity activity, List<BankCard> cards, BankCardItem selected,
                             OnCardSelectListener listener, String balance, boolean supportBalance) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before setContentView; Android throws if it
        // comes after.
        setContentView(R.layout.agg_dialog_card_select);

        List<String> labels = new ArrayList<String>();
        if (supportBalance) {
            items.add(new BankCardItem(BankCardItem.TYPE_BALANCE, null));
            labels.add(activity.getString(R.string.agg_pay_balance, balance));
        }
        if (cards != null) {
            for (BankCard card : cards) {
                items.add(new BankCardItem(BankCardItem.TYPE_CARD, card));
                // Card type "1" gets the credit label and any other value gets the debit label;
                // the bank name and card tail fill its placeholders.
                labels.add(activity.getString("1".equals(card.cardType) ? R.string.agg_card_label_credit
                        : R.string.agg_card_label_debit, card.bankName, card.cardTail));
            }
        }
        // Worked out once and made final so the adapter can capture it; -1 leaves every row
        // unmarked.
        final int checked = indexOf(selected);
        ListView listView = findViewById(R.id.lv_card_select);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.agg_item_card_select, R.id.tv_card_label, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Rows are recycled, so the mark's visibility is set on every row, not only the
                // checked one.
                view.findViewById(R.id.iv_card_checked).setVisibility(position == checked ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }

    private int indexOf(BankCardItem selected) {
        for (int i = 0; i < items.size(); i++) {
            BankCardItem item = items.get(i);
            // A null choice stands for the balance, so the balance row is marked, or none if the
            // balance is not offered. A non-null choice matches a card row by equal non-null
            // noAgree, so a separate object for the same bound card still matches. A non-null
            // balance item matches nothing.
            if (selected == null) {
                if (item.getType() == BankCardItem.TYPE_BALANCE) {
                    return i;
                }
            } else if (selected.getCard() != null && item.getCard() != null
                    && selected.getCard().noAgree != null && selected.getCard().noAgree.equals(item.getCard().noAgree)) {
                return i;
            }
        }
        return -1;
    }

    public static CardSelectDialog show(Activity activity, List<BankCard> cards, BankCardItem selected,
                                        OnCardSelectListener listener, String balance, boolean supportBalance) {
        CardSelectDialog dialog = new CardSelectDialog(activity, cards, selected, listener, balance, supportBalance);
        dialog.show();
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items.get(position) is valid because items and labels were added in the same order.
        dismiss();
        if (listener != null) {
            listener.onCardSelected(items.get(position));
        }
    }
}
