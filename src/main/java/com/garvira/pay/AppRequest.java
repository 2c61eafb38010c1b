package com.garvira.pay;

/**
 * Values of the payment that outlive one screen.
 */
public class AppRequest {

    /** The WeChat app id of the last WeChat payment the gateway created (from its payload). */
    public static String wxAppId;
}
