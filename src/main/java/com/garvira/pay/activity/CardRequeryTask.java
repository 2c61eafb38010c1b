package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.model.BankCard;

import java.util.ArrayList;

/**
 * After a password reset during a card payment: the bound cards again (the reset may have bound
 * one), shown on PaySelectActivity.
 */
class CardRequeryTask extends CardListTask {

    private final PaySelectActivity page;

    CardRequeryTask(PaySelectActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.page = activity;
    }

    @Override
    void onCards(ArrayList<BankCard> cards) {
        page.showBankCards(cards);
    }
}
