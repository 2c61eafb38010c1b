/*
 * Receives WeChat payment results, shows a centred toast for the outcome and closes. finish is
 * overridden so that a successful payment posts PayEvent("1") on the default EventBus as the
 * activity leaves. payState holds the last pay errCode and starts at 1 rather than ERR_OK (0), so
 * closing without a pay response posts nothing.
 */
package com.allatro.partner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.allatro.partner.event.PayEvent;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    /**
     * Starts at 1 so that only a pay response with ERR_OK makes finish post the event.
     */
    private int payState = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            payState = errCode;
            // Stays empty for codes other than OK, ERR_COMM and cancel, so those show an empty
            // toast.
            String hint = "";

            if (errCode == BaseResp.ErrCode.ERR_OK) {
                hint = "微信支付成功!";
            } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                hint = "微信支付失败!";
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                hint = "支付取消";
            }
            Logger.d("支付返回值:" + resp.errCode);
            Toast toast = Toast.makeText(this, hint, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Goes through the overridden finish, which posts PayEvent when payState is ERR_OK.
            WXPayEntryActivity.this.finish();
        }
    }

    @Override
    public void finish() {
        // The event is posted before super.finish, on the thread that calls finish.
        if (payState == BaseResp.ErrCode.ERR_OK) {
            PayEvent payEvent = new PayEvent("1");
            EventBus.getDefault().post(payEvent);
        }
        super.finish();
    }
}
