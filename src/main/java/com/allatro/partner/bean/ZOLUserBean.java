/*
 * Keeps the signed-in user's account fields, with a static shareInstance shared across the
 * process. LoginSuccess fills shareInstance from UserUtil only when it is still null, saves each
 * non-empty identifier, token, user name and password through JdhShopApplication, then opens
 * HomeBuyerActivity. LoginOut overwrites the saved token and password with empty strings and opens
 * LoginActivity.
 */
package com.allatro.partner.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UserUtil;

import java.io.Serializable;

public class ZOLUserBean implements Serializable {
    public String partnerSN;
    public String userSN;
    public String UserId;
    public String UserType;
    public String clubSN;
    public String StatusDesc;
    public String userName;
    public String RealName;
    /**
     * LoginSuccess sets this only when it is null, so that method never reloads an existing
     * instance from storage.
     */
    public static ZOLUserBean shareInstance;
    private String identity;
    public String token;
    private ZOLShopInfoBean zolShopInfoBean;
    public ZOLShopPostCardBGBean zolShopPostCardBGBean;
    public String lianlianStatus;
    public String LianlianStatusDesc;
    public String auditeFailMsg;
    public String isNeedModifyPayPwd;

    public static void LoginSuccess(Activity context) {
        if (ZOLUserBean.shareInstance == null) {
            ZOLUserBean.shareInstance = UserUtil.getZolUserBean(context);
        }
        String partnerSN = ZOLUserBean.shareInstance.partnerSN;
        String clubSN = ZOLUserBean.shareInstance.clubSN;
        String token = ZOLUserBean.shareInstance.token;
        String userName = ZOLUserBean.shareInstance.userName;
        String password = ZOLUserBean.shareInstance.password;
        // TextUtils.isEmpty is true for both null and "", so a missing value skips its save and
        // the value stored earlier for that key stays in place.
        if (!TextUtils.isEmpty(partnerSN)) JdhShopApplication.getInstance().savePartnerSN(partnerSN);
        if (!TextUtils.isEmpty(clubSN)) JdhShopApplication.getInstance().saveClubSN(clubSN);
        if (!TextUtils.isEmpty(token)) JdhShopApplication.getInstance().saveUserToken(token);
        if (!TextUtils.isEmpty(userName)) JdhShopApplication.getInstance().saveUserName(userName);
        if (!TextUtils.isEmpty(password)) JdhShopApplication.getInstance().saveUserPassword(password);

        SystemUtil.startActivity(context, HomeBuyerActivity.class, null, true);
    }

    /**
     * Only the token and password are blanked; partnerSN, clubSN and user name stay saved, and
     * shareInstance keeps its fields, so a later LoginSuccess in the same process reuses that
     * in-memory bean.
     */
    public static void LoginOut(Activity context) {
        JdhShopApplication.getInstance().saveUserToken("");
        JdhShopApplication.getInstance().saveUserPassword("");
        SystemUtil.startActivity(context, LoginActivity.class, null, true);
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    private String imgBase64;
    public String password;
    public String status;


    /**
     * IsShowPop and ShowPopType are public and also have accessors; both paths read and write the
     * same field.
     */
    public int IsShowPop;
    public int ShowPopType;
    private String IsShowPopMessage;

    public int getIsShowPop() {
        return IsShowPop;
    }

    public void setIsShowPop(int isShowPop) {
        IsShowPop = isShowPop;
    }

    public int getShowPopType() {
        return ShowPopType;
    }

    public void setShowPopType(int showPopType) {
        ShowPopType = showPopType;
    }

    public String getIsShowPopMessage() {
        return IsShowPopMessage;
    }

    public void setIsShowPopMessage(String isShowPopMessage) {
        IsShowPopMessage = isShowPopMessage;
    }
}
