/*
 * Broadcast receiver that, for each broadcast it receives, creates an IWXAPI for the context and
 * registers the app under ApiConfig.WECHAT_APPID.
 */
package com.allatro.partner.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allatro.partner.http.api.ApiConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		api.registerApp(ApiConfig.WECHAT_APPID);
	}
}
