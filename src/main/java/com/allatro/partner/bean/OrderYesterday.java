/*
 * Only obj.todayTotalAmount is read. Both obj and the amount stay null when the reply lacks those
 * keys.
 */
package com.allatro.partner.bean;

/**
 * 店铺当日数据（SHOPDAYSDATA_URL）：整个返回体由 Gson 解析，销售额在 obj.todayTotalAmount。
 */
public class OrderYesterday {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * 今日销售总额，按服务端给出的文字原样显示
         */
        private String todayTotalAmount;

        public String getTodayTotalAmount() {
            return todayTotalAmount;
        }
    }
}
