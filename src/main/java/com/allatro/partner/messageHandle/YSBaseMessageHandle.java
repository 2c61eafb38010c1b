/*
 * Base push handler whose messageHandle does nothing until a subclass overrides it.
 */
package com.allatro.partner.messageHandle;

import android.content.Context;

import org.json.JSONObject;

/**
 * 处理推送的基类
 */
public class YSBaseMessageHandle {

    public void messageHandle(Context mContext, JSONObject jsonObject){
    }

}
