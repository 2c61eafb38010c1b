package com.garvira.pay.net;

import android.app.Activity;
import android.content.Context;

/**
 * A BIN lookup for one card number. The screens keep the running lookup and compare
 * {@link #cardNo} to skip a second lookup of the same number, or cancel it.
 */
public abstract class BankQueryRequest extends GatewayRequest {

    public final String cardNo;

    protected BankQueryRequest(Activity activity, Context context, String cardNo) {
        super(activity, context, 0);
        this.cardNo = cardNo;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.BIN_QUERY;
    }
}
