package com.garvira.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvira.pay.activity.PayListActivity;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.PayResultMapper;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.account.AccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the merchant's order with the gateway (order init) and, when it is accepted, starts
 * {@link PayListActivity} with the wallet user and the pay methods of the order. A refusal goes
 * to the merchant's handler.
 * <p>
 * The request carries the merchant's own signature, so it is encrypted without the SDK's.
 */
class NormalPayTask extends GatewayRequest {

    private JSONObject params;

    NormalPayTask(Context ctx, int msgRes, Context context) {
        super(ctx instanceof Activity ? (Activity) ctx : null, context, msgRes);
    }

    /** 1: normal payment (primary gateway). */
    int accountType() {
        return PayService.TYPE_NORMAL;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.ORDER_INIT;
    }

    @Override
    protected boolean isEncrypt() {
        return true;
    }

    @Override
    protected void onPreExecute() {
        AccountHelper.setAccountType(accountType());
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... p) {
        params = p[0];
        return super.doInBackground(p);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        try {
            // The gateway may leave out what the merchant sent itself.
            if (!reply.has("oid_partner")) {
                reply.put("oid_partner", params.optString("oid_partner"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountHelper.saveAccountInfo(reply);
        Intent intent = new Intent(context, PayListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onFailure(JSONObject reply) {
        PayService.returnMerchant(PayResultMapper.toMerchant(reply));
    }
}
