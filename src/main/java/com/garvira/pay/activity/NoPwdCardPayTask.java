/*
 * Pays with a bound card without a password step. On success the reply is completed with the order
 * number and amount the task was created with, then passed to completePayment. On failure the
 * toast names the card.
 */
package com.garvira.pay.activity;

import android.content.Context;
import android.widget.Toast;

import com.garvira.pay.model.BankCard;
import com.garvira.pay.net.GatewayRequest;
import com.garvira.pay.net.TransCode;
import com.garvira.pay.util.PayToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the order with a bound card without the password page (a wallet without a payment
 * password). The result goes up to PayListActivity.
 */
class NoPwdCardPayTask extends GatewayRequest {

    private final String noOrder;
    private final String moneyOrder;
    private final BankCard card;

    NoPwdCardPayTask(PaySelectActivity activity, Context context, int msgRes, String noOrder,
                     String moneyOrder, BankCard card) {
        super(activity, context, msgRes);
        this.noOrder = noOrder;
        this.moneyOrder = moneyOrder;
        this.card = card;
    }

    @Override
    protected TransCode transCode() {
        return TransCode.CARD_PAY;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        // Values already in the reply win; the request's own order number and amount only fill
        // gaps, so completePayment can find both keys even when the reply left them out.
        try {
            if (!reply.has("no_order")) {
                reply.put("no_order", noOrder);
            }
            if (!reply.has("money_order")) {
                reply.put("money_order", moneyOrder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        completePayment(reply);
    }

    @Override
    protected void onFailure(JSONObject reply) {
        // For a card ending in 6789 the toast reads "<bankName>(6789)：" followed by the failure
        // message.
        PayToastUtil.show(context, card.bankName + "(" + card.cardTail + ")：" + failureMessage(reply),
                Toast.LENGTH_SHORT);
    }
}
