/*
 * Carries the detail of one product and its shop for poster sharing: names, price and links as
 * strings, QR codes as Base64 text, and ShopPosterList holding ZolSharePostCardBean poster
 * choices.
 */
package com.allatro.partner.bean;

import java.util.ArrayList;

public class ZOLGoodDetailBean {
    public String ShopName;
    public String ProName;
    public String ShopLogo;
    public String ShopPhone;
    public String ShopQRcodeBase64;
    public String ProQRcodeBase64;
    public String ProImages;
    public String ShopUrl;
    public String ProUrl;
    public String ProPrice;
    public String CurrentPosterShopId;
    public ArrayList<ZolSharePostCardBean> ShopPosterList;
}
