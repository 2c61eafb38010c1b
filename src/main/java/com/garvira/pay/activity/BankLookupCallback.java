package com.garvira.pay.activity;

import org.json.JSONObject;

/**
 * Once PaySignActivity is built, asks for the supported banks; the list goes to
 * {@link PaySignActivity#handleBankList(JSONObject, boolean)}.
 */
class BankLookupCallback implements BaseActivity.PageCallback, BaseActivity.ResultCallback {

    private final PaySignActivity page;

    BankLookupCallback(PaySignActivity page) {
        this.page = page;
    }

    @Override
    public void onPageReady() {
        page.queryBankCard(this);
    }

    @Override
    public void onResult(JSONObject result, boolean fail) {
        page.handleBankList(result, fail);
    }
}
