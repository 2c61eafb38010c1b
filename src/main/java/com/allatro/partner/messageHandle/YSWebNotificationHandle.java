/*
 * Handles a push whose JSON carries a "webUrl" string and routes that URL into the app. When
 * SystemUtil.isAppRunning reports the app as running, the URL is posted as a LoadWebUrlEvent on
 * the default EventBus. Otherwise the URL is left in the static HomeBuyerActivity.loadUrlStr, and
 * then the app's launch intent is started.
 */
package com.allatro.partner.messageHandle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.allatro.partner.event.LoadWebUrlEvent;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网页链接推送
 */
public class YSWebNotificationHandle extends YSBaseMessageHandle {

    @Override
    public void messageHandle(Context mContext, JSONObject jsonObject){
        try {
            // A missing "webUrl" key throws JSONException, which is only printed, so nothing is
            // loaded.
            String urlStr = jsonObject.getString("webUrl");
            handleUrlStr(urlStr,mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleUrlStr(final String loadUrlStr, Context context){
        //app启动状态
        if(SystemUtil.isAppRunning(context,context.getPackageName())){
            LoadWebUrlEvent loadWebUrlEvent = new LoadWebUrlEvent(loadUrlStr,true);
            EventBus.getDefault().post(loadWebUrlEvent);
        }else{//没有启动
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed to start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A null URL, or one of length 0 or 1, is not stored, but the app is still launched.
            if(loadUrlStr != null && loadUrlStr.length() > 1)
            {
                //传值
                HomeBuyerActivity.loadUrlStr = loadUrlStr;
            }
            context.startActivity(intent);
        }
    }
}
