/*
 * Login response: error_code is read into resCode, and data into the nested Content with token and
 * member fields.
 */
package com.allatro.partner.bean;

import com.google.gson.annotations.SerializedName;

public class ResLoginData extends Bean {
    public String msg;
    @SerializedName("error_code")
    public int resCode;
    @SerializedName("data")
    public Content content;

    public class Content {
        public String token;
        public String member_id;
        public String member_name;
    }
}
