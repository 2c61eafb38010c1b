/*
 * Drives the login screen: it reads the phone number, password and optional verification code from
 * the attached view, and stops with an error message at the first blank field. Once all fields
 * pass, it shows a loading indicator and sends the credentials through UserService. The server's
 * result code decides the next step: 0 saves the token and member details in the application
 * singleton and moves the view to identity selection, 500 shows the verification-code field, and
 * other codes show the server message. Remembered credentials are also kept in the application
 * singleton, written by rememberPassword and read back by initUserNameAndPassword.
 */
package com.allatro.partner.presenter;

import com.allatro.partner.Contract.LoginContract;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.BaseMvpPresenter;
import com.allatro.partner.bean.ResLoginData;
import com.allatro.partner.bean.Validate;
import com.allatro.partner.http.api.RequestCallback;
import com.allatro.partner.http.api.UserService;
import com.allatro.partner.utils.StringUtils;

public class LoginPresenter extends BaseMvpPresenter<LoginContract.ILoginView> implements LoginContract.ILoginPresenter {

    @Override
    public void login() {
        // Checked first in every entry point, since each later step reads from or writes to the
        // view.
        checkViewAttach();
        final LoginContract.ILoginView view = getMvpView();
        String username = view.getUserName();
        String password = view.getPassword();
        // The name is stored before any validation, so even a blank entry overwrites the stored
        // user name.
        JdhShopApplication.getInstance().saveUserName(username);
        if (StringUtils.isBlank(username)) {
            view.showErr("请输入手机号");
            return;
        }
        if (StringUtils.isBlank(password)) {
            view.showErr("请输入密码");
            return;
        }

        // Stays empty when the view reports that no code is required, and that empty string is
        // what doLogin sends.
        String verificationCode = "";
        if (view.checkInputVerificationCode()) {
            verificationCode = view.getVerificationCode();
            if (StringUtils.isBlank(verificationCode)) {
                view.showErr("请输入验证码");
                return;
            }
        }

        // doLogin's onFinish hides this indicator, so it is cleared whether the request succeeds
        // or fails.
        view.showLoding("");
        doLogin(username, password, verificationCode);

    }

    @Override
    public void rememberPassword(boolean remember) {
        checkViewAttach();
        final LoginContract.ILoginView view = getMvpView();
        JdhShopApplication jdhShopApplication = JdhShopApplication.getInstance();
        // When remember is false, both stored values are overwritten with empty strings rather
        // than kept.
        if (remember) {
            String username = view.getUserName();
            String password = view.getPassword();
            jdhShopApplication.saveUserName(username);
            jdhShopApplication.saveUserPassword(password);
        } else {
            jdhShopApplication.saveUserName("");
            jdhShopApplication.saveUserPassword("");
        }
    }

    @Override
    public void initUserNameAndPassword() {
        checkViewAttach();
        final LoginContract.ILoginView view = getMvpView();
        JdhShopApplication jdhShopApplication = JdhShopApplication.getInstance();
        // Fills the inputs with whatever was last stored, for example two empty strings after
        // rememberPassword(false).
        view.initUserNameAndPassword(jdhShopApplication.getUserName(), jdhShopApplication.getUserPassword());
    }

    /**
     * 验证码交易成功之后发起登录
     *
     * @param username         用户名
     * @param password         密码
     * @param verificationCode
     */
    public void checkVerificationCode(final String username, final String password, final String verificationCode) {
        // The code is checked with UserService.verificationCode first, and the login request is
        // sent only after that check succeeds.
        checkViewAttach();
        final LoginContract.ILoginView view = getMvpView();
        UserService.verificationCode(verificationCode, new RequestCallback<Validate>() {
            @Override
            public void onSuccess(Validate data) {
                // Only resCode 0 leads on to doLogin; any other code shows the server message, and
                // the loading indicator is hidden in onFinish either way.
                if (data.resCode == 0) {//交易成功
                    //认证
                    doLogin(username, password, verificationCode);
                } else {
                    view.showErr(data.msg);
                }
            }

            @Override
            public void onError(String message) {
                view.showErr(message);
            }

            @Override
            public void onFinish() {
                view.hideLoding();
            }
        });
    }

    /**
     * @param username         用户名(手机号)
     * @param password         密码
     * @param verificationCode 验证码
     */
    private void doLogin(String username, String password, String verificationCode) {
        checkViewAttach();
        final LoginContract.ILoginView view = getMvpView();
        UserService.login(username, password, verificationCode, new RequestCallback<ResLoginData>() {
            @Override
            public void onSuccess(ResLoginData data) {
                if (data.resCode == 0) {
                    //保存userToken
                    JdhShopApplication.getInstance().saveUserToken(data.content.token);
                    JdhShopApplication.getInstance().saveUserMemberId(data.content.member_id);
                    JdhShopApplication.getInstance().saveUserMemberName(data.content.member_name);

                    JdhShopApplication.getInstance().getUserLoginType();
                    // The token, member id and member name are saved before the view moves on, so
                    // the next screen can read them from the application singleton.
                    view.LoginIdentitySelect();
                    JdhShopApplication.getInstance().afterLogin(data.content.member_id);

                } else if (data.resCode == 500) {
                    //弹出验证码
                    view.showVerificationCodeView();
                    // A 500 result shows the verification-code field and then the server message,
                    // so the next login call finds the code input visible.
                    view.showErr(data.msg);
                } else if (data.resCode == 400) {
                    view.showErr(data.msg);
                } else {
                    // Any code other than 0, 400 and 500 hides the verification-code field again,
                    // while 400 leaves it as it was.
                    view.hideVerificationCodeView();
                    view.showErr(data.msg);
                }
            }

            @Override
            public void onError(String message) {
                view.showErr(message);
            }

            @Override
            public void onFinish() {
                // The stored verification-code token is cleared after every attempt, whether it
                // succeeds or fails, before the indicator is hidden.
                JdhShopApplication.getInstance().saveVerificationCodeToken("");
                view.hideLoding();
            }
        });
    }
}
