package com.garvira.pay.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Done on the card number of FindPwdBindActivity: the number is taken (see
 * {@link EditorActionListener}).
 */
class EditorActionHandler implements TextView.OnEditorActionListener {

    private final FindPwdBindActivity page;

    EditorActionHandler(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        takeCardNo(page);
        return false;
    }

    /** Also used when the card number field loses focus. */
    static void takeCardNo(FindPwdBindActivity page) {
        String text = EditorActionListener.typedCardNo(page.cardNoEdit);
        if (text == null) {
            return;
        }
        page.onCardNoChanged(text);
        if (page.bankList == null || page.bankList.isEmpty()) {
            page.startQuery(text.replace(" ", ""), true);
        }
    }
}
