package com.garvira.pay;

import android.content.Context;

/**
 * The order init of an easy payment (interface version 2), on the secondary gateway.
 * PayService answers version 2 with LE1005 before it gets here.
 */
class EasyPayTask extends NormalPayTask {

    EasyPayTask(Context ctx, int msgRes, Context context) {
        super(ctx, msgRes, context);
    }

    @Override
    int accountType() {
        return PayService.TYPE_EASY;
    }
}
