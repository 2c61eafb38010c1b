package com.garvira.pay.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a card number in groups of four digits while it is typed. When the number becomes too
 * short to be a card (under 13 digits), {@link #onIncomplete()} hides the fields of the previous
 * card.
 */
abstract class CardNoFormatter implements TextWatcher {

    static final int MIN_LENGTH = 13;

    private boolean formatting = false;

    abstract EditText cardNoEdit();

    abstract void onIncomplete();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        String grouped = group(digits);
        if (!grouped.equals(s.toString())) {
            formatting = true;
            EditText edit = cardNoEdit();
            edit.setText(grouped);
            edit.setSelection(grouped.length());
            formatting = false;
        }
        if (digits.length() < MIN_LENGTH) {
            onIncomplete();
        }
    }

    /** "6222021234567890" gives "6222 0212 3456 7890". */
    static String group(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
