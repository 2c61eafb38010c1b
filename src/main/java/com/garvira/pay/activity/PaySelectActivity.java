/*
 * Shows the goods name and amount, lets the user pay from balance or by bank card, and starts the
 * payment. The entrance_type extra picks the first mode: 2 shows the balance and 1 shows the first
 * card passed in. payType (1 balance, 2 card) is shared by the display, the card selector and
 * goPay. goPay checks the balance, then either submits a card payment directly when pwdStatus is
 * "0" or opens PayPwdActivity with request code 1. onActivityResult relays success and closes,
 * except after a password retrieval, which is flagged so that onResume requeries the cards.
 */
package com.garvira.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.pay.R;
import com.garvira.pay.selection.card.BankCardItem;
import com.garvira.pay.cache.PayCache.GoodsInfo;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.widget.CardSelectDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends BaseActivity implements View.OnClickListener {

	private View payLayout;
	View balanceLayout;
	View bankCardLayout;

	private TextView goodsNameText;
	private TextView moneyText;

	TextView balanceText;

	TextView bankNameText;
	TextView cardTailText;

	private ImageView balanceArrowImage;
	private Button payButton;

	OrderInfo userInfo;

	private TextView declarationText;

	/**
	 * Read from the intent in initViews; defaults to 1 when the extra is absent.
	 */
	private int entranceType;

	/**
	 * Null until showBankCards gets a non-empty list; then it holds the first card.
	 */
	BankCardItem selectedCard = null;

	/**
	 * 1 pays from balance, 2 by card; showBankCards switches it to 2 when it gets at least one
	 * card.
	 */
	int payType = 1;
	/**
	 * Set in onActivityResult when PayPwdActivity returns type "findPwd"; refreshPayType reads it
	 * on resume.
	 */
	private boolean pwdResetDone = false;

	private void initViews() {

		goodsNameText = findViewById(R.id.tv_name_goods);
		goodsNameText.setText(GoodsInfo.getGoodsName());

		moneyText = findViewById(R.id.tv_money);

		// The shown amount comes from GoodsInfo, while goPay checks and sends the intent's
		// money_order.
		moneyText.setText("￥" + GoodsInfo.getMoneyOrder());

		bankNameText = findViewById(R.id.tv_bankcard_bank_name);
		cardTailText = findViewById(R.id.tv_bankcard_tail);

		payLayout = findViewById(R.id.layout_pay_select);
		bankCardLayout = findViewById(R.id.layout_bankcard_select);
		balanceLayout = findViewById(R.id.layout_balance);
		payButton = findViewById(R.id.bt_pay);

		declarationText = findViewById(R.id.tv_select_declaration);
		entranceType = getIntent().getIntExtra("entrance_type", 1);

		// Balance mode. If bindFlag is "1" and userType is not "INDIVIDUAL_BUSINESSES", the arrow
		// is hidden and the pay-method row is disabled, so tapping it does not run queryBankCards.
		if (entranceType == 2) {
			payType = 1;
			balanceLayout.setVisibility(View.VISIBLE);
			bankCardLayout.setVisibility(View.GONE);

			balanceText = findViewById(R.id.tv_payment_balance);
			balanceText.setText(getString(R.string.agg_pay_balance, this.userInfo.balance));
			declarationText.setText(R.string.agg_llwallet);
			if ("1".equals(userInfo.bindFlag) && !"INDIVIDUAL_BUSINESSES".equals(userInfo.userType)) {
 				balanceArrowImage = findViewById(R.id.iv_balance_arrow_right);
				balanceArrowImage.setVisibility(View.GONE);
				payLayout.setEnabled(false);
			}
		} else if (entranceType == 1) {
			// Card mode. With a missing or empty list, showBankCards returns early, leaving the
			// layouts untouched and payType at 1.
			ArrayList<BankCard> cards = getIntent().getParcelableArrayListExtra("bankcards");
			showBankCards(cards);
		}

	}

	void showBankCards(ArrayList<BankCard> cards) {
		if ((cards == null) || (cards.size() == 0)) {
			return;
		}
		payType = 2;
		balanceLayout.setVisibility(View.GONE);
		bankCardLayout.setVisibility(View.VISIBLE);

		// Always preselects the first card in the list.
		this.selectedCard = new BankCardItem(BankCardItem.TYPE_CARD, cards.get(0));

		bankNameText.setText(this.selectedCard.getCard().bankName);
		cardTailText.setText("尾号：" + this.selectedCard.getCard().cardTail);
		declarationText.setText(R.string.agg_pay_bank_card);
	}

	/**
	 * Only entrance types 1 and 2 open the dialog; any other type returns without showing it. In
	 * mode 2 the dialog also gets the balance text and supportBalance true, so balance can be
	 * chosen there.
	 */
	void showCardSelector(List<BankCard> cards) {

		CardSelectCallback callback = new CardSelectCallback(this);
		String balanceStr = "";
		BankCardItem selected = null;

		boolean supportBalance = false;

		if (entranceType == 1) {
			selected = this.selectedCard;
		} else if (entranceType == 2) {
			selected = this.selectedCard;
			balanceStr = this.userInfo.balance;
			supportBalance = true;
		} else {
			return;
		}

		CardSelectDialog.show(this, cards, selected, callback, balanceStr, supportBalance);
	}

	/**
	 * Runs on every onResume, including right after onCreate. In balance mode it redraws what
	 * initViews drew; in card mode it requeries the cards only once a password retrieval has been
	 * reported.
	 */
	private void refreshPayType() {
		if (payType == 1) {
			balanceLayout.setVisibility(View.VISIBLE);
			bankCardLayout.setVisibility(View.GONE);

			balanceText = findViewById(R.id.tv_payment_balance);
			balanceText.setText(getString(R.string.agg_pay_balance, this.userInfo.balance));
			declarationText.setText(R.string.agg_llwallet);
			if ("1".equals(userInfo.bindFlag) && !"INDIVIDUAL_BUSINESSES".equals(userInfo.userType)) {
 				balanceArrowImage = findViewById(R.id.iv_balance_arrow_right);
				balanceArrowImage.setVisibility(View.GONE);
				payLayout.setEnabled(false);
			}
		} else if (payType == 2) {
			if (this.pwdResetDone) {
				requeryBankCards();
			}
		}
	}

	/**
	 * Sends the same fields as queryBankCards but uses a fresh copy of the account data and a
	 * CardRequeryTask.
	 */
	private void requeryBankCards() {
		OrderInfo userinfo = AccountHelper.getUserInfo(this);
		JSONObject queryParam = new JSONObject();

		try {
			queryParam.put("oid_partner", userinfo.oidPartner);

			queryParam.put("token", AccountHelper.getToken(this));

			queryParam.put("oid_userno", userinfo.oidUserNo);

			queryParam.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payTypes));

			queryParam.put("offset", "0");
			queryParam.put("maxrecordes", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CardRequeryTask queryTask = new CardRequeryTask(this, this, R.string.agg_processing);
		queryTask.execute(queryParam);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agg_activity_pay_select);
		setTitle(R.string.agg_title);

		userInfo = AccountHelper.getUserInfo(this);

		initViews();
		setListeners();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the PayPwdActivity started in goPay.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			// A result carrying data means the password was reset; stay on this page
			if (data != null) {
				// Any non-null data returns here whatever its type; only "findPwd" sets the flag.
				String dataString = data.getStringExtra("type");
				if ("findPwd".equals(dataString)) {
					this.pwdResetDone = true;
				}
				return;
			}
			// A plain success with no data is passed up, and the page closes.
			setResult(RESULT_OK);
		} else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
		} else if ((requestCode == 3) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
		} else {
			return;
		}

		finish();
	}

	private void setListeners() {
		setBackCallback(new PaySelectBackCallback(this));
		payLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	private void goPay() {
		Intent intent = new Intent();
		String money_order = getIntent().getStringExtra("money_order");
		// Compared as BigDecimal: an amount of 10.50 against a balance of 10.5 compares equal and
		// is allowed, while 10.51 shows the balance toast.
		BigDecimal payCount = new BigDecimal(money_order);
		// An empty balance skips the check entirely.
		if ((payType == 1) && (!TextUtils.isEmpty(userInfo.balance))) {
			if (payCount.compareTo(new BigDecimal(userInfo.balance)) > 0) {
				showBalanceNotEnough();
				return;
			}
		}

		// For a card payment, pwdStatus "0" skips the password page and submits it from here.
		if ("0".equals(userInfo.pwdStatus) && payType == 2) {
			payByBankCard();
		} else {
			// PayPwdActivity reads these extras. The card is added only for payType 2, the case in
			// which that page reads "bankcard".
			intent.putExtra("no_order", getIntent().getStringExtra("no_order"));
			intent.putExtra("money_order", money_order);
			intent.putExtra("payType", payType);
			if (payType == 2) {
				intent.putExtra("bankcard", selectedCard.getCard());
			}
			intent.setClass(this, PayPwdActivity.class);
			// Request code 1 is the case that onActivityResult handles, including the "findPwd"
			// return.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Builds the same card fields as PayPwdActivity.payWithBankCard but with no pwd_pay. acct_name
	 * and id_no are added only when non-empty.
	 */
	private void payByBankCard() {

		JSONObject requestParam = new JSONObject();
		BankCard card = this.selectedCard.getCard();

		String noOrder = getIntent().getStringExtra("no_order");
		String moneyOrder = getIntent().getStringExtra("money_order");
		try {
			requestParam.put("oid_partner", userInfo.oidPartner);

			requestParam.put("token",  AccountHelper.getToken(this));

			requestParam.put("oid_userno", userInfo.oidUserNo);

			requestParam.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payTypes, card.cardType));

			requestParam.put("no_order", noOrder);
			requestParam.put("money_order", moneyOrder);

			requestParam.put("card_no", card.cardNo);
			requestParam.put("id_type", "0");

			requestParam.put("bank_code", card.bankCode);
			requestParam.put("bind_mob", card.bindMob);
			requestParam.put("vali_date", card.valiDate);
			requestParam.put("cvv2", card.cvv2);

			requestParam.put("no_agree", card.noAgree);

			if(!TextUtils.isEmpty(userInfo.acctName)){
				requestParam.put("acct_name", userInfo.acctName);
 			} 
			if(!TextUtils.isEmpty(userInfo.idNo)){
				requestParam.put("id_no", userInfo.idNo);
 			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The task also gets the order number, amount and card besides the request.
		NoPwdCardPayTask payTask = new NoPwdCardPayTask(this, this, R.string.agg_processing, noOrder, moneyOrder, card);
		payTask.execute(requestParam);
	}

	/**
	 * Runs when the pay-method row is tapped; the response is handled by PayTypeQueryTask.
	 */
	private void queryBankCards() {

		JSONObject queryParam = new JSONObject();

		try {
			queryParam.put("oid_partner", userInfo.oidPartner);

			queryParam.put("token",  AccountHelper.getToken(this));

			queryParam.put("oid_userno", userInfo.oidUserNo);

			queryParam.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payTypes));

			queryParam.put("offset", "0");
			queryParam.put("maxrecordes", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PayTypeQueryTask queryTask = new PayTypeQueryTask(this, this, R.string.agg_processing);
		queryTask.execute(queryParam);
	}

	private void showBalanceNotEnough() {
		// The toast shows the available balance in yuan rather than the shortfall.
		String msg = "可用余额:" + this.userInfo.balance + "元";
		PayToastUtil.show(this, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		if (R.id.bt_pay == v.getId()) {
			goPay();
		} else if (R.id.layout_pay_select == v.getId()) {
			queryBankCards();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPayType();
	}
}
