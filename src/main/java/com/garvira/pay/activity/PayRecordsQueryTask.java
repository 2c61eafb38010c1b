package com.garvira.pay.activity;

import android.content.Context;
import android.content.Intent;

import com.garvira.pay.model.BankCard;

import java.util.ArrayList;

/**
 * "Find password" on PayPwdActivity: the bound cards, then FindPwdBindActivity (request 3).
 * With cards, the user must enter the first one ("bankcard"); all are passed as
 * "binded_bankcards". Without, a new card is bound.
 */
class PayRecordsQueryTask extends CardListTask {

    private final PayPwdActivity page;

    PayRecordsQueryTask(PayPwdActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.page = activity;
    }

    @Override
    void onCards(ArrayList<BankCard> cards) {
        Intent intent = new Intent(page, FindPwdBindActivity.class);
        if (!cards.isEmpty()) {
            intent.putExtra("bankcard", cards.get(0));
        }
        intent.putParcelableArrayListExtra("binded_bankcards", cards);
        page.startActivityForResult(intent, 3);
    }
}
