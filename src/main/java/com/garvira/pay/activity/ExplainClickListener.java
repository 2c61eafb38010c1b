package com.garvira.pay.activity;

import android.app.Activity;
import android.view.View;

import com.garvira.pay.widget.DialogHelper;

/**
 * The button of a pay page's explanation dialogs (PaySignActivity, FindPwdBindActivity): closes
 * it.
 */
class ExplainClickListener implements View.OnClickListener {

    ExplainClickListener(Activity page) {
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissExplain();
    }
}
