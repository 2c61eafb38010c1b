/*
 * Sends the bind verification (BIND_VERIFY) for the card checked on the find-password page. On
 * success it stores any sms_token from the reply and opens the new-password page, whose result
 * returns to FindPwdBindActivity under REQUEST_CODE_BACK.
 */
package com.garvira.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.account.AccountHelper;

import org.json.JSONObject;

/**
 * Verifies the SMS code of FindPwdBindActivity; once the card is confirmed the new password is
 * taken on PayPwdSetActivity.
 */
class BindSubmitTask extends GatewayRequest {

    private final FindPwdBindActivity page;

    BindSubmitTask(FindPwdBindActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.page = activity;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.BIND_VERIFY;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        // optString gives an empty string when the key is absent, so a missing token and an empty
        // one both skip the save and leave any earlier token in place.
        String smsToken = reply.optString("sms_token");
        if (!TextUtils.isEmpty(smsToken)) {
            AccountHelper.saveSmsToken(page, smsToken);
        }
        page.startActivityForResult(new Intent(page, PayPwdSetActivity.class),
                FindPwdBindActivity.REQUEST_CODE_BACK);
    }
}
