package com.garvira.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvira.pay.R;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.account.AccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pay screens: the title bar (back arrow and title), a callback for the back key,
 * a callback run once the page is built, and the supported-bank query.
 */
public class BaseActivity extends Activity {

    /** Runs on back (key or title bar arrow); true when it handled it. */
    public interface BackCallback {
        boolean onBack();
    }

    /** Runs once, after onCreate has built the page. */
    public interface PageCallback {
        void onPageReady();
    }

    /** A gateway answer; <code>fail</code> when the request was refused or got no reply. */
    public interface ResultCallback {
        void onResult(JSONObject result, boolean fail);
    }

    private BackCallback backCallback;
    private PageCallback pageCallback;

    protected void setBackCallback(BackCallback callback) {
        this.backCallback = callback;
    }

    protected void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        onTitleChanged(getTitle(), 0);
        if (pageCallback != null) {
            pageCallback.onPageReady();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null && backCallback.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks the gateway which banks the order's card product supports (bank_list: bank_code,
     * bank_name, card_type, card_length) and hands the answer to <code>callback</code>.
     */
    protected void queryBankCard(final ResultCallback callback) {
        OrderInfo info = AccountHelper.getOrderInfo(this);
        JSONObject request = new JSONObject();
        try {
            request.put("oid_partner", info.oidPartner);
            request.put("token", AccountHelper.getToken(this));
            request.put("oid_userno", info.oidUserNo);
            request.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payProduct));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GatewayRequest(this, this, 0) {
            @Override
            protected TransCode transCode() {
                return TransCode.BANK_LIST;
            }

            @Override
            protected void onSuccess(JSONObject reply) {
                callback.onResult(reply, false);
            }

            @Override
            protected void onFailure(JSONObject reply) {
                callback.onResult(reply == null ? new JSONObject() : reply, true);
            }
        }.execute(request);
    }
}
