/*
 * Stores the user, shop and poster data as raw JSON strings in preferences under Constant keys.
 * The getters parse that JSON back with Gson, and return null when nothing is stored. The save
 * methods do no parsing, so a save must be given JSON that matches the bean class its getter
 * reads.
 */
package com.allatro.partner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.constant.Constant;
import com.allatro.partner.http.api.ApiConfig;

public class UserUtil {
    /**
     * Overwrites any earlier value under this key. The string is stored as given, without checks.
     */
    public static void saveZolUserBean(Context context, String s) {
        PreferencesUtils.putString(context, Constant.USER_INFO, s);
    }

    public static ZOLUserBean getZolUserBean(Context context) {
        String user_data = PreferencesUtils.getString(context, Constant.USER_INFO);
        // A missing or empty value gives null, so callers must check the result before using it.
        if (!TextUtils.isEmpty(user_data)) {
            Gson gson = new Gson();
            return gson.fromJson(user_data, ZOLUserBean.class);
        } else {
            return null;
        }
    }


    public static void saveShopInfo(Context context, String s) {
        PreferencesUtils.putString(context, Constant.SHOP_INFO, s);
    }

    public static ZOLShopInfoBean getZOLShopInfo(Context context) {
        String data = PreferencesUtils.getString(context, Constant.SHOP_INFO);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ZOLShopInfoBean bean = gson.fromJson(data, ZOLShopInfoBean.class);
            // An empty logo is replaced by the default logo only in the returned object. The
            // stored JSON keeps the empty value.
            if (TextUtils.isEmpty(bean.ShopLogo)) {
                bean.ShopLogo = ApiConfig.ZOLDefaultLogo;
            }
            return bean;
        } else {
            return null;
        }
    }


    public static void savePostCardProduct(Context context, String s) {
        PreferencesUtils.putString(context, Constant.POST_CARD_PRODUCT, s);
    }


    public static ZOLShopPostCardBGBean getPostCardProduct(Context context) {
        String data = PreferencesUtils.getString(context, Constant.POST_CARD_PRODUCT);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ZOLShopPostCardBGBean bean = gson.fromJson(data, ZOLShopPostCardBGBean.class);
            // Logs the raw stored JSON on every read, not only when it is saved.
            LogUtils.e("save海报信息" + data);
            if (TextUtils.isEmpty(bean.ShopLogo)) {
                bean.ShopLogo = ApiConfig.ZOLDefaultLogo;
            }
            return bean;
        } else {
            return null;
        }

    }
}
