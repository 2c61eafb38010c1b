/*
 * Creates a channel order and hands the reply to the matching launcher on PayListActivity. payType
 * picks both the transaction code and the launcher, so the two if-chains must stay in step.
 */
package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;

import org.json.JSONObject;

/**
 * Creates the channel payment for the order and launches it: 1 WeChat (PayReq), 2 Alipay (web
 * cashier), 3 Samsung Pay (UnionPay control).
 */
class PayOrderTask extends GatewayRequest {

    private final PayListActivity payList;
    private final int payType;

    PayOrderTask(PayListActivity activity, Context context, int msgRes, int payType) {
        super(activity, context, msgRes);
        this.payList = activity;
        this.payType = payType;
    }

    @Override
    protected TransCode transCode() {
        if (payType == 1) {
            return TransCode.WECHAT_ORDER;
        } else if (payType == 2) {
            return TransCode.ALIPAY_ORDER;
        }
        // Any payType other than 1 or 2, not only 3, is sent as a Samsung Pay order.
        return TransCode.SAMSUNG_ORDER;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        if (payType == 1) {
            payList.launchWeChat(reply);
        } else if (payType == 2) {
            payList.openAlipayWeb(reply);
        } else {
            // Likewise, every payType other than 1 or 2 ends here.
            payList.startSamsungPay(reply);
        }
    }
}
