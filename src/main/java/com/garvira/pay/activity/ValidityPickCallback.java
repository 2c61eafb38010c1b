/*
 * Stores the picked expiry year and month on FindPwdBindActivity and shows them with
 * PickerCallback's label, so both pages format validity alike; month 11 of 2029 gives "11月/2029年".
 */
package com.garvira.pay.activity;

import com.garvira.pay.widget.ExpiryPickerDialog;

/**
 * The validity picked for FindPwdBindActivity's credit card.
 */
class ValidityPickCallback implements ExpiryPickerDialog.Callback {

    private final FindPwdBindActivity page;

    ValidityPickCallback(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public void onPicked(int year, int month) {
        page.year = year;
        page.month = month;
        page.validityText.setText(PickerCallback.label(year, month));
    }
}
