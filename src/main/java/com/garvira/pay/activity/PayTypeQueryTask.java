/*
 * Runs the agreement query from PaySelectActivity and passes the parsed bound cards to
 * showCardSelector.
 */
package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.model.BankCard;

import java.util.ArrayList;

/**
 * The bound cards for the pay-source choice of PaySelectActivity.
 */
class PayTypeQueryTask extends CardListTask {

    private final PaySelectActivity page;

    PayTypeQueryTask(PaySelectActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.page = activity;
    }

    @Override
    void onCards(ArrayList<BankCard> cards) {
        // The list is not filtered here; the page gets it as parsed.
        page.showCardSelector(cards);
    }
}
