/*
 * Logout response with a message and error_code read into resCode.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

public class ResLogoutData extends Bean {
    public String msg;
    @SerializedName("error_code")
    public int resCode;
}
