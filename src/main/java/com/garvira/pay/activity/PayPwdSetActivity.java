/*
 * Lets the user enter a new payment password twice and submits it. On the next button,
 * submitNewPwd strips spaces from both entries and validates them with checkPwdInput. Only if they
 * pass does it build a request with the account ids, login token, SMS token and the RSA-encrypted
 * new password for NewPwdSubmitTask. A failed check shows a short toast and sends nothing. Back
 * navigation goes through a PwdSetBackCallback registered with the base activity.
 */
package com.garvira.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvira.pay.R;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.util.ExpiryFormatter;
import com.garvira.pay.util.RsaUtil;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdSetActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button nextButton;

	private OrderInfo userInfo;

	private void initViews() {
		newPwdEdit = findViewById(R.id.et_pwd_pay);
		confirmPwdEdit = findViewById(R.id.et_pwd_pay_again);
		nextButton = findViewById(R.id.bt_next);
	}

	private void setListeners() {
		setBackCallback(new PwdSetBackCallback(this));
		nextButton.setOnClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agg_activity_pay_pwd_set);
		setTitle(R.string.agg_pay_pwd_reset);

		this.userInfo = AccountHelper.getUserInfo(this);

		initViews();
		setListeners();
	}

	private void submitNewPwd() {
		// Checks use the text without spaces, as encryptPwd sends it: "135 792" is checked as
		// "135792".
		String pwd = this.newPwdEdit.getText().toString().replace(" ", "");
		String pwd2 = this.confirmPwdEdit.getText().toString().replace(" ", "");

		// On failure checkPwdInput has already shown the toast, so this only returns.
		if (!checkPwdInput(pwd, pwd2)) {
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("oid_partner", this.userInfo.oidPartner);
			param.put("oid_userno", this.userInfo.oidUserNo);

			param.put("token", AccountHelper.getToken(this));

			param.put("sms_token", AccountHelper.getSmsToken(this));

			// encryptPwd reads newPwdEdit again instead of using pwd, but strips spaces the same
			// way, so the checked and the sent password match.
			param.put("pwd_pay_new", encryptPwd());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NewPwdSubmitTask(this, this, R.string.agg_processing).execute(param);
	}

	/**
	 * Works like PayPwdActivity's encryptPwd but reads the new-password field; if encryption
	 * throws, the result is "".
	 */
	private String encryptPwd() {
		String pwd = newPwdEdit.getText().toString();
		String cPwd_pay = "";
		pwd = pwd.replace(" ", "");
		try {
			cPwd_pay = RsaUtil
					.encrypt(pwd,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSS/DiwdCf/aZsxxcacDnooGph3d2JOj5GXWi+q3gznZauZjkNP8SKl3J2liP0O6rU/Y/29+IUe+GTMhMOFJuZm1htAtKiu5ekW0GlBMWxf4FPkYlQkPE0FtaoMP3gYfh+OwI+fIRrpW3ySn3mScnc6Z700nU/VYrRkfcSCbSnRwIDAQAB");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cPwd_pay;
	}

	/**
	 * Returns true only when every check passes; otherwise it toasts the first failing message.
	 * The checks run in this order: either entry empty, mismatch, length outside 6 to 20, then the
	 * two ExpiryFormatter digit checks. For example, "abc" against "abd" fails as a mismatch, and
	 * "12345" entered twice fails the length check because 5 < 6.
	 */
	private boolean checkPwdInput(String pwd, String pwd2) {
		String msg = "";
		// An empty entry gets the length message, not the mismatch one.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
			msg = "密码长度为6-20位";
		} else if (!pwd.equals(pwd2)) {
			msg = "两次输入密码不一致";
		} else if ((pwd.length() < 6) || (pwd.length() > 20)) {
			msg = "密码长度为6-20位";
		} else if (ExpiryFormatter.isSameDigits(pwd)) {
			msg = "密码不可以设置成相同的纯数字";
		} else if (ExpiryFormatter.isSequentialDigits(pwd)) {
			msg = "密码不可以设置成连续的数字串";
		} else {
			return true;
		}
		PayToastUtil.show(this, msg, Toast.LENGTH_SHORT);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			submitNewPwd();
		}
	}

}
