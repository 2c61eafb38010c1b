package com.garvira.pay.activity;

/**
 * The button of FindPwdBindActivity's explanation dialogs: closes it (see {@link ExplainClickListener}).
 */
class ExplainClickListener2 extends ExplainClickListener {

    ExplainClickListener2(FindPwdBindActivity page) {
        super(page);
    }
}
