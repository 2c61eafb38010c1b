package com.garvira.pay.activity;

import android.widget.EditText;

/**
 * Card number field of PaySignActivity: grouped digits; an incomplete number resets the form.
 */
class CardNoTextWatcher extends CardNoFormatter {

    private final PaySignActivity page;

    CardNoTextWatcher(PaySignActivity page) {
        this.page = page;
    }

    @Override
    EditText cardNoEdit() {
        return page.cardNoEdit;
    }

    @Override
    void onIncomplete() {
        page.resetForm();
    }
}
