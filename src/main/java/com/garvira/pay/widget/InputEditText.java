package com.garvira.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the pay forms (card number, name, ID number, phone, code, password).
 */
public class InputEditText extends EditText {

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
