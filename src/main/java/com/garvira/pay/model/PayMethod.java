package com.garvira.pay.model;

import org.json.JSONObject;

/**
 * One pay method the gateway offers for the order, keyed in {@link OrderInfo#payMethods} by its
 * pay type code.
 */
public class PayMethod {
    public String payType;
    public String name;

    static PayMethod fromJson(JSONObject json) {
        PayMethod method = new PayMethod();
        method.payType = json.optString("pay_type");
        method.name = json.optString("name");
        return method;
    }
}
