package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.model.BankCard;

import java.util.ArrayList;

/**
 * Queries the cards bound to the wallet for paying by card: with cards, the card payment
 * screen; without, binding a new card.
 */
class PayChannelQueryTask extends CardListTask {

    private final PayListActivity payList;

    PayChannelQueryTask(PayListActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.payList = activity;
    }

    @Override
    void onCards(ArrayList<BankCard> cards) {
        if (cards.isEmpty()) {
            payList.openSignActivity();
        } else {
            payList.openBankCardSelect(cards);
        }
    }
}
