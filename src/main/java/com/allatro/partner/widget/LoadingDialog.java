/*
 * A loading dialog that uses the myDialogTheme style and shows a layout with a single text tip.
 */
package com.allatro.partner.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allatro.partner.R;

public class LoadingDialog extends Dialog {

    private Context mContext;

    private View mView;

    private TextView mText;

    public LoadingDialog(Context context) {
        super(context, R.style.myDialogTheme);

        mContext = context;

        // The view is inflated in the constructor, so setTip works right after construction,
        // before show().
        initView();
    }


    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);

        mText = mView.findViewById(R.id.loading_dialog_text);

        setContentView(mView);
    }

    public void setTip(String tip) {
        mText.setText(tip);
    }
}
