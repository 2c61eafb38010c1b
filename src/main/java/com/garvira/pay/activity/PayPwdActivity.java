/*
 * Collects the payment password and submits either a balance payment or a bank-card payment,
 * chosen by the int extra "payType" of the launching intent. The confirm button runs dispatchPay,
 * which calls payWithBalance or payWithBankCard. Each of these RSA-encrypts the typed password
 * through encryptPwd and hands a JSON request to a background task. The find-password link starts
 * a pay-records query instead. Results from child screens come back through onActivityResult,
 * which passes success up to the caller and closes this page.
 */
package com.garvira.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvira.pay.R;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.RsaUtil;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码页面
 *
 */
public class PayPwdActivity extends BaseActivity implements View.OnClickListener {

	Button confirmButton;
	private Button cancelButton;
	private TextView findPwdText;
	EditText passwordEdit;
	private final int maxPwdLength = 6;

	/**
	 * Account data read once in onCreate and used by both pay requests; queryPayRecords reads its
	 * own copy instead.
	 */
	private OrderInfo userInfo;

	/** 订单号 */
	String noOrder = "";
	/** 付款金额 */
	String moneyOrder = "";

	private void initViews() {
		passwordEdit = findViewById(R.id.et_pwd_pay);
		cancelButton = findViewById(R.id.bt_cancel);
		confirmButton = findViewById(R.id.bt_confirm);
		findPwdText = findViewById(R.id.tv_find_pwd);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		passwordEdit.addTextChangedListener(new PwdTextWatcher(this));
		findPwdText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agg_activity_pay_pwd);

		userInfo = AccountHelper.getUserInfo(this);

		initViews();
		setListeners();
		checkIntent();
	}

	private void checkIntent() {
		// finish only schedules the close, so the views and listeners set up above stay in place
		// until the page goes away.
		if (getIntent() == null) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 with RESULT_OK only report success. Code 3 reports a finished
		// password retrieval tagged with type "findPwd", but only when this page was opened for a
		// card payment (payType 2); PaySelectActivity looks for that tag. Any other result returns
		// early and leaves this page open.
		if ((requestCode == 1 && resultCode == RESULT_OK) || (requestCode == 2 && resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
		}else if(requestCode == 3 && resultCode == RESULT_OK && (getIntent().getIntExtra("payType", -1) == 2)){
			Intent i = new Intent();
			i.putExtra("type", "findPwd");
			setResult(RESULT_OK, i);
		} else {
			return;
		}
		finish();
	}
	
    private void queryPayRecords() {
		OrderInfo userInfo = AccountHelper.getUserInfo(this);
		JSONObject requestParam = new JSONObject();
		// A JSONException is only printed, so the task still runs with whatever fields were put
		// before it.
		try {
			requestParam.put("oid_partner", userInfo.oidPartner);
			requestParam.put("token", AccountHelper.getToken(this));

			requestParam.put("oid_userno", userInfo.oidUserNo);
			requestParam.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payTypes));
			requestParam.put("offset", "0");
			requestParam.put("maxrecordes", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayRecordsQueryTask queryTask = new PayRecordsQueryTask(this, this, R.string.agg_processing);
		queryTask.execute(requestParam);
	}
    
	private void dispatchPay() {
		// Order number and amount are read when confirm is pressed, not in onCreate. A missing
		// extra gives null, and JSONObject.put with a null value removes the name, so that key is
		// left out of the request.
		noOrder = getIntent().getStringExtra("no_order");
		moneyOrder = getIntent().getStringExtra("money_order");
		// Defaults to -1 when absent, which matches no case, so confirm then does nothing.
		int payType = getIntent().getIntExtra("payType", -1);
		switch (payType) {
		case 1:// 余额支付
			payWithBalance();
			break;
		case 2:// 银行卡支付
			payWithBankCard();
		default:
			break;
		}
	}

	private void payWithBalance() {
		JSONObject requestParam = new JSONObject();

		// Encrypted once so the same ciphertext is both sent in pwd_pay and handed to the task.
		String pwdPay = encryptPwd();

		try {
			requestParam.put("oid_partner", userInfo.oidPartner);
			requestParam.put("token",  AccountHelper.getToken(this));

			requestParam.put("oid_userno", userInfo.oidUserNo);

			requestParam.put("pwd_pay", pwdPay);

			requestParam.put("no_order", noOrder);
			requestParam.put("money_order", moneyOrder);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PayWithBalanceTask balanceTask = new PayWithBalanceTask(this, this, R.string.agg_processing, pwdPay);

		balanceTask.execute(requestParam);
	}

	private void payWithBankCard() {
		JSONObject requestParam = new JSONObject();
		// The card is the one PaySelectActivity put under "bankcard"; its cardType selects the
		// pay_type code together with OrderInfo.payTypes.
		BankCard card = getIntent().getParcelableExtra("bankcard");
		String pwdPay = encryptPwd();
		try {
			requestParam.put("oid_partner", userInfo.oidPartner);
			requestParam.put("token",  AccountHelper.getToken(this));

			requestParam.put("oid_userno", userInfo.oidUserNo);

			requestParam.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payTypes, card.cardType));

			requestParam.put("pwd_pay", pwdPay);
			requestParam.put("no_order", noOrder);
			requestParam.put("money_order", moneyOrder);

			requestParam.put("card_no", card.cardNo);
			requestParam.put("id_type", "0");

			requestParam.put("bank_code", card.bankCode);
			requestParam.put("bind_mob", card.bindMob);
			requestParam.put("vali_date", card.valiDate);
			requestParam.put("cvv2", card.cvv2);

			requestParam.put("no_agree", card.noAgree);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Besides the request, the task gets the card and the encrypted password.
		PayWithBankCardTask bankCardTask = new PayWithBankCardTask(this, this, R.string.agg_processing, card, pwdPay);
		bankCardTask.execute(requestParam);
	}

	private String encryptPwd() {
		String pwd = passwordEdit.getText().toString();
		String pPwd_pay = "";
		// Spaces are stripped before encryption, so "12 34 56" is encrypted as "123456";
		// PayPwdSetActivity strips them the same way.
		pwd = pwd.replace(" ", "");
		try {
			// If encryption throws, the exception is only printed and "" is returned, so the
			// request then carries an empty pwd_pay.
			pPwd_pay = RsaUtil
					.encrypt(pwd,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSS/DiwdCf/aZsxxcacDnooGph3d2JOj5GXWi+q3gznZauZjkNP8SKl3J2liP0O6rU/Y/29+IUe+GTMhMOFJuZm1htAtKiu5ekW0GlBMWxf4FPkYlQkPE0FtaoMP3gYfh+OwI+fIRrpW3ySn3mScnc6Z700nU/VYrRkfcSCbSnRwIDAQAB");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pPwd_pay;
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_find_pwd == v.getId()) {
			queryPayRecords();
		} else if (R.id.bt_cancel == v.getId()) {
			finish();
		} else if (R.id.bt_confirm == v.getId()) {
			dispatchPay();
		}
	}

}
