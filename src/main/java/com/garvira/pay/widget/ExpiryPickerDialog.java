/*
 * Shows a title-less month and year picker whose ranges already stop at this year and MAX_YEARS
 * years ahead. On OK it checks the pair again with isValid, which also rejects a month before the
 * current one in this year. A rejected pair raises a toast and leaves the dialog open; an accepted
 * one dismisses it and then goes to the callback.
 */
package com.garvira.pay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.garvira.pay.R;
import com.garvira.pay.util.DateUtil;
import com.garvira.pay.util.PayToastUtil;

/**
 * Picks a card's validity (month and year). Only a month from the current one up to
 * {@link #MAX_YEARS} years ahead is taken, so the form need not check it again.
 */
public class ExpiryPickerDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onPicked(int year, int month);
    }

    /**
     * The number of years after the current one that can be picked; the same bound limits the year
     * picker and isValid.
     */
    static final int MAX_YEARS = 20;

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final Callback callback;

    private ExpiryPickerDialog(Activity activity, int year, int month, Callback callback) {
        super(activity);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agg_dialog_expiry);
        int thisYear = DateUtil.getCurrentYear();
        monthPicker = findViewById(R.id.np_month);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Starting values are clamped, not rejected: month 0 shows as 1 and month 15 as 12, and
        // the year is held within this year through this year plus MAX_YEARS.
        monthPicker.setValue(Math.max(1, Math.min(12, month)));
        yearPicker = findViewById(R.id.np_year);
        yearPicker.setMinValue(thisYear);
        yearPicker.setMaxValue(thisYear + MAX_YEARS);
        yearPicker.setValue(Math.max(thisYear, Math.min(thisYear + MAX_YEARS, year)));
        findViewById(R.id.bt_expiry_ok).setOnClickListener(this);
    }

    public static ExpiryPickerDialog show(Activity activity, int year, int month, Callback callback) {
        ExpiryPickerDialog dialog = new ExpiryPickerDialog(activity, year, month, callback);
        dialog.show();
        return dialog;
    }

    /** A validity from this month up to {@link #MAX_YEARS} years ahead. */
    public static boolean isValid(int year, int month) {
        int thisYear = DateUtil.getCurrentYear();
        if (month < 1 || month > 12 || year < thisYear || year > thisYear + MAX_YEARS) {
            return false;
        }
        // Inside the range, a later year passes with any month, but this year needs a month no
        // earlier than the current one: with current month 5, (this year, 4) fails and (this year,
        // 5) passes.
        return year > thisYear || month >= DateUtil.getCurrentMonth();
    }

    @Override
    public void onClick(View v) {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        if (!isValid(year, month)) {
            PayToastUtil.show(getContext(), "请选择正确的有效期", Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is dismissed before the callback runs, and a null callback just closes it.
        dismiss();
        if (callback != null) {
            callback.onPicked(year, month);
        }
    }
}
