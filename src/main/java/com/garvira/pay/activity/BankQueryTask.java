/*
 * Runs a card-number lookup for FindPwdBindActivity. On success it records the card number in one
 * of two page fields, chosen by isQuery, before calling showBankInfo.
 */
package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.BankQueryRequest;

import org.json.JSONObject;

/**
 * BIN lookup of FindPwdBindActivity; the answer goes to showBankInfo.
 */
class BankQueryTask extends BankQueryRequest {

    private final FindPwdBindActivity page;
    private final boolean isQuery;

    BankQueryTask(FindPwdBindActivity activity, Context context, boolean isQuery, String cardNo) {
        super(activity, context, cardNo);
        this.page = activity;
        this.isQuery = isQuery;
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // Clears the page's current-task reference only while it still points to this task, so a
        // newer lookup started in the meantime keeps its slot.
        if (page.queryTask == this) {
            page.queryTask = null;
        }
        super.onPostExecute(reply);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        if (isQuery) {
            page.lastBankCardNo = cardNo;
        } else {
            page.lastQueryCardNo = cardNo;
        }
        page.showBankInfo(reply, isQuery, cardNo);
    }
}
