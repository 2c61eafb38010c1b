/*
 * Points the shared SMS countdown at FindPwdBindActivity's smsButton; SmsButtonCountdown does the
 * tick and finish handling.
 */
package com.garvira.pay.activity;

import android.widget.Button;

/**
 * SMS countdown of FindPwdBindActivity.
 */
class SmsCountdownCallback extends SmsButtonCountdown {

    private final FindPwdBindActivity page;

    SmsCountdownCallback(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    Button smsButton() {
        return page.smsButton;
    }
}
