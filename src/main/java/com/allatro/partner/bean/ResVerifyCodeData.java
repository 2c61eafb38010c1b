/*
 * Verify-code response whose resCode is read from the flag key, not from error_code.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 验证码接口返回的实体类
 */
public class ResVerifyCodeData extends Bean {
    public String msg;
    @SerializedName(value = "flag")
    public int resCode;

}
