/*
 * Submits the new payment password (PWD_RESET); on success it shows a toast, sets RESULT_OK and
 * closes the page.
 */
package com.garvira.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.PayToastUtil;

import org.json.JSONObject;

/**
 * Sets the new payment password; RESULT_OK goes back up to PayPwdActivity.
 */
class NewPwdSubmitTask extends GatewayRequest {

    NewPwdSubmitTask(PayPwdSetActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
    }

    @Override
    protected TransCode transCode() {
        return TransCode.PWD_RESET;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        PayToastUtil.show(context, "支付密码设置成功", Toast.LENGTH_SHORT);
        // The result must be set before finish so the caller receives RESULT_OK rather than a
        // cancel.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
