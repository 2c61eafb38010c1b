/*
 * Runs the partner login screen. It fills in the stored user name and shows tappable agreement
 * links. Tapping the login button asks LoginActivityPermissionsDispatcher to check phone-state and
 * storage permissions, and only then does executeSigin run. executeSigin checks the fields, posts
 * a JSON body with the MD5 of the password to ApiConfig.LoginAccount, and handles the reply in the
 * xUtils callback. A code of 1 stores the token and user bean and calls ZOLUserBean.LoginSuccess.
 * A code of 0 may show an image captcha and keeps the returned identity, which the next attempt
 * sends back with the typed code. The text watchers show or hide the clear and show-password icons
 * as the fields fill and empty.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.dialog.NoticeDialog;
import com.allatro.partner.event.AppSignOutEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utilcode.ImageUtils;
import com.allatro.partner.utilcode.LogUtils;
import com.allatro.partner.utilcode.MethodUtils;
import com.allatro.partner.utilcode.SharedPreferencesUtils;
import com.allatro.partner.utilcode.UiUtils;
import com.allatro.partner.utils.CommonUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.ToastUtil;
import com.allatro.partner.utils.UserUtil;
import com.allatro.partner.widget.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import permissions.dispatcher.PermissionRequest;

public class LoginActivity extends ImmerseAppCompatActivity {

    @BindView(R.id.edit_login_phone)
    AppCompatEditText editLoginPhone;
    @BindView(R.id.edit_login_password)
    AppCompatEditText editLoginPassword;
    @BindView(R.id.btn_login)
    FancyButton loginBtn;
    @BindView(R.id.login_phone_input_del_iv)
    AppCompatImageView loginPhoneInputDelIv;
    @BindView(R.id.login_psw_input_del_iv)
    AppCompatImageView loginPswInputDelIv;
    @BindView(R.id.login_psw_showhide_cbox)
    AppCompatCheckedTextView loginPswShowhidecbox;
    @BindView(R.id.edit_login_verification_code)
    AppCompatEditText editLoginVerificationCode;
    @BindView(R.id.iv_login_verification_code)
    AppCompatImageView ivLoginVerificationCode;
    @BindView(R.id.rt_login_verification_code)
    LinearLayout rtLoginVerificationCode;
    @BindView(R.id.text_service_agreement)
    TextView serviceAgreement;

    /**
     * context points to the activity itself, so the anonymous callbacks below can pass it to the
     * toast, preference and image helpers.
     */
    Context context = this;
    /**
     * Captcha identity from the last code-0 reply. It starts empty and is sent as the Identity
     * field of every login request.
     */
    String identity="";
    /**
     * Launch mode read from the "type" extra. A value of 1 makes initViewsAndEvents post an
     * AppSignOutEvent.
     */
    private int mType;

    @Override
    public void initParms(Bundle bundle) {
        // A missing extra defaults to 0, which skips the sign-out broadcast.
        mType=bundle.getInt("type",0);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isShowTile() {
        return false;
    }

    @Override
    protected boolean isShowtileLeftBack() {
        return false;
    }

    @Override
    public void loginOut() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Registration opens a web page at ApiConfig.ZOLRegist instead of a native form.
        findViewById(R.id.register_a_new_member_text).setOnClickListener(view -> BaseWebActivity.actionStart(this, ApiConfig.ZOLRegist));

        // The text is 19 characters long, and the span indices below count into it: 《用户服务协议》 sits
        // at 5 to 13 and 《隐私协议》 at 13 to 19, with end indices exclusive.
        SpannableStringBuilder ssp = new SpannableStringBuilder("登录即同意《用户服务协议》《隐私协议》");
        // Colors 5 to 19, which covers both bracketed titles, in the same blue that the clickable
        // spans also draw.
        ssp.setSpan(new ForegroundColorSpan(Color.parseColor("#429FFF")), 5, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 5 to 13 are 《用户服务协议》. Tapping them opens ServiceAgreementActivity with that
        // title and type 1.
        ssp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this,ServiceAgreementActivity.class);
                intent.putExtra("Title","用户服务协议");
                intent.putExtra("type",1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#429FFF"));
                ds.setUnderlineText(false);
            }
        }, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 13 to 19 are 《隐私协议》. Tapping them opens the same activity with type 2.
        ssp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this,ServiceAgreementActivity.class);
                intent.putExtra("Title","隐私协议");
                intent.putExtra("type",2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#429FFF"));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        serviceAgreement.setText(ssp);
        //设置此方法，点击才会生效
        serviceAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        //去高亮背景
        serviceAgreement.setHighlightColor(Color.TRANSPARENT);


        // Type 1 posts AppSignOutEvent on the default EventBus to any subscribers.
        if (mType==1){

            EventBus.getDefault().post(new AppSignOutEvent());
        }
        editLoginPhone.addTextChangedListener(mPhoneTextWatcher);
        editLoginPassword.addTextChangedListener(mPasswordTextWatcher);
        loginPswShowhidecbox.addTextChangedListener(mPasswordTextWatcher);

        // 注销所有激活的账户信息
        JdhShopApplication.getInstance().afterLogout();
        // Prefills the phone field with the stored user name. An empty or null name leaves the
        // field blank.
        String userName = JdhShopApplication.getInstance().getUserName();
        if(!TextUtils.isEmpty(userName)){
            editLoginPhone.setText(userName);
        }
    }


    /**
     * Shows the phone clear icon only while the field holds text. For example, deleting the last
     * digit hides it again.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            loginPhoneInputDelIv.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The password clear icon and the show/hide control appear together once one character is
     * typed, and both hide when the field is empty.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editable.length() > 0){
                loginPswInputDelIv.setVisibility(View.VISIBLE);
                loginPswShowhidecbox.setVisibility(View.VISIBLE);
            }else{
                loginPswInputDelIv.setVisibility(View.GONE);
                loginPswShowhidecbox.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The dispatcher calls this once both permissions are held, and it just runs the login.
     */
    void checkReadPhonePermission(){
        executeSigin();
    }

    /**
     * The dispatcher calls this on denial, from either the system prompt or the rationale dialog.
     * No login is attempted.
     */
    void showReadPhoneDenied(){
        Toast.makeText(this,"您拒绝了，程序将无法为您提供更好的服务",Toast.LENGTH_LONG).show();
    }

        /**
         * The rationale dialog can't be dismissed. "允许" calls request.proceed, which asks the
         * system again, and "拒绝" calls request.cancel, which ends in showReadPhoneDenied.
         */
        void showRationaleForReadPhone(PermissionRequest request){

            new AlertDialog.Builder(this)
            .setPositiveButton("允许", (dialog, which) -> request.proceed())
            .setNegativeButton("拒绝", (dialog, which) -> request.cancel())
            .setCancelable(false)
            .setTitle("权限申请")
            .setMessage("应用程序希望读取您的设备信息")
            .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can finish the permission flow that the login
        // button started.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    /**
     * The checks run in order: empty phone, then empty password, then mobile format. Each failing
     * check shows a toast and returns before the loading dialog appears.
     */
    private void executeSigin() {
        String phone = editLoginPhone.getText().toString();
        String password = editLoginPassword.getText().toString();

        String verificationCode = editLoginVerificationCode.getText().toString();


        if(TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!CommonUtils.isMobile(phone)){
            ToastUtil.showToast("请输入正确格式的手机号码");
            return;
        }
        LogUtils.show("picCOde" + verificationCode);
        showLoadDialog("正在登录...");
        // The body is a flat string map sent as JSON. For example, password "123456" goes out as
        // its MD5 digest, not as the typed text.
        RequestParams requestParams=new RequestParams(ApiConfig.LoginAccount);
        String version = "Android-" + SystemUtil.getVersionName(this);
        requestParams.setHeader("Content-type", "application/json");
        Map<String,String> params=new HashMap<String,String>();
        params.put("UserName",phone);
        params.put("Password",MethodUtils.getMD5(password));
        params.put("DeviceCode",AppUtils.getSerial());
        params.put("Version", version);
        params.put("PicCode", verificationCode);
        params.put("Identity", identity);
        params.put("client", "6");
        LogUtils.show("盐值：" + "合伙人不需要盐值");
        requestParams.setBodyContent(new JSONObject(params).toString());
        LogUtils.show("地址："+ requestParams.getUri());
        // The copy is made after the body has been serialized, so removing Password changes only
        // the log line.
        Map<String,String> logParams = new HashMap<String,String>(params);
        logParams.remove("Password");
        LogUtils.show("请求：" + logParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.show("返回："+result);
                // The loading dialog is dismissed in every callback, so it closes whether the
                // request succeeds, fails or is cancelled.
                dismissLoadDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // data may be missing, so optJSONObject returns null here. code and showMsg
                    // are read with get calls, which throw into the catch below when absent.
                    JSONObject data=jsonObject.optJSONObject("data");
                    int code=jsonObject.getInt("code");
                    String showMsg=jsonObject.getString("showMsg");
                    if(code== 1){

                        // The raw token is saved to preferences under "token", and the bean is
                        // then built with an "app" prefix. For example, token abc is stored as
                        // abc, but the bean and saveUserToken get appabc.
                        String token=data.getString("token");
                        SharedPreferencesUtils.putString(context,"token",token);
                        data.put("token", "app" + token);
                        Gson gson = new Gson();
                        ZOLUserBean zolUserBean = gson.fromJson(data.toString(), ZOLUserBean.class);
                        // The bean's password comes from the input field rather than the reply.
                        zolUserBean.password = editLoginPassword.getText().toString();
                        // The bean is published and saved before the status check, so this also
                        // happens for status 2.
                        ZOLUserBean.shareInstance = zolUserBean;
                        UserUtil.saveZolUserBean(LoginActivity.this, data.toString());
                        Constants.recordDeviceTrack(LoginActivity.this,1);
                        // Status 1 and any status other than 2 take the same path: save the token,
                        // name and password, then call LoginSuccess. Only status 2 stays on this
                        // screen, with a toast.
                        if(zolUserBean.status.equals("1")){//正常
                            JdhShopApplication.getInstance().saveUserToken(zolUserBean.token);
                            JdhShopApplication.getInstance().saveUserName(zolUserBean.userName);
                            JdhShopApplication.getInstance().saveUserPassword(zolUserBean.password);
                            ZOLUserBean.LoginSuccess(LoginActivity.this);

                        }else if(zolUserBean.status.equals("2")){//特殊,不能登录
                            Toast.makeText(LoginActivity.this,"账号异常，请联系客服",Toast.LENGTH_LONG).show();
                        }else {
                            JdhShopApplication.getInstance().saveUserToken(zolUserBean.token);
                            JdhShopApplication.getInstance().saveUserName(zolUserBean.userName);
                            JdhShopApplication.getInstance().saveUserPassword(zolUserBean.password);
                            ZOLUserBean.LoginSuccess(LoginActivity.this);

                        }

                    }else if(code==0){
                        // With data present, identity "1" shows the captcha row and draws the
                        // imgBase64 image into it. The identity is kept for the next request.
                        if (data!=null){
                            Gson gson = new Gson();
                            ZOLUserBean zolUserBean = gson.fromJson(data.toString(), ZOLUserBean.class);
                            identity = zolUserBean.getIdentity();
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String backData = dataObject.getString("imgBase64");
                            if (!TextUtils.isEmpty(identity) && identity.equals("1")) {
                                rtLoginVerificationCode.setVisibility(View.VISIBLE);
                                ImageUtils.showBase64(context, backData, ivLoginVerificationCode);
                            }

                        }
                        // showMsg may itself be JSON for the bean. If getIsShowPop is 1 the notice
                        // dialog opens, otherwise the message is toasted. A parse failure falls
                        // back to toasting the raw showMsg.
                        try {
                            Gson gson = new Gson();
                            ZOLUserBean showMsgBean = gson.fromJson(showMsg, ZOLUserBean.class);
                            if (showMsgBean.getIsShowPop() == 1) {
                                showNoticeDialog(showMsgBean.getIsShowPopMessage(),showMsgBean.ShowPopType);
                            } else {
                                UiUtils.toast(context, showMsgBean.getIsShowPopMessage());
                            }
                        }catch (JsonSyntaxException e){
                            LogUtils.show(e);
                            UiUtils.toast(context,  showMsg);
                        }
                    } else {
                        UiUtils.toast(context,  showMsg);
                    }
                }catch (Exception e){
                    LogUtils.show(e);
                    dismissLoadDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.show(ex);
                dismissLoadDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoadDialog();
            }

            @Override
            public void onFinished() {
                dismissLoadDialog();
            }
        });
    }

    /**
     * Login is gated by the dispatcher, which calls checkReadPhonePermission once READ_PHONE_STATE
     * and WRITE_EXTERNAL_STORAGE are both granted.
     */
    @OnClick(R.id.btn_login)
    public void onBtnLoginClicked() {

        // 在OnClick中检查是否有权限并执行登录操作
        LoginActivityPermissionsDispatcher.checkReadPhonePermissionWithPermissionCheck(this);

    }

    /**
     * Drops the first character of the path before adding it to PARTNER_HOST, so "/img/code"
     * becomes PARTNER_HOST + "img/code". It also sets identity for the next login request.
     */
    private void setLoginVerificationCode(String verificationCodeUrl, String identity) {
        String reurl = ApiConfig.PARTNER_HOST + verificationCodeUrl.substring(1);
        x.image().bind(ivLoginVerificationCode, reurl);
        this.identity = identity;
    }

    @OnClick(R.id.tv_login_retrieve_password)
    public void onTvLoginRetrievePasswordClicked() {

        // Password recovery opens a web page at ApiConfig.ZOLFindPW.
        BaseWebActivity.actionStart(this,ApiConfig.ZOLFindPW);
    }

    @OnClick(R.id.login_phone_input_del_iv)
    public void onLoginPhoneInputDelIvClicked() {
        // Clearing the field triggers the phone watcher, which then hides this icon.
        editLoginPhone.setText("");
    }

    @OnClick(R.id.login_psw_input_del_iv)
    public void onLoginPswInputDelIvClicked() {
        // Clearing the field triggers the password watcher, which hides this icon and the
        // show/hide control.
        editLoginPassword.setText("");
    }

    @OnClick(R.id.login_psw_showhide_cbox)
    public void onLoginPswShowhideIvCheckedChanged() {

        // The checked state is toggled by hand. Checked shows the password as plain text, and
        // unchecked masks it again.
        loginPswShowhidecbox.toggle();
        if(loginPswShowhidecbox.isChecked()){
            editLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            editLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is set back to the end of
        // the text.
        editLoginPassword.setSelection(editLoginPassword.getText().toString().length());
    }
    /**
     * Shows a notice dialog that can't be cancelled. For popup type 3 the button reads "联系客服" and
     * opens the dialer with Constants.TEL; for every other type the button just closes the dialog.
     */
    private void showNoticeDialog(String tips,int showPopType) {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.setTitle("温馨提示");
        noticeDialog.setMsgContent(tips);
        noticeDialog.setBottomTextColor(getResources().getColor(R.color.dialog_bottom_text_color));
        if (showPopType != 3) {
            noticeDialog.setBottomText("知道了");
        } else {
            noticeDialog.setBottomText("联系客服");
        }
        noticeDialog.setOnBottomClickListener(new NoticeDialog.BottomClickListener() {
            @Override
            public void onClick() {
                noticeDialog.dismiss();
                if (showPopType == 3) {
                    // ACTION_DIAL fills in the number without placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri data = Uri.parse("tel:" + Constants.TEL);
                    intent.setData(data);

                    startActivity(intent);
                }
            }
        });
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }

}
