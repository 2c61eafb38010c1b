/*
 * Collects bank card details to sign a card for the current order, revealing form sections step by
 * step. Once the typed digits match a card length from the fetched bank list, a bank query runs.
 * applyBankInfo then sets the chosen bank and an eight-character field mask. From that mask,
 * showFieldsForBank decides which inputs appear and which values are sent. Obtaining an SMS
 * validates the card fields, posts a sign request and starts a countdown. Next checks everything
 * again, plus the code and agreement, and posts a verify request. Helper listeners, timers and
 * tasks are built with a reference to this activity.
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
import com.garvira.pay.cache.PayCache;
import com.garvira.pay.model.BankItem;
import com.garvira.pay.model.OrderInfo;
import com.garvira.pay.net.BankQueryRequest;
import com.garvira.pay.util.SmsCountdown;
import com.garvira.pay.util.BankProtocolDialog;
import com.garvira.pay.util.DateUtil;
import com.garvira.pay.util.ExpiryFormatter;
import com.garvira.pay.util.IdCardValidator;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.PayTypeUtil;
import com.garvira.pay.util.PayToastUtil;
import com.garvira.pay.util.session.AccountHelper;
import com.garvira.pay.widget.DialogHelper;
import com.garvira.pay.widget.ExpiryPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySignActivity extends BaseActivity
        implements View.OnClickListener, View.OnLayoutChangeListener {
    Button obtainSmsButton;
    private View rootLayout;
    /**
     * Shared with the card number field only, attached in bindListeners.
     */
    TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
    private TextWatcher textWatcher = new CardNoTextWatcher(this);
    /**
     * Set true at the end of showFieldsForBank and false in resetForm.
     */
    private boolean fieldsShown = false;
    /**
     * Cleared whenever the card number changes; validateSmsFields refuses to submit while it is
     * false.
     */
    boolean smsSent = false;
    EditText cardNoEdit;
    private EditText verifyCodeEdit;
    private View bankBelongLayout, bankSelectLayout, usernameLayout, idCardLayout,
            validityLayout, cvv2Layout, phoneLayout, verifyCodeLayout, protocolLayout;
    private TextView selectedBankNameView;
    private TextView goodsNameView, moneyView, protocolView;
    private SmsCountdown smsTimer;
    /**
     * Null until handleBankList first runs; afterwards a list, possibly empty, whose card lengths
     * onCardNoChanged matches against the typed digit count.
     */
    List<BankItem> bankList;
    /**
     * Set by length match in onCardNoChanged or rebuilt in applyBankInfo; its card type picks the
     * default mask and the sign pay type, and its bank code goes into the sign request and the
     * protocol dialog.
     */
    private BankItem selectedBank;
    EditText cardholderEdit, idCardEdit;// 持卡人姓名，身份证号
    TextView validityView;
    private EditText phoneEdit, cvv2Edit;
    /**
     * The in-flight bank query, kept so queryBankByCard and resetForm can cancel it.
     */
    BankQueryRequest queryTask;
    private CheckBox agreeCheckBox;
    private ImageView usernameInfoIcon, idCardInfoIcon,
            bankInfoIcon, validityInfoIcon, cvv2InfoIcon;
    private Button nextButton;
    private OrderInfo orderInfo;
    /**
     * True only until the first showFieldsForBank, so only the first reveal blanks the name and ID
     * inputs; later reveals keep what the user typed.
     */
    private boolean resetFields = true;
    /**
     * Space-free card number last handled; onCardNoChanged returns early on a repeat, so repeated
     * events do not wipe the phone and code fields again.
     */
    private String lastCardNo = "";
    /**
     * Real values sent in the request; when an input shows masked text containing '*', validation
     * keeps these instead of the displayed text.
     */
    String holderName = "";
    String idNumber = "";
    /**
     * Position 1 is name, 3 is ID number, 4 is phone, 5 is CVV2 and 6 is expiry, with '1' meaning
     * used. For example "11011001" uses name, ID and phone but not CVV2 or expiry.
     */
    String fieldMask;// field visibility mask, from bank_para or a default
    /**
     * Default to the current month and year; sent via ExpiryFormatter when the mask asks for
     * expiry.
     */
    int expiryMonth, expiryYear;
    /**
     * keyboardThreshold is one third of the display height; a layout bottom moving by more than
     * that is treated as the soft keyboard opening or closing.
     */
    private int displayHeight = 0, keyboardThreshold = 0;
    /**
     * When true, a detected keyboard close re-runs onCardNoChanged on the current text.
     */
    boolean awaitingKeyboard = false;// flag to mark awaiting keyboard state
    View.OnFocusChangeListener focusListener = new FocusListener(this);
    /**
     * Dedupe keys for queryBankByCard: lastCardQuery is compared for manual queries and
     * lastBankQuery for automatic ones; resetForm blanks both.
     */
    String lastCardQuery = "";
    String lastBankQuery = "";

    /**
     * Binds views and fills the order name and amount from PayCache; must run after setContentView
     * and before bindListeners, which attaches to the views assigned here.
     */
    private void initViews() {
        // order info
        goodsNameView = findViewById(R.id.tv_name_goods);
        goodsNameView.setText(PayCache.GoodsInfo.getGoodsName());
        moneyView = findViewById(R.id.tv_money);
        moneyView.setText("￥" + PayCache.GoodsInfo.getMoney());

        cardNoEdit = findViewById(R.id.et_cardno);
        bankBelongLayout = findViewById(R.id.layout_bank_belong);
        bankSelectLayout = findViewById(R.id.layout_bank_select);
        usernameLayout = findViewById(R.id.layout_username);
        idCardLayout = findViewById(R.id.layout_idcard);
        validityLayout = findViewById(R.id.layout_card_validity);
        cvv2Layout = findViewById(R.id.layout_CVV2);
        phoneLayout = findViewById(R.id.layout_phone);
        verifyCodeLayout = findViewById(R.id.layout_verify_code);
        protocolLayout = findViewById(R.id.layout_service_protocol);
        selectedBankNameView = findViewById(R.id.tv_bank_name_selected);
        usernameInfoIcon = findViewById(R.id.iv_username_info);
        idCardInfoIcon = findViewById(R.id.iv_idcard_info);
        validityInfoIcon = findViewById(R.id.iv_validity_info);
        cvv2InfoIcon = findViewById(R.id.iv_cvv2_info);
        validityView = findViewById(R.id.tv_validity);
        // The expiry shows as month then year, e.g. 3 and 2025 render as "3月/2025年".
        expiryYear = DateUtil.getCurrentYear();
        expiryMonth = DateUtil.getCurrentMonth();
        validityView.setText(expiryMonth + "月/" + expiryYear + "年");

        bankInfoIcon = findViewById(R.id.iv_bank_info);
        nextButton = findViewById(R.id.bt_next);
        cardholderEdit = findViewById(R.id.et_username);
        idCardEdit = findViewById(R.id.et_idcard);
        cvv2Edit = findViewById(R.id.et_cvv2);
        phoneEdit = findViewById(R.id.et_phone);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        obtainSmsButton = findViewById(R.id.bt_obtain_sms);
        agreeCheckBox = findViewById(R.id.cb_agree_check);
        // The listener set here is replaced with a fresh one each time requestSms starts the
        // countdown.
        smsTimer = new SmsCountdown();
        smsTimer.setListener(new SmsTimerCallback(this));
        protocolView = findViewById(R.id.tv_service_protocol);
        rootLayout = findViewById(R.id.sign_root_layout);
    }

    /**
     * The one focus listener is shared by the card, name and ID inputs. Icons, the validity text
     * and both buttons all route through onClick.
     */
    private void bindListeners() {
        setPageCallback(new BankLookupCallback(this));
        cardNoEdit.addTextChangedListener(textWatcher);
        cardNoEdit.setOnEditorActionListener(editorActionListener);
        cardNoEdit.setOnFocusChangeListener(focusListener);
        cardholderEdit.setOnFocusChangeListener(focusListener);
        idCardEdit.setOnFocusChangeListener(focusListener);
        usernameInfoIcon.setOnClickListener(this);
        idCardInfoIcon.setOnClickListener(this);
        validityInfoIcon.setOnClickListener(this);
        cvv2InfoIcon.setOnClickListener(this);
        validityView.setOnClickListener(this);
        bankInfoIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        obtainSmsButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    // on card no. changed listener
    final void onCardNoChanged(String value) {
        // Spaces are stripped so "6222 0201 2345 6789" compares as 16 digits.
        String digits = value.replace(" ", "");
        if (lastCardNo.equals(digits))
            return;
        lastCardNo = digits;
        // Any new card number voids an earlier SMS: phone and code are cleared, the countdown
        // stops and a new code is required.
        this.smsSent = false;
        this.phoneEdit.setText("");
        this.verifyCodeEdit.setText("");
        this.cancelSmsTimer();
        // Picks the first list entry whose card length equals the digit count. If entries of 16
        // and 19 exist, 16 digits select the first 16-length bank, even when a later entry also
        // has length 16.
        if (this.bankList != null && this.bankList.size() > 0) {
            this.selectedBank = null;
            for (int i = 0; i < this.bankList.size(); i++) {
                BankItem item = this.bankList.get(i);
                if (digits.length() == item.getCardLength()) {
                    this.selectedBank = item;
                    break;
                }
            }
            // No length match means no query is sent.
            if (this.selectedBank == null) {
                PayToastUtil.show(this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
                return;
            }
            // 根据卡号获取银行信息
            this.queryBankByCard(digits, true);
            return;
        } else if (this.selectedBank != null) {
            if (digits.length() != this.selectedBank.getCardLength()) {
                PayToastUtil.show(this, "请输入有效的银行卡号", Toast.LENGTH_SHORT);
                return;
            } else {
                this.showFieldsForBank();
            }
        }
    }

    // query bank support card
    private void queryBank(String cardNo, boolean auto) {
        // flag_query is "0" for an automatic query and "1" for a manual one. A JSON failure only
        // prints, and the task still runs with whatever keys were set.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("card_no", cardNo);
            jsonObj.put("oid_userno", this.orderInfo.oidUserNo);
            jsonObj.put("oid_partner", this.orderInfo.oidPartner);
            jsonObj.put("token", AccountHelper.getToken(this));
            jsonObj.put("flag_query", auto ? "0" : "1");
            jsonObj.put("pay_type", PayTypeUtil.getPayType(OrderInfo.payProduct));
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        // Kept so a later query or resetForm can cancel it.
        this.queryTask = (BankQueryRequest) new QueryBankTask(this, this, auto, cardNo).execute(jsonObj);
    }

    // handle bank list
    void handleBankList(JSONObject response, boolean fail) {
        BankItem bankItem;
        // On failure the old list, mask and layouts are left untouched.
        if (fail) {
            PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
            return;
        }
        // The mask is blanked and the list replaced before parsing, so showFieldsForBank later
        // rebuilds a default mask unless applyBankInfo sets one.
        bankSelectLayout.setVisibility(View.GONE);
        this.bankBelongLayout.setVisibility(View.GONE);
        JSONArray banks = null;
        this.fieldMask = "";
        this.bankList = new ArrayList<>();
        try {
            // A missing bank_list gives an empty string, which JSONArray cannot parse, so banks
            // stays null and the busy toast appears.
            banks = new JSONArray(response.optString("bank_list"));
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        if (banks == null || banks.length() <= 0) {
            PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
            return;
        } else
            try {
                for (int i = 0; i < banks.length(); i++) {
                    JSONObject bankObj = banks.getJSONObject(i);
                    bankItem = new BankItem();
                    bankItem.setBankCode(bankObj.optString("bank_code"));
                    bankItem.setBankName(bankObj.optString("bank_name"));
                    bankItem.setCardType(bankObj.optString("card_type"));
                    String cardLenStr = bankObj.optString("card_length");
                    // Parsing stops at the first entry with an empty or non-numeric card_length,
                    // keeping the entries before it. For example, lengths "16", "19", "" leave two
                    // banks.
                    if (TextUtils.isEmpty(cardLenStr) || !PayStringUtil.isNumeric(cardLenStr)) {
                        PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
                        return;
                    }
                    bankItem.setCardLength(Integer.valueOf(cardLenStr).intValue());
                    this.bankList.add(bankItem);
                }
            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }
    }

    // read display height
    private void readDisplayHeight() {
        // For a 1920-pixel-tall display the threshold becomes 640.
        @SuppressWarnings("deprecation")
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        this.displayHeight = windowHeight;
        // set threshold to one third
        this.keyboardThreshold = displayHeight / 3;
    }

    // show fields for bank
    private void showFieldsForBank() {
        // A mask that is empty or not exactly 8 characters is rebuilt, which needs a chosen bank.
        // "normal" means identity is not skipped and userStatus is neither "1" nor "2". A debit
        // card (type "0") gets the variant without CVV2 and expiry. For example, normal with type
        // "1" gives "11011111".
        if (TextUtils.isEmpty(fieldMask) || fieldMask.length() != 8) {
            if (this.selectedBank == null) {
                return;
            }
            boolean normal = !this.orderInfo.skipIdentity
                    && !"1".equals(this.orderInfo.userStatus)
                    && !"2".equals(this.orderInfo.userStatus);
            boolean prop = "0".equals(selectedBank.getCardType());
            if (normal)
                this.fieldMask = prop ? "11011001" : "11011111";
            else
                this.fieldMask = prop ? "10001001" : "10001111";
        }
        // phone_no.
        if ('1' == fieldMask.charAt(4)) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneEdit.setText("");
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        // cvv2
        if ('1' == fieldMask.charAt(5))
        {
            cvv2Layout.setVisibility(View.VISIBLE);
            cvv2Edit.setText("");
        }
        else
        {
            cvv2Layout.setVisibility(View.GONE);
        }
        // validate date
        if ('1' == fieldMask.charAt(6))
        {
            validityLayout.setVisibility(View.VISIBLE);
            // Each reveal resets the expiry to the current month and year.
            expiryYear = DateUtil.getCurrentYear();
            expiryMonth = DateUtil.getCurrentMonth();
            validityView.setText(expiryMonth + "月/" + expiryYear + "年");
        }
        else
        {
            validityLayout.setVisibility(View.GONE);
        }
        // verify code
        verifyCodeLayout.setVisibility(View.VISIBLE);
        verifyCodeEdit.setText("");
        protocolLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.VISIBLE);
        idCardLayout.setVisibility(View.VISIBLE);
        if (this.resetFields)
        {
            this.cardholderEdit.setText("");
            this.idCardEdit.setText("");
        }
        boolean isVp = PayTypeUtil.getPayType(OrderInfo.payProduct).equals("D")
                || PayTypeUtil.getPayType(OrderInfo.payProduct).equals("M");
        // For userStatus "1" or "2", the bound name and ID are shown unmasked and locked.
        // holderName and idNumber are not set here; validation reads them from the inputs, which
        // contain no '*'.
        if ("1".equals(this.orderInfo.userStatus) || "2".equals(this.orderInfo.userStatus))
        {
            this.cardholderEdit.setText(this.orderInfo.boundName);
            this.cardholderEdit.setEnabled(false);
            this.idCardEdit.setText(this.orderInfo.boundIdNo);
            this.idCardEdit.setEnabled(false);
        }
        else if (isVp && "0".equals(this.orderInfo.userStatus))
        {
            if (!TextUtils.isEmpty(this.orderInfo.acctName))
            {
                String name = DateUtil.maskName(this.orderInfo.acctName);
                this.cardholderEdit.setText(name);
                this.cardholderEdit.setEnabled(false);
                this.holderName = this.orderInfo.acctName;
            }
            if (!TextUtils.isEmpty(this.orderInfo.idNo))
            {
                String idNo = DateUtil.maskIdNo(this.orderInfo.idNo);
                this.idCardEdit.setText(idNo);
                this.idCardEdit.setEnabled(false);
                this.idNumber = this.orderInfo.idNo;
            }
        }
        else
        {
            // Masked values are prefilled but stay editable; if the user retypes them without '*',
            // validation takes the typed text instead.
            if (!TextUtils.isEmpty(this.orderInfo.acctName))
            {
                String name = DateUtil.maskName(this.orderInfo.acctName);
                this.cardholderEdit.setText(name);
                this.holderName = this.orderInfo.acctName;
            }
            if (!TextUtils.isEmpty(this.orderInfo.idNo))
            {
                String idNo = DateUtil.maskIdNo(this.orderInfo.idNo);
                this.idCardEdit.setText(idNo);
                this.idNumber = this.orderInfo.idNo;
            }
        }
        this.resetFields = false;
        this.fieldsShown = true;
    }

    // request sms
    private void requestSms()
    {
        // Validation runs first and shows its own toast. A missing bank also aborts before any
        // request is sent.
        if (!validateCardFields())
        {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("oid_partner", this.orderInfo.oidPartner);
            jsonObj.put("token", AccountHelper.getToken(this));
            jsonObj.put("oid_userno", orderInfo.oidUserNo);
            if (this.selectedBank == null)
            {
                PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
                return;
            }
            jsonObj.put("pay_type",
                    PayTypeUtil.getSignPayType(OrderInfo.payProduct, this.selectedBank.getCardType()));
            // Order number and amount come from intent extras, not from orderInfo.
            String orderNo = this.getIntent().getStringExtra("no_order");
            String orderAmount = this.getIntent().getStringExtra("money_order");
            jsonObj.put("no_order", orderNo);
            jsonObj.put("money_order", orderAmount);
            jsonObj.put("card_no", this.cardNoEdit.getText().toString()
                    .replace(" ", ""));
            // acct_name
            if ('1' == fieldMask.charAt(1) && this.usernameLayout.getVisibility() == View.VISIBLE)
            {
                jsonObj.put("acct_name", this.holderName);
            }
            jsonObj.put("id_type", "0");// id_type固定值
            // id_no
            if ('1' == fieldMask.charAt(3) && this.idCardLayout.getVisibility() == View.VISIBLE)
            {
                jsonObj.put("id_no", this.idNumber);
            }
            jsonObj.put("bank_code", this.selectedBank.getBankCode());
            jsonObj.put("bind_mob", this.phoneEdit.getText().toString().trim());
            // vali_date
            if ('1' == fieldMask.charAt(6))
            {
                jsonObj.put("vali_date", ExpiryFormatter.format(expiryMonth, expiryYear));
            }
            // cvv2
            if ('1' == fieldMask.charAt(5))
            {
                jsonObj.put("cvv2", this.cvv2Edit.getText().toString().trim());
            }
        }
        catch (JSONException e)
        {
            // ignore
            e.printStackTrace();
        }
        // The countdown starts as soon as the task is launched, without waiting for its result,
        // and gets a fresh callback each time.
        new SignRequestTask(this, this, R.string.agg_processing).execute(jsonObj);
        if (this.smsTimer != null)
        {
            this.smsTimer.setListener(new SmsTimerCallback(this));
            this.smsTimer.start();
        }
    }

    // submit sign
    private void submitSign()
    {
        // validateSmsFields also re-checks all card fields, so editing them after the SMS is still
        // caught here.
        if (!this.validateSmsFields())
        {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        String orderNo = this.getIntent().getStringExtra("no_order");
        String orderAmount = this.getIntent().getStringExtra("money_order");
        try
        {
            jsonObj.put("oid_partner", this.orderInfo.oidPartner);
            jsonObj.put("token", AccountHelper.getToken(this));
            jsonObj.put("oid_userno", this.orderInfo.oidUserNo);
            // The SMS token is read from AccountHelper rather than from this screen.
            jsonObj.put("sms_token", AccountHelper.getSmsToken(this));
            jsonObj.put("no_order", orderNo);
            jsonObj.put("money_order", orderAmount);
            jsonObj.put("verify_code", this.verifyCodeEdit.getText().toString().trim());
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }
        new VerifyRequestTask(this, this, R.string.agg_processing).execute(jsonObj);
    }

    // validate card fields
    private boolean validateCardFields() {
        // Checks run in order and only the first failure is toasted. Positions 1 and 3 of
        // fieldMask are read, so a mask must already be set by showFieldsForBank or applyBankInfo.
        String msg = "";
        String cardNo = this.cardNoEdit.getText().toString().replace(" ", "");
        // Card numbers must be 13 to 19 digits after removing spaces; for example, 12 digits fail.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() < 13 || cardNo.length() > 19) {
            msg = "请输入有效的银行卡号";
        } else if ('1' == fieldMask.charAt(1) && this.usernameLayout.getVisibility() == View.VISIBLE) {
            String holderName = this.cardholderEdit.getText().toString().replace(" ", "");
            // if contains '*', hidden name, do not assign to this.holderName
            if (!holderName.contains("*")) {
                this.holderName = holderName;
            }
            if (TextUtils.isEmpty(this.holderName) || !PayStringUtil.isValidName(this.holderName)) {
                msg = "请输入正确的姓名";
            }
        }

        if (TextUtils.isEmpty(msg) && ('1' == fieldMask.charAt(3) && this.idCardLayout.getVisibility() == View.VISIBLE)){
            String idNumber = this.idCardEdit.getText().toString().replace(" ", "");
            // Same masking rule as the name: '*' keeps the stored ID, and anything else replaces
            // it.
            if (!idNumber.contains("*"))
            {
                this.idNumber = idNumber;
            }
            if (TextUtils.isEmpty(this.idNumber) || !IdCardValidator.isValid(this.idNumber))
            {
                msg = "请输入正确的证件号码";
            }

        }
        if (TextUtils.isEmpty(msg) && this.phoneLayout.getVisibility() == View.VISIBLE) {
            String mobile = this.phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile) || !PayStringUtil.isValidMobile(mobile)) {
                msg = "请输入正确的手机号";
            }
        }

        if (TextUtils.isEmpty(msg) && this.cvv2Layout.getVisibility() == View.VISIBLE) {
            String cvv2 = this.cvv2Edit.getText().toString().replace(" ", "");
            // CVV2 must be exactly 3 characters after removing spaces.
            if (TextUtils.isEmpty(cvv2) || cvv2.length() != 3) {
                msg = "请输入正确的CVV2";
            }
        }

        // No check is made here, since the picker only yields month and year values.
        if (TextUtils.isEmpty(msg) && this.validityLayout.getVisibility() == View.VISIBLE) {
            // pick expiry date, cannot be wrong
        }

        if (TextUtils.isEmpty(msg)) {
            return true;
        }

        PayToastUtil.show(this, msg, Toast.LENGTH_SHORT);
        return false;
    }

    // validate sms fields
    private boolean validateSmsFields() {
        String msg = "";
        // Order: SMS requested, then card fields, then code of at least 4 characters, then the
        // agreement checkbox if its section is shown.
        if (!this.smsSent) {
            msg = "请先获取短信验证码";
        } else if (!this.validateCardFields()) {
            return false;
        } else if (this.verifyCodeLayout.getVisibility() == View.VISIBLE) {
            String verifyCode = this.verifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                msg = "请输入短信验证码";
            } else if (verifyCode.length() < 4) {
                msg = "短信验证码最小长度为4位";
            }
        }

        if (TextUtils.isEmpty(msg)
                && this.protocolLayout.getVisibility() == View.VISIBLE
                && !this.agreeCheckBox.isChecked()) {
            msg = "请同意服务协议";
        }

        if (TextUtils.isEmpty(msg)) {
            return true;
        }

        PayToastUtil.show(this, msg, Toast.LENGTH_SHORT);
        return false;
    }

    // reset form
    final void resetForm() {
        // Hides every dynamic section, stops the countdown, cancels any pending query and blanks
        // the dedupe keys so the same card can be queried again. The chosen bank, the list, the
        // mask and the typed text are kept.
        bankBelongLayout.setVisibility(View.GONE);
        bankSelectLayout.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.GONE);
        idCardLayout.setVisibility(View.GONE);
        validityLayout.setVisibility(View.GONE);
        cvv2Layout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        protocolLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        this.cancelSmsTimer();
        this.fieldsShown = false;
        if (this.queryTask != null)
        {
            this.queryTask.cancel(true);
            this.queryTask = null;
        }
        this.lastCardQuery = "";
        this.lastBankQuery = "";
    }

    // cancel timer
    final void cancelSmsTimer()
    {
        // Does nothing when there is no timer or it has already finished, so it can be called
        // repeatedly.
        if (smsTimer == null || smsTimer.isFinished())
        {
            return;
        }
        this.smsTimer.stop();
    }

    // holder name info
    private void showHolderNameHelp()
    {
        // The name and ID info icons both open this same explanation.
        DialogHelper.showExplain(this, R.string.agg_cardholder_explain, null,
                this.explainClickListener, R.string.agg_cardholder_explain_title);
    }

    // validity date info
    private void showValidityHelp()
    {
        DialogHelper.showExplain(this, R.string.agg_validity_explain, null,
                this.explainClickListener, R.string.agg_validity_explain_title);
    }

    /**
     * As a field initializer this is set at construction, before any help dialog can use it, even
     * though it is declared among the methods.
     */
    private View.OnClickListener explainClickListener = new ExplainClickListener(this);

    // CVV2 info
    private void showCvv2Help()
    {
        DialogHelper.showExplain(this, R.string.agg_CVV2_explain, null,
                this.explainClickListener, R.string.agg_CVV2_explain_title);
    }

    // show month/year picker
    private void showValidityPicker()
    {
        // The picker opens on the currently chosen month and year.
        ExpiryPickerDialog.show(this, this.expiryYear,
                this.expiryMonth, new PickerCallback(this));
    }

    // show bank info
    private void showBankInfo()
    {
    }

    // query bank by card no.
    public void queryBankByCard(String cardNo, boolean auto)
    {
        // Skips the query if a running task already targets this card; that task keeps running.
        BankQueryRequest task = this.queryTask;
        if (task != null)
        {
            if (task.cardNo.equals(cardNo))
            {
                return;
            }
        }
        // Manual and automatic queries are deduplicated against separate keys, so one kind never
        // blocks the other.
        if (!auto && (this.lastCardQuery != null && lastCardQuery.equals(cardNo)))
        {
            return;
        }
        if (auto && (this.lastBankQuery != null && lastBankQuery.equals(cardNo)))
        {
            return;
        }
        // Any older query for a different card is cancelled so only the latest card's result
        // matters.
        if (this.queryTask != null)
        {
            this.queryTask.cancel(true);
            this.queryTask = null;
        }
        this.queryBank(cardNo, auto);
    }

    // apply bank information
    public void applyBankInfo(JSONObject defaultBank, boolean query)
    {
        // Always starts a fresh selectedBank from the response. With a card_type other than "0" or
        // "1", it toasts and stops with only the name filled.
        bankSelectLayout.setVisibility(View.GONE);
        this.bankBelongLayout.setVisibility(View.VISIBLE);
        this.selectedBank = new BankItem();
        TextView bankNameView = findViewById(R.id.tv_bank_name);
        TextView cardTypeView = findViewById(R.id.tv_card_type);
        bankNameView.setText(defaultBank.optString("bank_name"));
        this.selectedBank.setBankName(defaultBank.optString("bank_name"));
        String cardType = defaultBank.optString("card_type");
        if ("0".equals(cardType))
        {
            cardTypeView.setText(R.string.agg_debit);
            this.selectedBank.setCardType("0");
        }
        else if ("1".equals(cardType))
        {
            cardTypeView.setText(R.string.agg_credit);
            this.selectedBank.setCardType("1");
        }
        else
        {
            PayToastUtil.show(this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT);
            return;
        }
        // 此支付类型不支持信用卡
        if (PayTypeUtil.isVpPayType(OrderInfo.payProduct) && "1".equals(cardType))
        {
            PayToastUtil.show(this, "不支持信用卡，请使用借记卡", Toast.LENGTH_SHORT);
            return;
        }
        ((ImageView) findViewById(R.id.iv_bank_info)).setOnClickListener(this);
        // bank_para is used as the mask whenever it is non-empty. Its length is not checked here,
        // and showFieldsForBank rebuilds the mask if it is not exactly 8 characters.
        fieldMask = defaultBank.optString("bank_para");
        if (TextUtils.isEmpty(fieldMask)) {
            boolean normal = !this.orderInfo.skipIdentity
                    && !"1".equals(this.orderInfo.userStatus)
                    && !"2".equals(this.orderInfo.userStatus);
            boolean prop = "0".equals(cardType);
            if (normal)
                this.fieldMask = prop ? "11011001" : "11011111";
            else
                this.fieldMask = prop ? "10001001" : "10001111";
        }
        this.selectedBank.setBankCode(defaultBank.optString("bank_code"));
        String cardLenStr = defaultBank.optString("card_length");
        // The card length is kept only when it is numeric; otherwise it keeps the BankItem
        // default.
        if (!TextUtils.isEmpty(cardLenStr) && PayStringUtil.isNumeric(cardLenStr))
        {
            this.selectedBank.setCardLength(Integer.valueOf(cardLenStr).intValue());
        }
        // Only when query is true are the form fields revealed here.
        if (query)
        {
            this.showFieldsForBank();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // finish when request 1 or 2 returns OK
        if ((requestCode == 1 && resultCode == RESULT_OK)
                || (requestCode == 2 && resultCode == RESULT_OK))
        {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the view id; info icons open help dialogs, the validity text opens the
        // picker, and the two buttons start the SMS and sign steps.
        if (R.id.iv_bank_info == v.getId())
        {// 银行信息icon
            this.showBankInfo();
        }
        else if (R.id.iv_username_info == v.getId() || R.id.iv_idcard_info == v.getId())
        {
            this.showHolderNameHelp();
        }
        else if (R.id.iv_validity_info == v.getId()) // 有效期icon
        {
            this.showValidityHelp();
        }
        else if (R.id.iv_cvv2_info == v.getId())
        {
            this.showCvv2Help();
        }
        else if (R.id.tv_validity == v.getId())
        {
            this.showValidityPicker();
        }
        else if (R.id.iv_bank_info == v.getId())
        {

        }
        else if (R.id.bt_obtain_sms == v.getId())
        {
            this.requestSms();
        }
        else if (R.id.bt_next == v.getId()) // 签约按钮
        {
            this.submitSign();
        }
        else if (R.id.tv_service_protocol == v.getId())
        {
            // The protocol dialog needs a bank code, so taps are ignored until a bank is chosen.
            if (this.selectedBank == null)
            {
                return;
            }
            new BankProtocolDialog(this, selectedBank.getBankCode()).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        this.setContentView(R.layout.agg_activity_sign);
        this.setTitle(R.string.agg_title);

        // Order info is loaded before any request path reads orderInfo.
        this.orderInfo = AccountHelper.getOrderInfo(this);
        this.initViews();
        this.bindListeners();
        this.readDisplayHeight();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Stops a running countdown when the screen goes away.
        this.cancelSmsTimer();
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight,
                               int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped. A shrink larger than the threshold means the keyboard opened,
        // and a growth larger than it means it closed. For example, with a threshold of 640, a
        // bottom going from 1200 to 1900 (700 more) counts as closing.
        if (oldBottom != 0
                && newBottom != 0
                && oldBottom - newBottom > this.keyboardThreshold) {
            // 键盘弹出
        } else if (oldBottom != 0
                && newBottom != 0
                && newBottom - oldBottom > this.keyboardThreshold) {
            // 键盘收起
            if (this.awaitingKeyboard) {
                // 键盘收起，更新银行信息卡号有效性
                this.onCardNoChanged(cardNoEdit.getText().toString());
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Keyboard detection starts here, on the root layout.
        this.rootLayout.addOnLayoutChangeListener(this);
    }
}
