/*
 * Pairs the login view and presenter: the view supplies the typed credentials and verification
 * code, toggles the code field and routes to seller or buyer login, while the presenter fills
 * saved credentials, stores the remember choice and logs in.
 */
package com.allatro.partner.Contract;

import com.allatro.partner.base.BaseMvpView;

public class LoginContract {
    public interface ILoginView extends BaseMvpView{
        void initUserNameAndPassword(String userName, String password);
        String getUserName();
        String getPassword();
        String getVerificationCode();
        void loginToSeller();
        void loginToBuyer();
        void showVerificationCodeView();
        void hideVerificationCodeView();
        boolean checkInputVerificationCode();
        void LoginIdentitySelect();
    }

    public interface ILoginPresenter{
        void initUserNameAndPassword();
        void rememberPassword(boolean isRemember);
        void login();
    }
}
