package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;

import org.json.JSONObject;

/**
 * Queries the wallet user (stat_user, balance) for paying by balance; the answer goes to
 * {@link PayListActivity#handleWalletStatus(JSONObject)}.
 */
class WalletUserQueryTask extends GatewayRequest {

    private final PayListActivity payList;

    WalletUserQueryTask(PayListActivity activity, Context context, int msgRes) {
        super(activity, context, msgRes);
        this.payList = activity;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.WALLET_QUERY;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        payList.handleWalletStatus(reply);
    }
}
