/*
 * Drives the bank-card step of password recovery: the user types a card number, the screen checks
 * it against a supported-bank list and the cards already bound, asks the server for the card's
 * bank data, then shows only the inputs that bank needs. onCreate loads the account, finds the
 * views, wires listeners (which also fires the bank-list request) and then reads any bound card
 * from the Intent. Card-number edits go through onCardNoChanged to startQuery and queryBank; the
 * reply reaches showBankInfo, which stores an eight-character flag string that showBindFields
 * reads to toggle the phone, CVV2 and validity rows. checkSmsInput refuses to submit until smsSent
 * is true and rechecks every field that sendSms checks.
 */
package com.garvira.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.pay.R;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.model.BankItem;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.net.BankQueryRequest;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.util.SmsCountdown;
import com.garvira.pay.util.BankProtocolDialog;
import com.garvira.pay.util.DateUtil;
import com.garvira.pay.util.ExpiryFormatter;
import com.garvira.pay.util.IdCardValidator;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.widget.DialogHelper;
import com.garvira.pay.widget.ExpiryPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the click listener for every info icon, the validity text, both buttons and the protocol
 * text, and the layout-change listener on the root layout, where it watches for the soft keyboard
 * closing.
 */
public class FindPwdBindActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
	/**
	 * Holds eight '0'/'1' characters once a bank query has answered; showBindFields reads
	 * zero-based positions 4, 5 and 6 as the phone, CVV2 and validity switches. parseBankList
	 * resets it to "".
	 */
	private String bankPara; // 8位绑卡要素
	private String bankCode; // 银行编码

	private View usernameLayout; // 姓名布局
	private View idcardLayout; // 身份证号布局

	EditText cardNoEdit; // 银行卡号
	EditText usernameEdit; // 用户真实姓名
	EditText idcardEdit; // 身份证号
	private EditText cvv2Edit; // 信用卡CVV码
	private EditText phoneEdit; // 银行卡绑定手机号
	private EditText verifyCodeEdit; // 短信验证码

	private SmsCountdown smsCountdown;

	private ImageView usernameInfoIcon; // 姓名说明按钮
	private ImageView idcardInfoIcon; // 身份证号说明按钮
	private ImageView validityInfoIcon; // 有效期说明按钮
	private ImageView cvv2InfoIcon; // CVV2说明按钮

	/**
	 * Comes from the Intent extra "bankcard"; when non-null, only a number matching its bank code,
	 * card type and last four digits is accepted.
	 */
	private BankCard boundCard; // 已绑定银行卡之一
	/**
	 * Set from boundCard in readIntentData, from the bank list by length in onCardNoChanged, or
	 * rebuilt from a query reply in showBankInfo when there is no bound card.
	 */
	private BankItem selectedBank; // 选择或输入的银行卡

	private CheckBox agreeCheck; // 服务协议勾选框
	Button smsButton; // 获取短信验证码按钮
	private Button nextButton; // 下一步按钮
	/**
	 * Cleared on every real card-number change, so a code requested for an earlier card cannot be
	 * submitted.
	 */
	boolean smsSent = false; // 是否已经发送过短信验证码
	private ImageView bankInfoIcon; // 银行说明按钮
	private TextView protocolText; // 服务协议栏
	TextView validityText; // 银行卡有效期

	TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);
	private View.OnClickListener explainListener = new ExplainClickListener(this); // 说明对话框按钮监听器

	View.OnFocusChangeListener focusListener = new FocusChangeHandler(this);

	/**
	 * One third of the screen height, set in readIntentData; for a 1920-pixel screen it is 640.
	 */
	private int keyboardThreshold = 0;

	/**
	 * Supplies oidUserNo and oidPartner to every request; onCreate loads it before anything can
	 * send one.
	 */
	private OrderInfo userAccount;

	private View rootLayout;
	/**
	 * Must run before bindListeners and readIntentData, which use the views found here.
	 */
	private void initViews() {
		bankBelongLayout = findViewById(R.id.layout_bank_belong);
		bankSelectLayout = findViewById(R.id.layout_bank_select);

		usernameLayout = findViewById(R.id.layout_username);
		idcardLayout = findViewById(R.id.layout_idcard);
		validityLayout = findViewById(R.id.layout_card_validity);
		cvv2Layout = findViewById(R.id.layout_CVV2);

		phoneLayout = findViewById(R.id.layout_phone);
		verifyCodeLayout = findViewById(R.id.layout_verify_code);
		protocolLayout = findViewById(R.id.layout_service_protocol);

		cardNoEdit = findViewById(R.id.et_cardno);
		usernameEdit = findViewById(R.id.et_username);
		idcardEdit = findViewById(R.id.et_idcard);
		cvv2Edit = findViewById(R.id.et_cvv2);
		phoneEdit = findViewById(R.id.et_phone);
		verifyCodeEdit = findViewById(R.id.et_verify_code);

		usernameInfoIcon = findViewById(R.id.iv_username_info);
		idcardInfoIcon = findViewById(R.id.iv_idcard_info);
		validityInfoIcon = findViewById(R.id.iv_validity_info);
		cvv2InfoIcon = findViewById(R.id.iv_cvv2_info);
		validityText = findViewById(R.id.tv_validity);
		// 初始化有效期信息
		year = DateUtil.getCurrentYear();
		month = DateUtil.getCurrentMonth();
		// Shows the month before the year, the same format showBindFields writes when it resets
		// the validity.
		validityText.setText(month + "月/" + year + "年");

		agreeCheck = findViewById(R.id.cb_agree_check);
		smsButton = findViewById(R.id.bt_obtain_sms);
		nextButton = findViewById(R.id.bt_next);
		bankInfoIcon = findViewById(R.id.iv_bank_info);

		// The listener set here is replaced in sendSms before each start.
		smsCountdown = new SmsCountdown();
		smsCountdown.setListener(new SmsCountdownCallback(this));
		protocolText = findViewById(R.id.tv_service_protocol);
		rootLayout = findViewById(R.id.pwd_bind_root_layout);
	}
	
	
	/**
	 * 保存支持的银行信息列表
	 * 
	 * @param result
	 */
	void parseBankList(JSONObject result, boolean fail) {
		if (fail) {
			PayToastUtil.show(FindPwdBindActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
			return;
		}
		bankSelectLayout.setVisibility(View.GONE);
		bankBelongLayout.setVisibility(View.GONE);
		bankPara = "";
		// A new list for each reply, so a repeated reply replaces the old entries instead of
		// adding to them.
		bankList = new ArrayList<BankItem>();
		JSONArray tempBlist = null;
		try {
			// optString gives "" for a missing key, and "" is not a JSON array, so parsing throws
			// and tempBlist stays null, leading to the busy toast below.
			tempBlist = new JSONArray(result.optString("bank_list"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (tempBlist == null || tempBlist.length() <= 0) {
			PayToastUtil.show(FindPwdBindActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
			return;
		}
		try {
			for (int i = 0; i < tempBlist.length(); i++) {
				JSONObject bankJson = tempBlist.getJSONObject(i);
				BankItem bank = new BankItem();
				bank.setBankCode(bankJson.optString("bank_code"));
				bank.setBankName(bankJson.optString("bank_name"));
				bank.setCardType(bankJson.optString("card_type"));

				String len = bankJson.optString("card_length");
				// An entry with a missing or non-numeric length stops the loop: banks added before
				// it stay in bankList, later ones are not read.
				if (TextUtils.isEmpty(len) || !PayStringUtil.isNumber(len)) {
					PayToastUtil.show(FindPwdBindActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
					return;
				}
				// Card length is the only key onCardNoChanged uses to pick a bank from this list.
				bank.setCardLength(Integer.valueOf(len));
				bankList.add(bank);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示银行资料
	 * 
	 * @param result
	 * @param isQuery
	 *          true，根据卡bin自动查询银行资料
	 * @param cardNo
	 */
	final void showBankInfo(JSONObject result, boolean isQuery, String cardNo) {
		final String cardType = result.optString("card_type");
		bankCode = result.optString("bank_code");

		bankSelectLayout.setVisibility(View.GONE);
		bankBelongLayout.setVisibility(View.VISIBLE);

		TextView bankNameTitle = findViewById(R.id.tv_bank_name);
		TextView bankTypeTile = findViewById(R.id.tv_card_type);
		String bankName = result.optString("bank_name");
		bankNameTitle.setText(bankName);
		// Any other card_type leaves the type label with its earlier text.
		if ("0".equals(cardType)) {
			bankTypeTile.setText(R.string.agg_debit);
		} else if ("1".equals(cardType)) {
			bankTypeTile.setText(R.string.agg_credit);
		}

		// The bank name and type are already shown, but this return leaves bankPara as it was and
		// shows no input fields.
		if (PayTypeUtil.isDebitOnly(OrderInfo.payProduct) && "1".equals(cardType)) {
			PayToastUtil.show(this, "不支持信用卡，请使用借记卡", Toast.LENGTH_SHORT);
			return;
		}
		
		ImageView bankInfoButton = findViewById(R.id.iv_bank_info);
		bankInfoButton.setOnClickListener(this);

		// 该卡已经绑定过
		if (boundCard != null) {
			// 不自动查询，则卡bin必须匹配上
			if (!isQuery) {
				if (!boundCard.bankCode.equals(bankCode) || !boundCard.cardType.equals(cardType)) {
					PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的已绑银行卡卡号", Toast.LENGTH_SHORT);
					return;
				}
			} else {
				if (!checkCardBound(cardNo)) {
					PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的已绑银行卡卡号", Toast.LENGTH_SHORT);
					return;
				}
			}
		}
		// 8位绑卡要素
		bankPara = result.optString("bank_para");
		// Default flags: debit "11011001" has position 4 '1', 5 and 6 '0', so only the phone row
		// shows; "11011111" turns on phone, CVV2 and validity.
		if (TextUtils.isEmpty(bankPara)) {
			// 未返回时按卡类型取默认要素
			if ("0".equals(cardType)) {
				bankPara = "11011001";
			} else {
				bankPara = "11011111";
			}
		}
		// 显示资料
		if (isQuery)
			if (checkCardBound(cardNo)) {
				showBindFields();
			}

		// A bound card keeps the selectedBank built from it; otherwise the reply rebuilds it, and
		// a missing or non-numeric card_length leaves its length unset.
		if (boundCard == null) {
			selectedBank = new BankItem();
			selectedBank.setBankName(bankName);
			selectedBank.setBankCode(result.optString("bank_code"));
			selectedBank.setCardType(cardType);
			String len = result.optString("card_length");
			if (TextUtils.isEmpty(len) || !PayStringUtil.isNumber(len)) {
				return;
			}
			selectedBank.setCardLength((Integer.valueOf(len)));
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		queryBankCard(new BankListCallback(this));
		cardNoEdit.addTextChangedListener(textWatcher);
		cardNoEdit.setOnEditorActionListener(editorActionListener);

		// One focus listener is shared by the card, name and ID fields.
		cardNoEdit.setOnFocusChangeListener(focusListener);
		usernameEdit.setOnFocusChangeListener(focusListener);
		idcardEdit.setOnFocusChangeListener(focusListener);

		usernameInfoIcon.setOnClickListener(this);
		idcardInfoIcon.setOnClickListener(this);
		validityInfoIcon.setOnClickListener(this);
		cvv2InfoIcon.setOnClickListener(this);
		validityText.setOnClickListener(this);
		bankInfoIcon.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
	}

	/**
	 * Compared with spaces removed, so "6222 0201" and "62220201" count as the same number and the
	 * second call does nothing.
	 */
	private String lastCardNo = ""; // 用户输入的卡号，没有空格
	private TextWatcher textWatcher = new CardNoWatcher(this);
	
	/**
	 * A real change wipes the phone and code, clears smsSent and stops the countdown. With a bank
	 * list, the first bank whose length equals the typed length becomes selectedBank; when none
	 * matches, the earlier selectedBank is kept. A query then starts only if there is a selected
	 * bank and, with a bound card, checkCardBound passes.
	 */
	final void onCardNoChanged(String cardNoIn) {
		String cardNo = cardNoIn.replace(" ", "");
		if (lastCardNo.equals(cardNo)) {
			return;
		}
		lastCardNo = cardNo;

		smsSent = false;
		phoneEdit.setText("");
		verifyCodeEdit.setText("");

		cancelSmsCountdown();
		if (bankList != null && bankList.size() > 0) {
			for (int i = 0; i < bankList.size(); i++) {
				BankItem bank = bankList.get(i);
				// First match wins, so list order decides between banks with the same length; with
				// lengths 19 then 16, a 16-digit number picks the second.
				if (cardNo.length() == bank.getCardLength()) {
					selectedBank = bank;
					break;
				}
			}

			if (selectedBank != null && (boundCard == null || checkCardBound(cardNo))) {
				startQuery(cardNo, true);
			} else {
				PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的已绑银行卡卡号", Toast.LENGTH_SHORT);
			}
		} else if (selectedBank != null) { // 没有银行列表时，按已选银行校验卡号长度
			if (selectedBank.getCardLength() == 0 || cardNo.length() == selectedBank.getCardLength()) {
				if (checkCardBound(cardNo)) {
					showBindFields();
				}
			} else {
				PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 查询银行资料，要素
	 * 
	 * @param cardNo
	 * @param isQuery
	 */
	private void queryBank(String cardNo, boolean isQuery) {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("card_no", cardNo);
			dataJson.put("oid_userno", this.userAccount.oidUserNo);
			dataJson.put("oid_partner", this.userAccount.oidPartner);
			dataJson.put("token", AccountHelper.getToken(this));
			dataJson.put("flag_query", isQuery ? "0" : "1");
			dataJson.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payProduct));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		queryTask = (BankQueryRequest) new BankQueryTask(FindPwdBindActivity.this, this, isQuery, cardNo)
				.execute(dataJson);
	}

	/** {@link #queryBank(String, boolean)}请求任务，保存起来以便中止 **/
	BankQueryRequest queryTask;

	/** 从Intent读取已绑定银行卡，设置卡号提示 **/
	private void readIntentData() {
		boundCard = getIntent().getParcelableExtra("bankcard");

		if (boundCard != null) {
			// Any card type other than "1" is labelled as debit; the hint reads bank name, type
			// and the stored tail in brackets.
			String type = "1".equals(boundCard.cardType) ? "信用卡" : "借记卡"; // 以已绑卡信息作为卡号提示
			String hint = boundCard.bankName + " " + type + "(" + boundCard.cardTail + ")";
			cardNoEdit.setHint(hint);

			selectedBank = new BankItem();
			selectedBank.setBankName(boundCard.bankName);
			selectedBank.setBankCode(boundCard.bankCode);
			selectedBank.setCardType(boundCard.cardType);

			// BankCard keeps the length as text; when it is empty or non-numeric selectedBank gets
			// no length.
			String len = boundCard.cardLength;
			if (!TextUtils.isEmpty(len) && PayStringUtil.isNumber(len)) 
				selectedBank.setCardLength(Integer.valueOf(len));
		}
		
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyboardThreshold = screenHeight / 3;
	}

	/**
	 * Takes the last four digits only of numbers longer than 10, so "1234567890123456" gives
	 * "3456" and a ten-digit number is rejected. With a bound card, bank code, tail and type must
	 * all match it. Without one, the number is refused if it matches any card in
	 * "binded_bankcards" by all three, and allowed when that list is missing or empty. Every false
	 * result shows a toast here.
	 */
	private boolean checkCardBound(String cardNo) {
		String digits = "";
		if (cardNo.length() > 10) {
			digits = cardNo.substring(cardNo.length() - 4, cardNo.length());
		}
		if (TextUtils.isEmpty(digits)) {
			PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
			return false;
		}

		if (selectedBank != null) {
			if (boundCard != null) {
				if (boundCard.bankCode.equals(selectedBank.getBankCode()) && boundCard.cardTail.equals(digits)
						&& boundCard.cardType.equals(selectedBank.getCardType())) {
					return true;
				} else {
					PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的已绑银行卡卡号", Toast.LENGTH_SHORT);
				}
			} else {
				// 已绑定列表
				ArrayList<BankCard> bindedCards = getIntent().getParcelableArrayListExtra("binded_bankcards");
				if (bindedCards != null && bindedCards.size() > 0) {
					for (int i = 0; i < bindedCards.size(); i++) {
						String otherDigits = bindedCards.get(i).cardTail;
						String otherBankCode = bindedCards.get(i).bankCode;
						String otherType = bindedCards.get(i).cardType;
						if (otherBankCode.equals(selectedBank.getBankCode()) && digits.equals(otherDigits) && otherType.equals(selectedBank.getCardType())) {
							PayToastUtil.show(FindPwdBindActivity.this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
							return false;
						}
					}
				}
				return true;
			}
		} else {
			PayToastUtil.show(FindPwdBindActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
		}
		return false;
	}

	/**
	 * 显示绑卡要素
	 */
	private void showBindFields() {
		if (TextUtils.isEmpty(bankPara) || bankPara.length() != 8) {
			if (selectedBank != null) {
				if ("0".equals(selectedBank.getCardType())) {
					bankPara = "11011001";
				} else {
					bankPara = "11011111";
				}
			} else {
				return;
			}
		}

		// 姓名、证件都显示
		usernameLayout.setVisibility(View.VISIBLE);
		idcardLayout.setVisibility(View.VISIBLE);

		// 首次需要清空
		if (firstFill) {
			usernameEdit.setText("");
			idcardEdit.setText("");
		}

		// 第五、六、七位：手机、CVV2、有效期
		if ('1' == bankPara.charAt(4)) {
			phoneLayout.setVisibility(View.VISIBLE);
			// The phone is emptied every time the row is shown, so a number typed for an earlier
			// card is not reused.
			phoneEdit.setText("");
		} else {
			phoneLayout.setVisibility(View.GONE);
		}

		if ('1' == bankPara.charAt(5)) {
			cvv2Layout.setVisibility(View.VISIBLE);
			cvv2Edit.setText("");
			this.cvv2Required = true;
		} else {
			cvv2Layout.setVisibility(View.GONE);
			this.cvv2Required = false;
		}

		if ('1' == bankPara.charAt(6)) {
			validityLayout.setVisibility(View.VISIBLE);
			// Each showing resets the validity to the current month and year.
			year = DateUtil.getCurrentYear();
			month = DateUtil.getCurrentMonth();
			validityText.setText(month + "月/" + year + "年");
			this.validityRequired = true;
		} else {
			validityLayout.setVisibility(View.GONE);
			this.validityRequired = false;
		}

		// 验证码、协议、下一步
		verifyCodeLayout.setVisibility(View.VISIBLE);
		verifyCodeEdit.setText("");
		protocolLayout.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		firstFill = false;

		fieldsVisible = true;
	}

	/**
	 * 发送验证码
	 */
	private void sendSms() {
		if (!checkBindInput()) {
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("oid_partner", userAccount.oidPartner);
			param.put("token", AccountHelper.getToken(this));
			param.put("oid_userno", userAccount.oidUserNo);
			param.put("card_no", cardNoEdit.getText().toString().replace(" ", ""));
			param.put("bind_mob", phoneEdit.getText().toString().replace(" ", ""));
			param.put("acct_name", accountName);
			param.put("id_type", "0");
			param.put("id_no", idNo);

			if (validityRequired) {
				// ExpiryFormatter takes the month first, then the year.
				param.put("vali_date", ExpiryFormatter.format(month, year));
			}

			if (cvv2Required) {
				param.put("cvv2", cvv2Edit.getText().toString().trim());
			}

			if (selectedBank == null) {
				PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
				return;
			}
			param.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payProduct, selectedBank.getCardType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The countdown below starts as soon as the request is fired, whatever its reply.
		new SmsRequestTask(this, this, R.string.agg_processing).execute(param);

		// The countdown is started only after the SMS request has been fired, with a fresh listener
		// each time.
		if (smsCountdown != null) {
			smsCountdown.setListener(new SmsCountdownCallback(this));
			smsCountdown.start();
		}
	}

	/**
	 * 提交绑定
	 */
	private void submitBind() {
		if (!checkSmsInput()) {
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("oid_partner", userAccount.oidPartner);
			param.put("token", AccountHelper.getToken(this));
			param.put("oid_userno", userAccount.oidUserNo);
			param.put("sms_token", AccountHelper.getSmsToken(this));
			param.put("verify_code", verifyCodeEdit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new BindSubmitTask(FindPwdBindActivity.this, this, R.string.agg_processing).execute(param);
	}
	

	/**
	 * 验证卡号及绑卡要素输入
	 */
	private boolean checkBindInput() {
		String cardNo = cardNoEdit.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(cardNo) || cardNo.length() < 13 || cardNo.length() > 19) {
			PayToastUtil.show(this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
			return false;
		}
		if (usernameLayout.getVisibility() == View.VISIBLE) {
			String name = usernameEdit.getText().toString().replace(" ", "");
			if (!name.contains("*")) { // 用户没有编辑
				accountName = name;
			}
			if (TextUtils.isEmpty(accountName) || !PayStringUtil.isValidName(accountName)) {
				PayToastUtil.show(this, "请输入正确的姓名", Toast.LENGTH_SHORT);
				return false;
			}
		}

		if (idcardLayout.getVisibility() == View.VISIBLE) {
			String idCard = idcardEdit.getText().toString().replace(" ", "");
			if (!idCard.contains("*")) { // 用户没有编辑
				idNo = idCard;
			}
			if (TextUtils.isEmpty(idNo) || !IdCardValidator.isValid(idNo)) { 
				PayToastUtil.show(this, "请输入正确的证件号码", Toast.LENGTH_SHORT);
				return false;
			}
		}

		// 手机、CVV2、有效期
		if (phoneLayout.getVisibility() == View.VISIBLE) {
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone) || !PayStringUtil.isMobileNumber(phone)) {
				PayToastUtil.show(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
				return false;
			}
		}

		if (cvv2Layout.getVisibility() == View.VISIBLE) {
			String cvv2 = cvv2Edit.getText().toString().replace(" ", "");
			// Only the length is checked: exactly three characters once spaces are removed.
			if (TextUtils.isEmpty(cvv2) || cvv2.length() != 3) {
				PayToastUtil.show(this, "请输入正确的CVV2", Toast.LENGTH_SHORT);
				return false;
			}
		}

		if (validityLayout.getVisibility() == View.VISIBLE) {
			// 不用校验
		}
		return true;
	}

	/**
	 * Checks run in order: an SMS was requested, every bind field, the code (at least four
	 * characters, so "123" fails), then the agreement box.
	 */
	private boolean checkSmsInput() {
		if (!smsSent) {
			PayToastUtil.show(this, "请先获取短信验证码", Toast.LENGTH_SHORT);
			return false;
		} else if (!checkBindInput()) {
			return false;
		} else if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
			String code = verifyCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				PayToastUtil.show(this, "请输入短信验证码", Toast.LENGTH_SHORT);
				return false;
			} else if (code.length() < 4) {
				PayToastUtil.show(this, "短信验证码最小长度为4位", Toast.LENGTH_SHORT);
				return false;
			}
		}
		if (protocolLayout.getVisibility() == View.VISIBLE) {
			if (!agreeCheck.isChecked()) {
				PayToastUtil.show(this, "请同意服务协议", Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}

	/**
	 * Hides every input row and cancels any pending query. Clearing lastQueryCardNo and
	 * lastBankCardNo lets startQuery run again for the same number; bankPara and selectedBank are
	 * left as they are.
	 */
	final void resetFields() {
		// 所有验证要素隐藏
		bankBelongLayout.setVisibility(View.GONE);
		bankSelectLayout.setVisibility(View.GONE);

		usernameLayout.setVisibility(View.GONE);
		idcardLayout.setVisibility(View.GONE);
		validityLayout.setVisibility(View.GONE);
		cvv2Layout.setVisibility(View.GONE);

		phoneLayout.setVisibility(View.GONE);
		verifyCodeLayout.setVisibility(View.GONE);
		protocolLayout.setVisibility(View.GONE);

		nextButton.setVisibility(View.GONE);

		fieldsVisible = false;

		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}

		lastQueryCardNo = "";
		lastBankCardNo = "";
	}

	/**
	 * 显示持卡人姓名说明对话框
	 */
	private void showCardholderExplain() {
		DialogHelper.showExplain(FindPwdBindActivity.this, R.string.agg_cardholder_explain, null, explainListener, R.string.agg_cardholder_explain_title);
	}

	/**
	 * 显示银行卡有效期说明对话框
	 */
	private void showValidityExplain() {
		DialogHelper.showExplain(FindPwdBindActivity.this, R.string.agg_validity_explain, null, explainListener, R.string.agg_validity_explain_title);
	}

	/**
	 * 显示CVV2说明对话框
	 */
	private void showCvv2Explain() {
		DialogHelper.showExplain(FindPwdBindActivity.this, R.string.agg_CVV2_explain, null, explainListener, R.string.agg_CVV2_explain_title);
	}

	// 有效期
	int year;
	int month;
	
	/**
	 * The picker opens on the stored month and year.
	 */
	private void pickValidity() {
		
		ExpiryPickerDialog.show(this, year, month, new ValidityPickCallback(this));
	}

	/**
	 * onLayoutChange re-checks the card number only while this is true.
	 */
	boolean layoutListening = false;

	/**
	 * @param cardNo
	 *          没有空格的银行卡号码
	 * @param isDelay
	 */

	public void startQuery(String cardNo, boolean isDelay) {
		if (queryTask != null && queryTask.cardNo.equals(cardNo)) {
			return;
		}
		if (!isDelay) {
			if (lastQueryCardNo != null && lastQueryCardNo.equals(cardNo)) {
				return;
			}
		}
		if (isDelay) {
			if (lastBankCardNo != null && lastBankCardNo.equals(cardNo))
				return;
		}

		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}

		queryBank(cardNo, isDelay);
	}
	

	/**
	 * When the screen started with this code returns RESULT_OK, this one passes RESULT_OK on and
	 * closes.
	 */
	public static final int REQUEST_CODE_BACK = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BACK) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.iv_username_info == v.getId() || R.id.iv_idcard_info == v.getId()) {
			showCardholderExplain();
		} else if (R.id.iv_validity_info == v.getId()) {
			showValidityExplain();
		} else if (R.id.iv_cvv2_info == v.getId()) {
			showCvv2Explain();
		} else if (R.id.tv_validity == v.getId()) {
			pickValidity();
		} else if (R.id.bt_obtain_sms == v.getId()) {
			sendSms();
		} else if (R.id.bt_next == v.getId()) {
			submitBind();
		} else if (R.id.tv_service_protocol == v.getId()) {
			BankProtocolDialog dlg = new BankProtocolDialog(this, bankCode);
			dlg.show();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agg_activity_find_pwd_bind);
		setTitle(R.string.agg_find_pwd);
		userAccount = AccountHelper.getOrderInfo(this);
		initViews();
		bindListeners();
		readIntentData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is cancelled only if it has not finished, so it does not keep running after
		// the activity is gone.
		cancelSmsCountdown();
	}

	/**
	 * A root bottom that grows by more than the threshold is read as the keyboard closing and
	 * re-runs the card check; with a 640 threshold, a bottom going from 1200 to 1900 (700)
	 * triggers it. A shrink does nothing, and a zero bottom on either side is ignored.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// 键盘收起时，按当前卡号重新处理
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
			if (layoutListening) {
				onCardNoChanged(cardNoEdit.getText().toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The root layout is given this listener on every resume.
		rootLayout.addOnLayoutChangeListener(this);
	}

	/**
	 * Cancels only a countdown that is still running; calling it with none running has no effect.
	 */
	final void cancelSmsCountdown() {
		if (smsCountdown != null) {
			if (!smsCountdown.isFinished()) {
				smsCountdown.cancel();
			}
		}
	}
	
	
	private boolean firstFill = true;
	private boolean validityRequired = false; // 是否需要输入有效期
	private boolean cvv2Required = false; // 是否需要输入CVV2
	/**
	 * Compared by startQuery to skip a repeat query; resetFields empties both.
	 */
	String lastQueryCardNo = "";
	String lastBankCardNo = "";
	private boolean fieldsVisible = false;
	/**
	 * Keep the last unmasked name and ID typed, so a masked prefill can still be sent.
	 */
	String accountName = "";
	String idNo = "";
	
	// 银行列表
	List<BankItem> bankList;
	private int screenHeight = 0;
	
	private View bankBelongLayout;
	private View bankSelectLayout;

	
	private View validityLayout; // 有效期布局
	private View cvv2Layout; // CVV2布局

	private View phoneLayout;
	private View verifyCodeLayout;
	private View protocolLayout;
	
}
