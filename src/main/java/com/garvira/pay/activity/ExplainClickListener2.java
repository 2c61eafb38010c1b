package com.garvira.pay.activity;

import android.view.View;

import com.garvira.pay.widget.DialogHelper;

/**
 * The button of FindPwdBindActivity's explanation dialogs: closes it.
 */
class ExplainClickListener2 implements View.OnClickListener {

    ExplainClickListener2(FindPwdBindActivity page) {
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissExplain();
    }
}
