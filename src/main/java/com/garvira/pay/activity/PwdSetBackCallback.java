/*
 * Intercepts back on the set-password page with a confirmation dialog. Continuing only dismisses
 * the dialog; giving up finishes the page without setting a result.
 */
package com.garvira.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Back on PayPwdSetActivity asks before the reset is given up.
 */
class PwdSetBackCallback implements BaseActivity.BackCallback {

    private final PayPwdSetActivity page;

    PwdSetBackCallback(PayPwdSetActivity page) {
        this.page = page;
    }

    @Override
    public boolean onBack() {
        new AlertDialog.Builder(page)
                .setMessage("放弃重置支付密码？")
                .setNegativeButton("继续设置", null)
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        page.finish();
                    }
                })
                .show();
        // Back is reported as handled; the page closes only through the give-up button.
        return true;
    }
}
