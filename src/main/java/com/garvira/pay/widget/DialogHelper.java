package com.garvira.pay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvira.pay.R;

/**
 * The explanation dialogs of the card form (cardholder, validity, CVV2).
 */
public class DialogHelper {

    private static Dialog explainDialog;

    /**
     * Shows <code>titleRes</code> and <code>msgRes</code> with one button.
     *
     * @param buttonText not used: the button keeps its default text ("知道了"); callers pass null
     * @param listener   runs on the button; it closes the dialog with {@link #dismissExplain()}.
     *                   Without one the button just closes it.
     */
    public static Dialog showExplain(Activity activity, int msgRes, String buttonText,
                                     final View.OnClickListener listener, int titleRes) {
        dismissExplain();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.agg_dialog_explain);
        ((TextView) dialog.findViewById(R.id.tv_explain_title)).setText(titleRes);
        ((TextView) dialog.findViewById(R.id.tv_explain_msg)).setText(msgRes);
        Button button = dialog.findViewById(R.id.bt_explain_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissExplain();
                }
            }
        });
        explainDialog = dialog;
        dialog.show();
        return dialog;
    }

    public static void dismissExplain() {
        if (explainDialog != null) {
            if (explainDialog.isShowing()) {
                explainDialog.dismiss();
            }
            explainDialog = null;
        }
    }
}
