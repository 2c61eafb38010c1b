package com.garvira.pay.net;

/**
 * The gateway's interfaces. {@link #code} is appended to the gateway base URL
 * (PayRequestSender), so it is also the path the gateway answers on.
 */
public enum TransCode {
    /** Opens the order: wallet user, token, oid_paybill and the order's pay methods. */
    ORDER_INIT("order_init"),
    /** Wallet user status and balance. */
    WALLET_QUERY("wallet_query"),
    /** Cards bound to the wallet (agreements); sent as plain signed JSON. */
    AGREEMENT_QUERY("agreement_query"),
    /** Banks supported for binding. */
    BANK_LIST("bank_list"),
    /** Bank and card type of a card number (BIN lookup). */
    BIN_QUERY("bin_query"),
    /** SMS code for binding a new card and paying with it. */
    SIGN_SMS("sign_sms"),
    /** Verifies that SMS code, binds the card and pays. */
    SIGN_VERIFY("sign_verify"),
    /** SMS code for checking a bound card before a password reset. */
    BIND_SMS("bind_sms"),
    /** Verifies that SMS code; the reply allows the password reset. */
    BIND_VERIFY("bind_verify"),
    /** Sets a new payment password. */
    PWD_RESET("pwd_reset"),
    /** Pays with the wallet balance. */
    BALANCE_PAY("balance_pay"),
    /** Pays with a bound card. */
    CARD_PAY("card_pay"),
    /** Creates a WeChat payment; payload holds the PayReq fields. */
    WECHAT_ORDER("wechat_order"),
    /** Creates an Alipay web payment; payload holds gateway_url. */
    ALIPAY_ORDER("alipay_order"),
    /** Creates a Samsung Pay (UnionPay) payment; payload is the UnionPay tn. */
    SAMSUNG_ORDER("samsung_order"),
    /** The order's payment result. */
    RESULT_QUERY("result_query"),
    /** HTML page: a bank's binding agreement (GET, bank_code). */
    BANK_AGREEMENT("bank_agreement");

    public final String code;

    TransCode(String code) {
        this.code = code;
    }
}
