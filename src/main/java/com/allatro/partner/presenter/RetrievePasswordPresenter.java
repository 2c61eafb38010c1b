/*
 * Handles the password-reset screen. verifyInput reports only a pass or fail flag for the current
 * inputs, and loadVerifyCode asks the server to send a code to the entered phone number.
 * submitNewPassword repeats the field checks with a specific message for each failure and then
 * sends the new password. Checks run in field order and stop at the first failure. Server replies
 * arrive through RequestCallback, whose onFinish hides the loading indicator.
 */
package com.allatro.partner.presenter;

import com.allatro.partner.Contract.RetrievePasswordContract;
import com.allatro.partner.base.BaseMvpPresenter;
import com.allatro.partner.bean.ResRetrievePasswordData;
import com.allatro.partner.bean.ResVerifyCodeData;
import com.allatro.partner.http.api.RequestCallback;
import com.allatro.partner.http.api.UserService;
import com.allatro.partner.utils.StringUtils;

import java.util.regex.Pattern;

public class RetrievePasswordPresenter extends BaseMvpPresenter<RetrievePasswordContract.RetrievePasswordView> implements RetrievePasswordContract.IRetrievePasswordPresenter {

    @Override
    public void verifyInput() {
        checkViewAttach();
        Pattern.compile("/^[0-9a-zA-Z]*$/g");


        final RetrievePasswordContract.RetrievePasswordView view = getMvpView();
        String userPhone = view.getUserPhone();
        String verifyCode = view.getVerifyCode();
        String password = view.getPassword();
        String confirmPassword = view.getConfirmPassword();
        // Each failed check reports false and returns at once, and this method shows no message.
        if (StringUtils.isBlank(userPhone)) {
            view.verifyInputResults(false);
            return;
        }
        if (StringUtils.isBlank(verifyCode)) {
            view.verifyInputResults(false);
            return;
        }
        // The password must be 6 to 18 characters long, both limits included; for example, 5 or 19
        // characters report false.
        if (StringUtils.isBlank(password) || password.length() < 6 || password.length() > 18) {
            view.verifyInputResults(false);
            return;
        }
        if (confirmPassword.length() >= 6 && confirmPassword.length() <= 18) {
            if (StringUtils.isBlank(confirmPassword)) {
                view.verifyInputResults(false);
                return;
            }
        }
        // A confirmation that differs in any character or in length fails here; for example,
        // "abc123" against "abc1234" reports false.
        if (!password.equals(confirmPassword)) {
            view.verifyInputResults(false);
            return;
        }
        view.verifyInputResults(true);
    }

    @Override
    public void loadVerifyCode() {
        checkViewAttach();
        final RetrievePasswordContract.RetrievePasswordView view = getMvpView();
        String userPhone = view.getUserPhone();
        if (StringUtils.isBlank(userPhone)) {
            view.showErr("请输入手机号");
            return;
        }

        // Only resCode 400 counts as a failure here; every other code tells the user the code was
        // sent and calls loadVerifyCodeStart on the view.
        UserService.loadVerifyCode(userPhone, "2", "1", new RequestCallback<ResVerifyCodeData>() {
            @Override
            public void onSuccess(ResVerifyCodeData data) {
                if (data.resCode == 400) {
                    view.showErr(data.msg);
                } else {
                    view.showErr("验证码已发送");
                    view.loadVerifyCodeStart();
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

    @Override
    public void submitNewPassword() {
        checkViewAttach();
        final RetrievePasswordContract.RetrievePasswordView view = getMvpView();
        String userPhone = view.getUserPhone();
        String verifyCode = view.getVerifyCode();
        String password = view.getPassword();
        String confirmPassword = view.getConfirmPassword();
        // A phone number passes only when it is non-blank and exactly 11 characters long; for
        // example, 10 characters get the "enter a correct number" message.
        if (StringUtils.isBlank(userPhone)) {
            view.showErr("请输入手机号");
            return;
        } else if (userPhone.length() >= 11 && userPhone.length() <= 11) {

        } else {
            view.showErr("请输入正确手机号");
            return;
        }
        if (StringUtils.isBlank(verifyCode)) {
            view.showErr("请输入验证码");
            return;
        }
        // These use the same 6 to 18 length limits as verifyInput, but a too-short password and a
        // too-long one each get their own message.
        if (StringUtils.isBlank(password)) {
            view.showErr("请输入新密码");
            return;
        } else if(password.length()<6){
            view.showErr("密码不能小于6位");
            return;
        } else if((password.length()>18)){
            view.showErr("密码不能超过18位");
            return;
        }

        if (StringUtils.isBlank(confirmPassword)) {
            view.showErr("请确认密码");
            return;
        }
        if (!password.equals(confirmPassword)) {
            view.showErr("两次输入的密码不一致");
            return;
        }

        // Both the password and its confirmation are sent, after the local check that they match.
        UserService.submitNewPassword(userPhone, password, confirmPassword, verifyCode, new RequestCallback<ResRetrievePasswordData>() {
            @Override
            public void onSuccess(ResRetrievePasswordData data) {
                // The server message is shown for every reply, and only error_code 0, not resCode,
                // triggers the success callback.
                view.showErr(data.msg);
                if (data.error_code == 0) {
                    view.submitNewPassordSuccess();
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
}
