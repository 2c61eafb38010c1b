/*
 * Shows a modal message dialog centred on screen at 90% of its width, with the conet text and one
 * button. Clicking the button calls the optional PayResDialogListener's ok and then dismisses the
 * dialog; touching outside does not close it. The context passed in must be an Activity.
 */
package com.allatro.partner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allatro.partner.R;

public class BaseDilalog extends Dialog implements View.OnClickListener {
    private String conet;

    private TextView payResTitleTv;
    private String title;

    private TextView payResMsgTv;
    private Button okBtn;
    private PayResDialogListener mListener;

    private Context mContext;
    private View mView;

    public BaseDilalog(@NonNull Context context, String conet) {
        super(context, R.style.dialog_style);
        mContext = context;
        this.conet = conet;
        // get layout
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.base_dilalog, null);
        setContentView(mView);
        // initView runs right after setContentView, because it looks views up in mView and fills
        // the message from conet, which is set above.
        initView();
        // get current activity window
        Window dialogWindow = getWindow();
        // show Dialog in the window center
        dialogWindow.setGravity(Gravity.CENTER);
        // get window size
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        // get activity layout parameters
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // set width 0.9
        p.width = (int) (d.getWidth() * 0.9);
        dialogWindow.setAttributes(p);
        // click outside is not disappear
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        payResMsgTv = mView.findViewById(R.id.pay_res_msg_tv);
        okBtn = mView.findViewById(R.id.pay_res_btn);
        okBtn.setOnClickListener(this);
        payResMsgTv.setText(conet);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.pay_res_btn){
            if(mListener != null){
                // The listener is optional and is called before the dialog is dismissed.
                mListener.ok();
            }
            onCancel();
        }
    }

    private void onCancel() {
        dismiss();
    }

    public void setPayResDialogListener(PayResDialogListener mListener) {
        this.mListener = mListener;
    }

    public interface PayResDialogListener{
        void ok();
    }
}
