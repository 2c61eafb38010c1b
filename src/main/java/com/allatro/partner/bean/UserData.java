package com.allatro.partner.bean;

import java.io.Serializable;

/**
 * 店铺（卖家）信息：ShopFragments 从 SHOP_BUYER_URL 返回的 "data" 用 Gson 解析，
 * 再整体作为 Serializable 传给 StoreManagementActivity（"data"）和 AccountInformationActivity（"vdate"）。
 * 字段名就是返回 JSON 的键名。
 */
public class UserData implements Serializable {

    private String shop_id;
    private String shop_name;
    /**
     * 联系人
     */
    private String contactor;
    private String tel;
    private String address;

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getContactor() {
        return contactor;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }
}
