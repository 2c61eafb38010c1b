package com.garvira.pay.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Done on the card number of PaySignActivity: the number is taken. With the supported-bank
 * list, onCardNoChanged matches a bank and looks the number up; without the list, the number is
 * looked up directly.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    private final PaySignActivity page;

    EditorActionListener(PaySignActivity page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        takeCardNo(page);
        return false;
    }

    /** Also used when the card number field loses focus. */
    static void takeCardNo(PaySignActivity page) {
        String text = page.cardNoEdit.getText().toString();
        String digits = text.replace(" ", "");
        if (digits.length() < CardNoFormatter.MIN_LENGTH) {
            return;
        }
        page.onCardNoChanged(text);
        if (page.bankList == null || page.bankList.isEmpty()) {
            page.queryBankByCard(digits, true);
        }
    }
}
