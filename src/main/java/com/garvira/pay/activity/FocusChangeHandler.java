/*
 * Handles focus on the find-password bind page. The card number field sets layoutListening while
 * it has focus and takes the number when it loses focus; the name and ID fields are checked when
 * they lose focus.
 */
package com.garvira.pay.activity;

import android.view.View;

/**
 * Focus on FindPwdBindActivity's fields (see {@link FocusListener}).
 */
class FocusChangeHandler implements View.OnFocusChangeListener {

    private final FindPwdBindActivity page;

    FocusChangeHandler(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == page.cardNoEdit) {
            page.layoutListening = hasFocus;
            if (!hasFocus) {
                EditorActionHandler.takeCardNo(page);
            }
            return;
        }
        // Gaining focus on the other fields needs no check.
        if (hasFocus) {
            return;
        }
        FocusListener.checkHolderField(page, v, page.usernameEdit, page.idcardEdit);
    }
}
