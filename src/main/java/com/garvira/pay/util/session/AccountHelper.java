package com.garvira.pay.util.session;

/**
 * The payment session under its second name: every member is inherited from
 * {@link com.garvira.pay.util.account.AccountHelper}, so values set under either name are read
 * under both.
 */
public class AccountHelper extends com.garvira.pay.util.account.AccountHelper {
}
