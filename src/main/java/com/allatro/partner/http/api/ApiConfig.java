package com.allatro.partner.http.api;

import android.text.TextUtils;

import com.allatro.partner.app.JdhShopApplication;

/**
 * 接口地址配置
 * All hosts come from one setting: the Java system property "partner.server" (the base URL of the
 * local backend stand-in, no trailing slash). Unset, the product's own hosts are used. Each host
 * becomes a path prefix on the stand-in: main API "/", shop "/shop/", partner "/partner/",
 * WeChat "/weixin/", H5 pages "/h5/".
 */
public class ApiConfig {

    /** The setting that points every host at the backend stand-in. */
    private static final String SERVER_PROPERTY = "partner.server";

    private static final String SERVER = readServer();

    /** 主接口域名 (UserService's Retrofit base) */
    public static final String MAIN_HOST = host("https://www.partner-shop.example/", "/");
    /** 商城接口域名 (update check, push device token, client id) */
    public static final String SHOP_HOST = host("https://api.shop.example/", "/shop/");
    /** 合伙人接口域名 (login, shop, wallet, device track, picture code) */
    public static final String PARTNER_HOST = host("https://api.partner.example/", "/partner/");
    /** 微信开放平台接口域名 (OAuth sign-in) */
    public static final String WECHAT_HOST = host("https://api.weixin.qq.com/", "/weixin/");
    /** H5 页面域名 */
    public static final String WEB_VIEW_URL = host("https://h5.partner-shop.example/", "/h5/");

    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APPSECRET = "YOUR_WECHAT_APP_SECRET";

    // ---- 合伙人接口
    public static final String LoginAccount = PARTNER_HOST + "api/Partner/LoginAccount";
    public static final String PastDueInfo = PARTNER_HOST + "api/Partner/PastDueInfo";
    public static final String ShopInfo = PARTNER_HOST + "api/Partner/ShopInfo";
    public static final String ZOLShopBGList = PARTNER_HOST + "api/Partner/ShopBGList";
    public static final String ZOLCGetJdhPosterGoodsList = PARTNER_HOST + "api/Partner/GetJdhPosterGoodsList";
    public static final String GetPartnerOpenid = PARTNER_HOST + "api/Partner/GetPartnerOpenid";
    public static final String BindingPartnerOpenid = PARTNER_HOST + "api/Partner/BindingPartnerOpenid";
    public static final String GetPartnerWxUserIcon = PARTNER_HOST + "api/Partner/GetPartnerWxUserIcon";
    public static final String IDCARD_HISTORAY = PARTNER_HOST + "api/Partner/IDCardHistory";
    public static final String IDCARD_CERTIFICATION = PARTNER_HOST + "api/Partner/IDCardCertification";
    public static final String ClubGetDistributionOrderCommision = PARTNER_HOST + "api/Distribution/ClubGetDistributionOrderCommision";
    public static final String ClubGetDistributionOrderList = PARTNER_HOST + "api/Distribution/ClubGetDistributionOrderList";
    public static final String QueryChargeHistory = PARTNER_HOST + "api/Wallet/QueryChargeHistory";
    public static final String UploadFilePath = PARTNER_HOST + "api/File/UploadFilePath";

    // ---- 商城接口
    public static final String SAVEORUPDATECLIENTID = SHOP_HOST + "api/Push/SaveOrUpdateClientId";

    // ---- 卖家店铺接口 (the token is joined on by the caller: these end with "token=")
    public static final String SHOP_BUYER_URL = MAIN_HOST + "api/shop/buyerInfo?token=";
    public static final String SHOP_QRCODE_URL = MAIN_HOST + "api/shop/qrcode?token=";
    /** Constant.geturl adds "?token=...&app=1". */
    public static final String UNREAD_NUM_URL = MAIN_HOST + "api/message/unreadNum";
    public static final String SHOPDAYSDATA_URL = MAIN_HOST + "api/shop/daysData";
    public static final String WAP_SHOPORDERSTATUSSUMMARY_URL = MAIN_HOST + "api/shop/orderStatusSummary";

