package com.garvira.pay.activity;

import com.garvira.pay.widget.ExpiryPickerDialog;

/**
 * The validity picked for PaySignActivity's credit card.
 */
class PickerCallback implements ExpiryPickerDialog.Callback {

    private final PaySignActivity page;

    PickerCallback(PaySignActivity page) {
        this.page = page;
    }

    @Override
    public void onPicked(int year, int month) {
        page.expiryYear = year;
        page.expiryMonth = month;
        page.validityView.setText(label(year, month));
    }

    /** The validity as shown, e.g. "3月/2027年". Shared with ValidityPickCallback. */
    static String label(int year, int month) {
        return month + "月/" + year + "年";
    }
}
