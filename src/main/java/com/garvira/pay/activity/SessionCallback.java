package com.garvira.pay.activity;

import android.widget.Button;

/**
 * SMS countdown of FindPwdBindActivity.
 */
class SessionCallback extends SmsButtonCountdown {

    private final FindPwdBindActivity page;

    SessionCallback(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    Button smsButton() {
        return page.smsButton;
    }
}
