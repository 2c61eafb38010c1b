/*
 * Centered dialog warning that an account is past due, with a close icon, a dial button and a
 * third button, sized to 90% of the screen width. Construction inflates the layout, routes all
 * three views to this class's onClick and builds the hint from the static Constants fields.
 * setStatus can rebuild the hint later, and setRetailerPhone supplies the number the dial button
 * uses. When Constants.status is 3 at construction, the third button is relabeled through
 * setCancelBtn.
 */
package com.allatro.partner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatro.partner.R;
import com.allatro.partner.app.Constants;

/**
 * 提示过期账号弹窗
 */

public class PastDueDialog extends Dialog implements View.OnClickListener
{
    private TextView mTvServiceTel;
    private TextView mTvServiceHint;
    private TextView mTvServiceOnLine;
    private ImageView mIvClose;
    private Context mContext;
    private String mRetailerPhone;
    private boolean isEnable;


    public PastDueDialog(Context context) {
        this(context,0);
    }

    /**
     * The context must be an Activity, because init casts it to reach the window manager.
     */
    public PastDueDialog(Context context, int themeResId)
    {
        super(context, R.style.dialog_style);
        this.mContext = context;
        init();
    }



    private void init()
    {
        setContentView(R.layout.dialog_past_due_view);
        mIvClose = findViewById(R.id.iv_close);
        mTvServiceTel = findViewById(R.id.tv_service_tel);
        mTvServiceHint = findViewById(R.id.tv_service_hint);
        mTvServiceOnLine = findViewById(R.id.tv_service_onLine);
        mIvClose.setOnClickListener(this);
        mTvServiceTel.setOnClickListener(this);
        mTvServiceOnLine.setOnClickListener(this);


        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参数值

        layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);

        // Both values must be non-empty; otherwise the hint keeps its layout text.
        if (!TextUtils.isEmpty(Constants.endTime) && !TextUtils.isEmpty(Constants.showDesc)) {
            String str = "您账号于："+Constants.endTime +Constants.showDesc;
            Spannable ssb = Spannable.Factory.getInstance().newSpannable(str);
            // The span 5 to 15 skips the five-character prefix "您账号于：" and colors the next ten
            // characters, where endTime begins, in #fa5438. The combined text therefore needs at
            // least 15 characters, since setSpan rejects an end beyond the text.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fa5438")), 5, 15, Spanned.SPAN_POINT_POINT);
            mTvServiceHint.setText(ssb);
        }
        if (Constants.status == 3) {
            setCancelBtn();
        }

    }


    @Override
    public void show()
    {
        super.show();
    }


    public void setStatus(int status, String endTime,String showDesc) {
        // Builds the hint the same way init does, but from the arguments rather than Constants; an
        // empty endTime leaves the current hint unchanged.
        if (!TextUtils.isEmpty(endTime)) {
            String str = "您账号于："+endTime +showDesc;
            Spannable ssb = Spannable.Factory.getInstance().newSpannable(str);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fa5438")), 5, 15, Spanned.SPAN_POINT_POINT);
            mTvServiceHint.setText(ssb);
        }
    }

    /**
     * Changes only the label; a tap on this button still just dismisses the dialog.
     */
    public void setCancelBtn() {
        isEnable = true;
        mTvServiceOnLine.setText("取消");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_service_tel:
                // The number comes from setRetailerPhone, so that should be called before the
                // dialog is shown. ACTION_DIAL only opens the dialer with the number filled in and
                // places no call.
                Intent dialIntent =  new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + mRetailerPhone));
                // NEW_TASK lets startActivity succeed even when the context is not an Activity.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(dialIntent);
                break;
            case R.id.tv_service_onLine:
                dismiss();
                break;
        }
    }

    public void setRetailerPhone(String mRetailerPhone) {
        this.mRetailerPhone = mRetailerPhone;
    }
}
