package com.garvira.pay.activity;

import android.content.Context;
import android.widget.Toast;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.util.account.AccountHelper;

import org.json.JSONObject;

/**
 * Sends the SMS code for checking the card of FindPwdBindActivity; its sms_token is kept for the
 * bind and the new password. A refusal stops the countdown.
 */
class SmsRequestTask extends GatewayRequest {

    private final FindPwdBindActivity page;

    SmsRequestTask(FindPwdBindActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.page = activity;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.BIND_SMS;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        AccountHelper.saveSmsToken(page, reply.optString("sms_token"));
        page.smsSent = true;
        PayToastUtil.show(page, "短信验证码已发送", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onFailure(JSONObject reply) {
        page.cancelSmsCountdown();
        super.onFailure(reply);
    }
}
