package com.garvira.pay.activity;

import android.app.Activity;
import android.view.View;

import com.garvira.pay.widget.DialogHelper;

/**
 * The button of a pay page's explanation dialogs (PaySignActivity, and through
 * {@link ExplainClickListener2} FindPwdBindActivity): closes it.
 */
class ExplainClickListener implements View.OnClickListener {

    ExplainClickListener(Activity page) {
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissExplain();
    }
}
