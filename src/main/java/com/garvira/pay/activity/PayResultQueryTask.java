package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.PayService;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.PayResultMapper;
import com.garvira.pay.net.TransCode;

import org.json.JSONObject;

/**
 * Queries the order's payment result after a channel returned. The answer, mapped for the
 * merchant (PayResultMapper), goes to the merchant's handler and the channel list closes.
 * PayListActivity shows its own loading dialog for this query; it is closed here.
 */
class PayResultQueryTask extends GatewayRequest {

    private final PayListActivity payList;
    private final JSONObject query;

    PayResultQueryTask(PayListActivity activity, Context context, JSONObject query) {
        super(activity, context, 0);
        this.payList = activity;
        this.query = query;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.RESULT_QUERY;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        return super.doInBackground(params.length > 0 ? params : new JSONObject[] {query});
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (payList.loadingDialog != null) {
            payList.loadingDialog.dismiss();
            payList.loadingDialog = null;
        }
        super.onPostExecute(reply);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        deliver(reply);
    }

    @Override
    protected void onFailure(JSONObject reply) {
        deliver(reply);
    }

    private void deliver(JSONObject reply) {
        payList.postResult(PayService.PAY, PayResultMapper.record(reply));
        payList.finish();
    }
}
