package com.garvira.pay.cache;

import com.garvira.pay.model.MerchantOrder;

/**
 * The payment's in-memory store. It extends {@link com.garvira.pay.config.PayCache}, so the
 * gateway settings and the order live in one place under either name.
 */
public class PayCache extends com.garvira.pay.config.PayCache {

    /** The merchant's order, cached by PayService for the screens of this payment. */
    public static MerchantOrder goodsInfo = new MerchantOrder();

    /** Read-only view of {@link PayCache#goodsInfo} for the order summary on each screen. */
    public static class GoodsInfo {

        public static String getGoodsName() {
            return goodsInfo == null ? "" : goodsInfo.getNameGoods();
        }

        public static String getMoneyOrder() {
            return goodsInfo == null ? "" : goodsInfo.getMoneyOrder();
        }

        /** Same as {@link #getMoneyOrder()}. */
        public static String getMoney() {
            return getMoneyOrder();
        }
    }
}
