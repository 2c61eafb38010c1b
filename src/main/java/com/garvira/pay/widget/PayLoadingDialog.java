/*
 * Builds a title-less dialog that shows one string resource, and show() opens it at once. The back
 * key and outside touches can't close it, so the caller must dismiss the dialog that show()
 * returns.
 */
package com.garvira.pay.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garvira.pay.R;

/**
 * A modal progress dialog with a message, shown while the gateway answers.
 */
public class PayLoadingDialog extends Dialog {

    private PayLoadingDialog(Context context, int msgRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agg_dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msgRes);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static PayLoadingDialog show(Context context, int msgRes) {
        PayLoadingDialog dialog = new PayLoadingDialog(context, msgRes);
        dialog.show();
        return dialog;
    }
}
