/*
 * Carries the merchant's order fields, plus the gateway bill number and the payment status that
 * the payment adds. All fields are plain private strings behind accessors, with no checks. Some
 * getters read a field under a different name: getChannelType reads payType, getDcUserId reads
 * colUserid, getUserName reads nameUser and getIdCardNo reads noIdcard. setPayStatus and
 * setPayResult both write payStatus.
 */
package com.garvira.pay.model;

/**
 * The merchant's order as PayService caches it (PayCache.goodsInfo), plus what the payment adds
 * to it: the gateway's bill number and the payment status.
 */
public class MerchantOrder {
    /**
     * Every field starts null and no setter validates its input. A getter returns null for
     * anything never set.
     */
    private String noOrder;
    private String dtOrder;
    private String sign;
    private String signType;
    private String oidPartner;
    private String moneyOrder;
    private String nameGoods;
    private String payType;
    private String wechatAppId;
    private String securedPartner;
    private String colUserid;
    private String colOidpartner;
    private String nameUser;
    private String noIdcard;

    /**
     * This value is not part of the merchant's order; the payment fills it in.
     */
    private String oidPaybill;
    /** "SUCCESS" once paid; setPayResult writes the same field. */
    private String payStatus;

    public String getNoOrder() {
        return noOrder;
    }

    public void setNoOrder(String noOrder) {
        this.noOrder = noOrder;
    }

    public void setDtOrder(String dtOrder) {
        this.dtOrder = dtOrder;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setOidPartner(String oidPartner) {
        this.oidPartner = oidPartner;
    }

    public String getMoneyOrder() {
        return moneyOrder;
    }

    public void setMoneyOrder(String moneyOrder) {
        this.moneyOrder = moneyOrder;
    }

    public String getNameGoods() {
        return nameGoods;
    }

    public void setNameGoods(String nameGoods) {
        this.nameGoods = nameGoods;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * The channel the merchant fixed for this order: its pay_type. Empty means the user picks
     * from the channel list.
     */
    public String getChannelType() {
        // This reads the same field as getPayType, so setPayType changes both results. An empty
        // value means the user picks the channel from the list.
        return payType;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getSecuredPartner() {
        return securedPartner;
    }

    public void setSecuredPartner(String securedPartner) {
        this.securedPartner = securedPartner;
    }

    public void setColUserid(String colUserid) {
        this.colUserid = colUserid;
    }

    /** The collecting user (col_userid). */
    public String getDcUserId() {
        // This returns what setColUserid stored.
        return colUserid;
    }

    public void setColOidpartner(String colOidpartner) {
        this.colOidpartner = colOidpartner;
    }

    public String getColOidPartner() {
        return colOidpartner;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getUserName() {
        return nameUser;
    }

    public void setNoIdcard(String noIdcard) {
        this.noIdcard = noIdcard;
    }

    /**
     * This returns what setNoIdcard stored, unmasked.
     */
    public String getIdCardNo() {
        return noIdcard;
    }

    public String getOidPaybill() {
        return oidPaybill;
    }

    public void setOidPaybill(String oidPaybill) {
        this.oidPaybill = oidPaybill;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * This has the same effect as setPayStatus. Both write payStatus, so whichever call comes last
     * decides what getPayStatus returns.
     */
    public void setPayResult(String payResult) {
        this.payStatus = payResult;
    }
}
