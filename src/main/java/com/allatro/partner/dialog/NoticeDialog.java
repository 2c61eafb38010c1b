/*
 * Centered notice dialog with a title, a message and one bottom button, sized to 90% of the screen
 * width and not closed by outside touches. The one-argument constructor applies the dialog_style
 * theme, inflates the layout and looks up the views. Callers then fill the text through the
 * setters and register a BottomClickListener to hear about button taps.
 */
package com.allatro.partner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allatro.partner.R;

/**
 * 通知Dialog
 */

public class NoticeDialog extends Dialog
{
    private Context mContext;
    private View mView;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvBottomBtn;

    /**
     * Only this constructor runs init; the two-argument one leaves the views null, so the setters
     * work only on instances made here. The context must be an Activity because init casts it to
     * reach the display.
     */
    public NoticeDialog(Context context)
    {
        this(context, R.style.dialog_style);
        this.mContext = context;

        init(context);
    }

    public NoticeDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    private void init(Context context)
    {
        mView = View.inflate(context, R.layout.dialog_notice, null);
        setContentView(mView);

        initView();

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参数值

        // Example: a 1080-pixel-wide display gives 1080 * 0.9 = 972; the int cast truncates any
        // fraction.
        layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
        window.setAttributes(layoutParams);

        // Only outside touches are blocked; cancelability through the back key is left at its
        // default.
        setCanceledOnTouchOutside(false);
    }

    private void initView()
    {
        tvTitle = mView.findViewById(R.id.tv_title);
        tvMsg = mView.findViewById(R.id.tv_msg);

        tvBottomBtn = mView.findViewById(R.id.tv_bottom_btn);

        // A tap does not dismiss the dialog, so closing it is up to the listener; with no listener
        // set, the tap does nothing.
        tvBottomBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (bottomClickListener != null)
                {
                    bottomClickListener.onClick();
                }
            }
        });
    }

    public void setTitle(String str)
    {
        // Null or empty strings are ignored, leaving the layout's text or an earlier value in
        // place; the other text setters behave the same way.
        if (!TextUtils.isEmpty(str))
        {
            tvTitle.setText(str);
        }
    }

    public void setMsgContent(String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            tvMsg.setText(str);
        }
    }

    public void setBottomText(String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            tvBottomBtn.setText(str);
        }
    }

    /**
     * Takes a packed color value, not a color resource id.
     */
    public void setBottomTextColor(int color)
    {
        tvBottomBtn.setTextColor(color);
    }

    /**
     * ************************* 监听接口 *******************************
     */
    private BottomClickListener bottomClickListener;

    public interface BottomClickListener
    {
        void onClick();
    }

    public void setOnBottomClickListener(BottomClickListener listener)
    {
        this.bottomClickListener = listener;
    }
}
