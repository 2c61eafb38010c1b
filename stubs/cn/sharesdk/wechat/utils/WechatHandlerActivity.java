// Stand-in for ShareSDK's WeChat classes (cn.sharesdk.wechat.utils): not the library's code, only what this app calls.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Receives WeChat's requests to the app (the intent WeChat sends, read with the WeChat open SDK's
 * request classes) and passes them to the two hooks below, then closes.
 * GETMESSAGE_FROM_WX: WeChat wants content from the app -> onGetMessageFromWXReq (with an empty message).
 * SHOWMESSAGE_FROM_WX: the user opened a message the app had shared -> onShowMessageFromWXReq.
 */
public class WechatHandlerActivity extends Activity {

    /** Key under which the open SDK's requests carry their command type. */
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt(KEY_COMMAND_TYPE, 0);
        if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req(extras);
            onShowMessageFromWXReq(convert(req.message));
        }
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        if (source == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            msg.mediaObject = new WXAppExtendObject(
                    ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject).extInfo);
        }
        return msg;
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message the app had shared. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
