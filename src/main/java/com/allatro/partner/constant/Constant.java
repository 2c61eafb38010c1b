/*
 * Holds shared preference keys and other app-wide string values, plus geturl. geturl builds a
 * request URL carrying the saved token, a fixed app=1 parameter and any extra parameters. Several
 * fields are non-final statics, so code can reassign them at run time.
 */
package com.allatro.partner.constant;

import com.allatro.partner.app.JdhShopApplication;

import java.util.HashMap;
import java.util.Iterator;

public class Constant {
    public static String KEY_USER_COOKIE = "user_cookie";
    public static String KEY_USER_TOKEN = "user_token";
    public static String KEY_USER_LOGIN_TYPE = "user_login_type";
    public static String USER_LOGIN_TYPE_SELLER = "user_login_type_seller";
    public static String USER_LOGIN_TYPE_BUYER = "user_login_type_buyer";
    public static String KEY_Club_SN="Club_SN";
    public static String KEY_partnerSN="partnerSN";
    public static String KEY_USER_CLIENTID="clientid";
    public static String KEY_USER_MEMBER_ID = "member_id";
    public static String KEY_USER_MEMBER_NAME = "member_name";
    public static String mUser="";
    public static String APP_CODE="";
    public static final String USER_INFO="User_Data";
    public static final String SHOP_INFO="Shop_Data";
    public static final String POST_CARD_PRODUCT="post_card_product";


    public static final String APP_ID="YOUR_WECHAT_APP_ID";
    public static final String APP_KEY="YOUR_WECHAT_APP_KEY";


    /**
     * Keys and values are appended in their string form with no URL encoding, in HashMap iteration
     * order rather than insertion order. For example, url "a", token "T" and map {id=5} give
     * "a?token=T&app=1&id=5"; a null or empty map gives "a?token=T&app=1".
     */
    public static String geturl(String url, HashMap<String,String> map){
        StringBuffer value=new StringBuffer();
        value.append(url);
        value.append("?");
        value.append("token=");
        value.append(JdhShopApplication.getInstance().getToken());
        value.append("&");
        value.append("app=1");
        value.append("&");
        if (map!=null){
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object entryValue = map.get(key);
                value.append(key);
                value.append("=");
                value.append(entryValue);
                value.append("&");

            }
        }

        // Every build ends with "&" because "app=1&" is always appended, so dropping the last
        // character removes only that separator.
        return value.subSequence(0,value.length()-1).toString();

    }
}
