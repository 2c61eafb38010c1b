/*
 * error_code is read into code. Unlike the Res beans, this class does not extend Bean.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyTokenBean {
    /**
     * code : 401
     * msg : token无效
     */

    @SerializedName(value = "error_code")
    public int code;
    public String msg;
}
