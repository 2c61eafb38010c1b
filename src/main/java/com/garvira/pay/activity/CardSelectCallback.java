/*
 * Writes the choice from the card selection dialog straight into PaySelectActivity's fields. It
 * sets payType and swaps which of the balance and card layouts is visible.
 */
package com.garvira.pay.activity;

import android.view.View;

import com.garvira.pay.R;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.selection.card.BankCardItem;
import com.garvira.pay.widget.CardSelectDialog;

/**
 * Applies the choice of {@link CardSelectDialog} to PaySelectActivity: balance (payType 1) or
 * a card (payType 2, the selected card).
 */
class CardSelectCallback implements CardSelectDialog.OnCardSelectListener {

    private final PaySelectActivity page;

    CardSelectCallback(PaySelectActivity page) {
        this.page = page;
    }

    @Override
    public void onCardSelected(BankCardItem item) {
        if (item.getType() == BankCardItem.TYPE_BALANCE) {
            page.payType = 1;
            page.bankCardLayout.setVisibility(View.GONE);
            page.balanceLayout.setVisibility(View.VISIBLE);
            // The balance text view is null-checked, so the balance is filled in only when that
            // view exists.
            if (page.balanceText != null) {
                page.balanceText.setText(page.getString(R.string.agg_pay_balance, page.userInfo.balance));
            }
        } else {
            BankCard card = item.getCard();
            page.payType = 2;
            // selectedCard is set only in this branch; choosing balance leaves whatever card was
            // picked before.
            page.selectedCard = item;
            page.balanceLayout.setVisibility(View.GONE);
            page.bankCardLayout.setVisibility(View.VISIBLE);
            page.bankNameText.setText(card.bankName);
            // A card tail of 6789 shows as "尾号：6789".
            page.cardTailText.setText("尾号：" + card.cardTail);
        }
    }
}
