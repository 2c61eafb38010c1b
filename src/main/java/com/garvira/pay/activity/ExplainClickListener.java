package com.garvira.pay.activity;

import android.view.View;

import com.garvira.pay.widget.DialogHelper;

/**
 * The button of PaySignActivity's explanation dialogs: closes it.
 */
class ExplainClickListener implements View.OnClickListener {

    ExplainClickListener(PaySignActivity page) {
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissExplain();
    }
}
