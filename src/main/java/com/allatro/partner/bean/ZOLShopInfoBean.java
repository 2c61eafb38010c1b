/*
 * Holds a shop's profile and order statistics; amounts and order counts are strings, so callers
 * must parse them before any arithmetic.
 */
package com.allatro.partner.bean;

public class ZOLShopInfoBean {
    public String ClubSN;
    public String ShopLogo;
    public String ShopName;
    public String Contacts;
    public String ContactsPhone;
    public String ContactsSex;
    public String ShopUrl;
    public String SalesAmount;
    public String PaidOrderNum;
    public String CompletedOrderNum;
    public String WaitPayOrderNum;
}
