package com.garvira.pay.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.util.PayToastUtil;

import org.json.JSONObject;

/**
 * A payment with the payment password from PayPwdActivity. Nothing is sent when the password
 * could not be encrypted; a refusal clears the password for another try.
 */
abstract class PwdPayTask extends GatewayRequest {

    private final PayPwdActivity page;
    private final String pwdPay;

    PwdPayTask(PayPwdActivity activity, Context context, int msgRes, String pwdPay) {
        super(activity, context, msgRes);
        this.page = activity;
        this.pwdPay = pwdPay;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        if (TextUtils.isEmpty(pwdPay)) {
            return null;
        }
        return super.doInBackground(params);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        completePayment(reply);
    }

    @Override
    protected void onFailure(JSONObject reply) {
        page.passwordEdit.setText("");
        PayToastUtil.show(context, TextUtils.isEmpty(pwdPay) ? "请输入支付密码" : failureMessage(reply),
                Toast.LENGTH_SHORT);
    }
}