    /** 店铺默认 logo */
    public static final String ZOLDefaultLogo = MAIN_HOST + "static/default_logo.png";

    // ---- H5 pages opened with the token joined straight on (each ends with "token=")
    public static final String STOREDATA = WEB_VIEW_URL + "seller/storeData?app=1&token=";
    public static final String DIAN_PU = WEB_VIEW_URL + "shop/index?app=1&token=";
    public static final String BORDER = WEB_VIEW_URL + "seller/purchaseOrder?app=1&token=";
    public static final String MARKETING_ACTIVITIES = WEB_VIEW_URL + "seller/marketing?app=1&token=";
    public static final String MY_CUSTOMER = WEB_VIEW_URL + "seller/customer?app=1&token=";
    public static final String MY_WALLET = WEB_VIEW_URL + "seller/wallet?app=1&token=";
    public static final String DAIFUKUAN = WEB_VIEW_URL + "seller/order?status=waitPay&app=1&token=";
    public static final String DAICAIGO = WEB_VIEW_URL + "seller/order?status=waitPurchase&app=1&token=";
    public static final String DAIFAHUO = WEB_VIEW_URL + "seller/order?status=waitDeliver&app=1&token=";
    public static final String ORDER_INDEX = WEB_VIEW_URL + "seller/order?app=1&token=";
    public static final String GOODSMAN = WEB_VIEW_URL + "seller/goods?app=1&token=";
    public static final String STOREPROMOTION = WEB_VIEW_URL + "seller/promotion?app=1&token=";
    public static final String SELLER = WEB_VIEW_URL + "seller/message?app=1&token=";
    public static final String SHOP_DISPLAY = WEB_VIEW_URL + "seller/shopDisplay?app=1&token=";
    public static final String ADDRESSLIST = WEB_VIEW_URL + "seller/address?app=1&token=";
    public static final String SHOP_CATEGORY = WEB_VIEW_URL + "seller/category?app=1&token=";
    public static final String SHOP_DECORATION = WEB_VIEW_URL + "seller/decoration?app=1&token=";
    /** Followed by the token, then "&jdhVersion=2#/orderManage/...". */
    public static final String ZOLHOST_H5WithTokenIndex = WEB_VIEW_URL + "partner/index?app=1&token=";

    // ---- H5 pages opened before login (no token)
    public static final String ZOLRegist = WEB_VIEW_URL + "partner/register";
    public static final String ZOLFindPW = WEB_VIEW_URL + "partner/findPassword";

    // ---- H5 page paths, made whole by getH5Url
    public static final String ZOLMore = "partner/more";
    public static final String ZOLShopManage = "partner/shopManage";
    public static final String ZOLOrderList = "partner/orderList";
    public static final String ZOLGoodsManage = "partner/goodsManage";
    public static final String ZOLMyWallet = "partner/myWallet";
    public static final String ZOLItemPoster = "partner/itemPoster";
    public static final String ZOLMyTheme = "partner/topics";
    public static final String ZOLChangePaymentPwd = "partner/changePaymentPwd";
    public static final String REAL_NAME_PAGE = "partner/realName";

    /**
     * The whole H5 address of a page path (a full http address is kept), with app=1 and the
     * signed-in user's token, e.g. "partner/more" ->
     * "https://h5.partner-shop.example/partner/more?app=1&token=app123".
     */
    public static String getH5Url(String path) {
        String url = path.startsWith("http") ? path : WEB_VIEW_URL + path;
        JdhShopApplication app = JdhShopApplication.getInstance();
        String token = app == null ? "" : app.getToken();
        return url + (url.contains("?") ? "&" : "?") + "app=1&token=" + (token == null ? "" : token);
    }

    private static String readServer() {
        String s = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        s = s.trim();
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The product host, or its path prefix on the stand-in when partner.server is set. */
    private static String host(String productHost, String standInPrefix) {
        return SERVER == null ? productHost : SERVER + standInPrefix;
    }
}
