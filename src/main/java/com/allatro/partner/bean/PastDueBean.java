/*
 * Public fields for a status record: integer flags alongside description, phone and end-time
 * strings.
 */
package com.allatro.partner.bean;

/**
 * 过期状态实体类
 */
public class PastDueBean
{
    public int Status;
    public int IsShow;
    public String StatusDesc;
    public String ShowDesc;
    public int IsNeedModifyPayPwd;
    public String JdhServiceEndTime;
    public String RetailerPhone;
}
