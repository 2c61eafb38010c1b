/*
 * Points the shared SMS countdown at PaySignActivity's obtainSmsButton; SmsButtonCountdown does
 * the tick and finish handling.
 */
package com.garvira.pay.activity;

import android.widget.Button;

/**
 * SMS countdown of PaySignActivity.
 */
class SmsTimerCallback extends SmsButtonCountdown {

    private final PaySignActivity page;

    SmsTimerCallback(PaySignActivity page) {
        this.page = page;
    }

    @Override
    Button smsButton() {
        return page.obtainSmsButton;
    }
}
