/*
 * Password-reset screen that acts as the view for a presenter. It exposes the trimmed text of its
 * four input fields through getters and forwards clicks on the code and submit buttons to the
 * presenter. The presenter then calls back to start the code countdown, enable or disable submit,
 * show an error or close the screen. The code button is a countdown button that turns gray while
 * counting and pink again when done.
 */
package com.allatro.partner.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allatro.partner.Contract.RetrievePasswordContract;
import com.allatro.partner.R;
import com.allatro.partner.base.BaseMvpActivity;
import com.allatro.partner.presenter.RetrievePasswordPresenter;
import com.allatro.partner.widget.TimeButton;

/**
 * 找回密码界面
 */
public class RetrievePasswordActivity extends BaseMvpActivity<RetrievePasswordPresenter, RetrievePasswordContract.RetrievePasswordView> implements RetrievePasswordContract.RetrievePasswordView {

    @BindView(R.id.edit_retrieve_password_phone)
    EditText editRetrievePasswordPhone;
    @BindView(R.id.edit_retrieve_password_verifyCode)
    EditText editRetrievePasswordVerifyCode;
    @BindView(R.id.edit_retrieve_password_newPsw)
    EditText editRetrievePasswordNewPsw;
    @BindView(R.id.edit_retrieve_password_confirmPsw)
    EditText editRetrievePasswordConfirmPsw;
    @BindView(R.id.btn_retrieve_password_verifyCode)
    TimeButton btnRetrievePasswordVerifyCode;
    @BindView(R.id.btn_retrieve_password_submit)
    Button btnRetrievePasswordSubmit;



    @Override
    protected void initViewsAndEvents() {
        // All four fields register the same watcher instance, so an edit in any of them reaches
        // the same callbacks.
        editRetrievePasswordPhone.addTextChangedListener(mTextWatcher);
        editRetrievePasswordVerifyCode.addTextChangedListener(mTextWatcher);
        editRetrievePasswordNewPsw.addTextChangedListener(mTextWatcher);
        editRetrievePasswordConfirmPsw.addTextChangedListener(mTextWatcher);

        // The length is in milliseconds: 60 * 1000 = 60000, a 60 second wait before another code
        // can be requested. The before and after texts are the first caption and the resend
        // caption.
        btnRetrievePasswordVerifyCode.setTextAfter("重新获取").setTextBefore("获取验证码").setLenght(60 * 1000);
        btnRetrievePasswordVerifyCode.setStartTimingCallback(new TimeButton.StartTimingCallback() {
            @Override
            public void start() {
                btnRetrievePasswordVerifyCode.setBackgroundResource(R.drawable.btn_gray_selector);
            }

            @Override
            public void end() {
                // This field is set to null when bindings are cleared, and the countdown can end
                // after that, so the check keeps end() from failing once the screen is gone.
                if (null != btnRetrievePasswordVerifyCode) {
                    btnRetrievePasswordVerifyCode.setBackgroundResource(R.drawable.btn_pink_selector);
                }
            }
        });
    }

    @Override
    public RetrievePasswordPresenter initPresenter() {
        return new RetrievePasswordPresenter();
    }

    @Override
    public String getUserPhone() {
        // Trimming removes surrounding spaces, so a field holding only spaces yields an empty
        // string; the other three getters behave the same way.
        return editRetrievePasswordPhone.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return editRetrievePasswordVerifyCode.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return editRetrievePasswordNewPsw.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return editRetrievePasswordConfirmPsw.getText().toString().trim();
    }

    @Override
    public void verifyInputResults(boolean isEnable) {
        // Background and enabled state change together, so pink always marks a clickable submit
        // button and gray a disabled one.
        if (isEnable) {
            btnRetrievePasswordSubmit.setBackgroundResource(R.drawable.btn_pink_selector);
            btnRetrievePasswordSubmit.setEnabled(true);
        } else {
            btnRetrievePasswordSubmit.setBackgroundResource(R.drawable.btn_gray_selector);
            btnRetrievePasswordSubmit.setEnabled(false);
        }
    }

    @Override
    public void loadVerifyCodeStart() {
        // Starts the 60 second countdown; the start() callback set above switches the button to
        // gray at that moment.
        btnRetrievePasswordVerifyCode.startTiming();
    }

    @Override
    public void loadVerifyCodeSuccess() {
    }

    @Override
    public void submitNewPassordSuccess() {

        // After a successful reset the screen closes, returning to whatever screen lies beneath
        // it.
        finish();
    }

    @Override
    public void showLoding(String msg) {

    }

    @Override
    public void hideLoding() {

    }

    @Override
    public void showErr(String msg) {
        // Errors appear as a long toast with the message text unchanged.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    @OnClick(R.id.btn_retrieve_password_verifyCode)
    public void onBtnRetrievePasswordVerifyCodeClicked() {

        // Clicks arrive here through a debounced listener, so a rapid double tap makes one
        // request.
        mPresenter.loadVerifyCode();

    }

    @OnClick(R.id.btn_retrieve_password_submit)
    public void onBtnRetrievePasswordSubmitClicked() {

        mPresenter.submitNewPassword();
    }

    @OnClick(R.id.tv_retrieve_password_backLogin)
    public void onTvRetrievePasswordBackLoginClicked() {
        // finish() after opening login removes this screen, so going back from login does not
        // return here.
        startActivityAddClose(LoginActivity.class);
        finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_retrieve_password;
    }


    /**
     * As a field initializer this watcher is assigned during construction, before
     * initViewsAndEvents registers it on the four fields.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
