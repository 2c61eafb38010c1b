package com.garvira.pay.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit payment password field: digits only, hidden, at most six.
 */
public class PsdEditText extends EditText {

    public static final int LENGTH = 6;

    public PsdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter also cuts pasted or programmatically set text to LENGTH characters,
        // and setFilters replaces any filters set from layout attributes.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
    }
}
