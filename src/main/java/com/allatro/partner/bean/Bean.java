package com.allatro.partner.bean;

/**
 * 后台请求返回的数据bean规则
 */
public class Bean {
    /**
     * 请求成功
     */
    public static final int RES_CODE_SUCCESS = 0;
}
