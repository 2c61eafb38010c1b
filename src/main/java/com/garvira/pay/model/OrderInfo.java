package com.garvira.pay.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet user and the order session the gateway opened (its order-init reply).
 * <p>
 * The screens name some values in two ways; both names are filled from the same reply key:
 * partnerId/oidPartner, userNo/oidUserNo, walletStatus/userStatus. userName/idCardNo come from
 * the merchant (PayListActivity sets them); AccountHelper.saveOrderInfo copies them to
 * acctName/idNo, the names the pay screens read.
 */
public class OrderInfo {

    /** Pay methods of the order, keyed by pay type code, in the gateway's order. */
    public static Map<String, PayMethod> payMethods;
    /** The same map as {@link #payMethods}. */
    public static Map<String, PayMethod> payTypes;
    /** The same map as {@link #payMethods}. */
    public static Map<String, PayMethod> payProduct;

    public String partnerId;
    public String oidPartner;
    public String userNo;
    public String oidUserNo;

    /** Wallet user status (stat_user): "0" not opened, "1"/"2" usable. */
    public String walletStatus;
    public String userStatus;

    public String balance;
    public String bindFlag;
    public String userType;
    /** "0": no payment password, card payments go without the password page. */
    public String pwdStatus;
    /** The gateway already knows the user's identity: name and ID fields are optional. */
    public boolean skipIdentity;
    /** Masked real name and ID number of an opened wallet. */
    public String boundName;
    public String boundIdNo;

    public String userName;
    public String idCardNo;
    public String acctName;
    public String idNo;

    public static OrderInfo fromJson(JSONObject json) {
        OrderInfo info = new OrderInfo();
        info.partnerId = info.oidPartner = json.optString("oid_partner");
        info.userNo = info.oidUserNo = json.optString("oid_userno");
        info.walletStatus = info.userStatus = json.optString("stat_user");
        info.balance = json.optString("balance");
        info.bindFlag = json.optString("bind_flag");
        info.userType = json.optString("user_type");
        info.pwdStatus = json.optString("pwd_status");
        info.skipIdentity = "1".equals(json.optString("skip_identity"));
        info.boundName = json.optString("bind_name");
        info.boundIdNo = json.optString("bind_idno");

        Map<String, PayMethod> methods = new LinkedHashMap<String, PayMethod>();
        JSONArray list = json.optJSONArray("pay_methods");
        if (list == null) {
            try {
                list = new JSONArray(json.optString("pay_methods"));
            } catch (Exception e) {
                list = new JSONArray();
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                PayMethod method = PayMethod.fromJson(item);
                methods.put(method.payType, method);
            }
        }
        payMethods = payTypes = payProduct = methods;
        return info;
    }
}
