package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;

import org.json.JSONObject;

/**
 * Verifies the SMS code of PaySignActivity: the gateway binds the card and pays; the result goes
 * up to PayListActivity.
 */
class VerifyRequestTask extends GatewayRequest {

    VerifyRequestTask(PaySignActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
    }

    @Override
    protected TransCode transCode() {
        return TransCode.SIGN_VERIFY;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        completePayment(reply);
    }
}
