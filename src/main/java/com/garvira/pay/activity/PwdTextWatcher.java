package com.garvira.pay.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.garvira.pay.widget.PsdEditText;

/**
 * Confirm on PayPwdActivity is enabled only with a whole password (six digits), so an empty or
 * short one is never sent.
 */
class PwdTextWatcher implements TextWatcher {

    private final PayPwdActivity page;

    PwdTextWatcher(PayPwdActivity page) {
        this.page = page;
        page.confirmButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        page.confirmButton.setEnabled(s.toString().replace(" ", "").length() == PsdEditText.LENGTH);
    }
}
