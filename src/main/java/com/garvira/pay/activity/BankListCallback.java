/*
 * Adapter that forwards each bank-list answer to FindPwdBindActivity.parseBankList, passing the
 * reply and the fail flag unchanged.
 */
package com.garvira.pay.activity;

import org.json.JSONObject;

/**
 * The supported banks for FindPwdBindActivity, to
 * {@link FindPwdBindActivity#parseBankList(JSONObject, boolean)}.
 */
class BankListCallback implements BaseActivity.ResultCallback {

    private final FindPwdBindActivity page;

    BankListCallback(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public void onResult(JSONObject result, boolean fail) {
        page.parseBankList(result, fail);
    }
}
