/*
 * Hands prepayment fields from a web page to the WeChat app as one payment request.
 */
package com.allatro.partner.pay;

import android.content.Context;

import com.allatro.partner.http.api.ApiConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class PayUtils {

    /**
     * 用网页给的预支付参数调起微信支付，结果回到 WXPayEntryActivity
     */
    public static boolean wapWxPay(Context context, String partnerId, String prepayId, String nonceStr,
                                   String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ApiConfig.WECHAT_APPID);
        api.registerApp(ApiConfig.WECHAT_APPID);
        PayReq req = new PayReq();
        req.appId = ApiConfig.WECHAT_APPID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // Fixed package value the WeChat SDK expects for app payments; every other field comes
        // from the caller.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // True only means WeChat accepted the request for sending; it says nothing about whether
        // the payment succeeded.
        return api.sendReq(req);
    }
}
