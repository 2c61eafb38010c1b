/*
 * Carries a response code and a message, both as strings.
 */
package com.allatro.partner.bean;

public class ZolResponseBean {
    public String ResponseID;
    public String Message;
}
