/*
 * One charge-history list item. amountyuan reads 0.0 when the key is absent, and the item is
 * Serializable so it can be passed whole.
 */
package com.allatro.partner.bean;

import java.io.Serializable;

/**
 * 提现（打款）记录一条：QueryChargeHistory 返回的 data.data.list 里的元素，Gson 按字段名解析。
 */
public class WalletExpensesData implements Serializable {

    /**
     * 申请时间，原样显示
     */
    private String req_time;
    /**
     * 金额，单位元
     */
    private double amountyuan;

    public String getReq_time() {
        return req_time;
    }

    public double getAmountyuan() {
        return amountyuan;
    }
}
