package com.garvira.pay.net;

import android.text.TextUtils;

import com.garvira.pay.cache.PayCache;
import com.garvira.pay.util.account.AccountHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a gateway reply about a payment to the result the merchant's handler gets
 * (ret_code "0000" means paid).
 */
public class PayResultMapper {

    public static final String PAID = "SUCCESS";

    /**
     * <ul>
     * <li>no reply: LE1007 (network busy);</li>
     * <li>a refused request (ret_code not "0000"): its ret_code and ret_msg;</li>
     * <li>result_pay "SUCCESS": the reply itself, ret_code "0000";</li>
     * <li>any other result_pay (not paid yet): ret_code is that result_pay ("WAITING" when absent),
     * ret_msg "支付未完成", the order fields kept.</li>
     * </ul>
     */
    public static JSONObject toMerchant(JSONObject reply) {
        JSONObject result = new JSONObject();
        try {
            if (reply == null) {
                result.put("ret_code", "LE1007");
                result.put("ret_msg", "网络链接繁忙");
                return result;
            }
            String retCode = reply.optString("ret_code");
            if (!"0000".equals(retCode)) {
                result.put("ret_code", TextUtils.isEmpty(retCode) ? "LE1007" : retCode);
                result.put("ret_msg", reply.optString("ret_msg", "网络链接繁忙"));
                return result;
            }
            Iterator<String> keys = reply.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, reply.get(key));
            }
            String resultPay = reply.optString("result_pay");
            if (!PAID.equals(resultPay)) {
                result.put("ret_code", TextUtils.isEmpty(resultPay) ? "WAITING" : resultPay);
                result.put("ret_msg", "支付未完成");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps the merchant result for PayListActivity (AccountHelper.getCachedOrderInfo) and the
     * payment status on the order; returns the merchant result.
     */
    public static JSONObject record(JSONObject reply) {
        JSONObject result = toMerchant(reply);
        AccountHelper.saveCachedOrderInfo(result);
        if (PayCache.goodsInfo != null && reply != null && "0000".equals(reply.optString("ret_code"))) {
            PayCache.goodsInfo.setPayStatus(reply.optString("result_pay"));
        }
        return result;
    }
}
