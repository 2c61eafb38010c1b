package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.BankQueryRequest;

import org.json.JSONObject;

/**
 * BIN lookup of PaySignActivity: the bank and card type of the number, then the fields the bank
 * needs. <code>auto</code>: the lookup followed a match in the supported-bank list.
 */
class QueryBankTask extends BankQueryRequest {

    private final PaySignActivity page;
    private final boolean auto;

    QueryBankTask(PaySignActivity activity, Context context, boolean auto, String cardNo) {
        super(activity, context, cardNo);
        this.page = activity;
        this.auto = auto;
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (page.queryTask == this) {
            page.queryTask = null;
        }
        super.onPostExecute(reply);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        if (auto) {
            page.lastBankQuery = cardNo;
        } else {
            page.lastCardQuery = cardNo;
        }
        page.applyBankInfo(reply, true);
    }
}
