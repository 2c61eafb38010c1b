/*
 * Groups a shop's identity and Base64 QR code with its list of ZOLShopPostCardBGItemBean poster
 * backgrounds.
 */
package com.allatro.partner.bean;

import java.util.ArrayList;

public class ZOLShopPostCardBGBean {
    public String ShopName;
    public String ShopLogo;
    public String ShopPhone;
    public String ShopQRcodeBase64;
    public String ShopUrl;
    public ArrayList<ZOLShopPostCardBGItemBean> ShopPosterList;
}
