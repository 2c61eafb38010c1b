/*
 * Pairs the password-reset view and presenter: the view supplies the phone, the code and both
 * password entries and reports code-sending progress, input checks and success, while the
 * presenter requests the code, validates the input and submits the new password.
 */
package com.allatro.partner.Contract;

import com.allatro.partner.base.BaseMvpView;

public class RetrievePasswordContract {
    public interface RetrievePasswordView  extends BaseMvpView{
        String getUserPhone();
        String getVerifyCode();
        String getPassword();
        String getConfirmPassword();
        void loadVerifyCodeSuccess();
        void loadVerifyCodeStart();
        void verifyInputResults(boolean isTrue);
        void submitNewPassordSuccess();
    }

    public interface IRetrievePasswordPresenter{
        void loadVerifyCode();
        void verifyInput();
        void submitNewPassword();
    }


}
