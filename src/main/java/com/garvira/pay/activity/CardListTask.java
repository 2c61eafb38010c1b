/*
 * Base for the agreement queries: the reply is parsed into the bound cards, and each subclass
 * decides what to do with that list.
 */
package com.garvira.pay.activity;

import android.app.Activity;
import android.content.Context;

import com.garvira.pay.model.BankCard;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An agreement query: the cards bound to the wallet, handed to {@link #onCards(ArrayList)}.
 */
abstract class CardListTask extends GatewayRequest {

    CardListTask(Activity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
    }

    @Override
    protected TransCode transCode() {
        return TransCode.AGREEMENT_QUERY;
    }

    /**
     * Final, so subclasses react only to the parsed list through onCards and cannot skip the
     * parsing.
     */
    @Override
    protected final void onSuccess(JSONObject reply) {
        onCards(BankCard.listFromJson(reply));
    }

    abstract void onCards(ArrayList<BankCard> cards);
}
