package com.garvira.pay.activity;

import android.content.Context;

import com.garvira.pay.net.TransCode;

/**
 * Pays the order with the wallet balance and the encrypted payment password.
 */
class PayWithBalanceTask extends PwdPayTask {

    PayWithBalanceTask(PayPwdActivity activity, Context context, int msgRes, String pwdPay) {
        super(activity, context, msgRes, pwdPay);
    }

    @Override
    protected TransCode transCode() {
        return TransCode.BALANCE_PAY;
    }
}
