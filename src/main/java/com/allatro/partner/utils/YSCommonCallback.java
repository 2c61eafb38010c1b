/*
 * Wraps an xUtils string callback and checks the ResponseID field in each success body before
 * passing it on. Errors, cancels and finish go to the wrapped callback unchanged.
 */
package com.allatro.partner.utils;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.common.Callback;

class YSCommonCallback implements Callback.CommonCallback<String> {

    private  Callback.CommonCallback<String> commonCallback;
    private Context context;

    public YSCommonCallback(Callback.CommonCallback<String> callback, Context context) {
        this.commonCallback = callback;
        this.context=context;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // With 1, only a toast is shown. With 0, the body is forwarded. Any other value does
            // nothing. A missing field or bad JSON throws, and the exception text is shown in a
            // toast.
            int responseid = jsonObject.getInt("ResponseID");
            if (responseid == 1) {
                Toast.makeText(context, "token失效，请登录", Toast.LENGTH_LONG).show();
            } else if (responseid == 0) {
                commonCallback.onSuccess(result);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        commonCallback.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        commonCallback.onCancelled(cex);
    }

    /**
     * Still called after a success was held back, so the wrapped callback can get onFinished
     * without onSuccess.
     */
    @Override
    public void onFinished() {
        commonCallback.onFinished();
    }
}
