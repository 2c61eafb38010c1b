package com.garvira.pay.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvira.pay.transport.PayRequestSender;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.widget.PayLoadingDialog;

import org.json.JSONObject;

/**
 * One gateway request off the main thread: shows a loading dialog with <code>msgRes</code>
 * (none when 0), sends the request through {@link PayRequestSender} signed with the session
 * token, and hands a "0000" reply to {@link #onSuccess(JSONObject)}, anything else to
 * {@link #onFailure(JSONObject)}. Replies that come after the activity finished are dropped.
 */
public abstract class GatewayRequest extends AsyncTask<JSONObject, Void, JSONObject> {

    protected final Activity activity;
    protected final Context context;
    private final int msgRes;
    private PayLoadingDialog loadingDialog;

    protected GatewayRequest(Activity activity, Context context, int msgRes) {
        this.activity = activity;
        this.context = context;
        this.msgRes = msgRes;
    }

    protected abstract TransCode transCode();

    /** true: encrypted without the SDK's signature (the request carries the merchant's own). */
    protected boolean isEncrypt() {
        return false;
    }

    protected abstract void onSuccess(JSONObject reply);

    /** Shows the gateway's message (or "network busy" without a reply). */
    protected void onFailure(JSONObject reply) {
        PayToastUtil.show(context, failureMessage(reply), Toast.LENGTH_SHORT);
    }

    protected static String failureMessage(JSONObject reply) {
        String msg = reply == null ? "" : reply.optString("ret_msg");
        return TextUtils.isEmpty(msg) ? "网络链接繁忙" : msg;
    }

    @Override
    protected void onPreExecute() {
        if (msgRes != 0 && activity != null && !activity.isFinishing()) {
            loadingDialog = PayLoadingDialog.show(activity, msgRes);
        }
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        if (params == null || params.length == 0) {
            return null;
        }
        return PayRequestSender.sendRequest(params[0], transCode().code,
                AccountHelper.getToken(context), isEncrypt());
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        dismissLoading();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (reply != null && "0000".equals(reply.optString("ret_code"))) {
            onSuccess(reply);
        } else {
            onFailure(reply);
        }
    }

    @Override
    protected void onCancelled() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A payment reply: records the merchant result and status (PayResultMapper) and closes the
     * screen with RESULT_OK, so the result goes up to PayListActivity.
     */
    protected final void completePayment(JSONObject reply) {
        PayResultMapper.record(reply);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
