package com.garvira.pay.activity;

import android.view.KeyEvent;
import android.widget.EditText;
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
        String text = typedCardNo(page.cardNoEdit);
        if (text == null) {
            return;
        }
        page.onCardNoChanged(text);
        if (page.bankList == null || page.bankList.isEmpty()) {
            page.queryBankByCard(text.replace(" ", ""), true);
        }
    }

    /**
     * The card number typed (as shown, with its spaces), or null while it is too short to be a
     * card. Shared with EditorActionHandler.
     */
    static String typedCardNo(EditText edit) {
        String text = edit.getText().toString();
        return text.replace(" ", "").length() < CardNoFormatter.MIN_LENGTH ? null : text;
    }
}
