package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.model.BankCard;
import com.garvira.pay.net.TransCode;

/**
 * Pays the order with a bound card and the encrypted payment password.
 */
class PayWithBankCardTask extends PwdPayTask {

    PayWithBankCardTask(PayPwdActivity activity, Context context, int msgRes, BankCard card, String pwdPay) {
        super(activity, context, msgRes, pwdPay);
    }

    @Override
    protected TransCode transCode() {
        return TransCode.CARD_PAY;
    }
}
