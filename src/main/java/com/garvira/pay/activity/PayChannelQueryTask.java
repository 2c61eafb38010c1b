package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.model.BankCard;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Queries the cards bound to the wallet for paying by card: with cards, the card payment
 * screen; without, binding a new card.
 */
class PayChannelQueryTask extends GatewayRequest {

    private final PayListActivity payList;

    PayChannelQueryTask(PayListActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.payList = activity;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.AGREEMENT_QUERY;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        ArrayList<BankCard> cards = BankCard.listFromJson(reply);
        if (cards.isEmpty()) {
            payList.openSignActivity();
        } else {
            payList.openBankCardSelect(cards);
        }
    }
}
