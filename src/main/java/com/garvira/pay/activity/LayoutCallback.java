package com.garvira.pay.activity;

import org.json.JSONObject;

/**
 * The supported banks for FindPwdBindActivity, to
 * {@link FindPwdBindActivity#parseBankList(JSONObject, boolean)}.
 */
class LayoutCallback implements BaseActivity.ResultCallback {

    private final FindPwdBindActivity page;

    LayoutCallback(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public void onResult(JSONObject result, boolean fail) {
        page.parseBankList(result, fail);
    }
}
