package com.garvira.pay.activity;

/**
 * Back on PaySelectActivity cancels this way of paying: RESULT_CANCELED goes to PayListActivity.
 */
class PaySelectBackCallback implements BaseActivity.BackCallback {

    private final PaySelectActivity page;

    PaySelectBackCallback(PaySelectActivity page) {
        this.page = page;
    }

    @Override
    public boolean onBack() {
        page.setResult(PaySelectActivity.RESULT_CANCELED);
        page.finish();
        return true;
    }
}
