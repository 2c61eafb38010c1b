package com.garvira.pay.activity;

import android.widget.EditText;

/**
 * Card number field of FindPwdBindActivity: grouped digits; an incomplete number hides the
 * fields.
 */
class CardNoWatcher extends CardNoFormatter {

    private final FindPwdBindActivity page;

    CardNoWatcher(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    EditText cardNoEdit() {
        return page.cardNoEdit;
    }

    @Override
    void onIncomplete() {
        page.resetFields();
    }
}
