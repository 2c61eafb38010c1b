/*
 * Here resCode comes from the flag key, while error_code keeps its own field.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码返回实体类
 */
public class ResRetrievePasswordData extends Bean {
    public String msg;
    @SerializedName(value = "flag")
    public int resCode;
    public int error_code;
}
