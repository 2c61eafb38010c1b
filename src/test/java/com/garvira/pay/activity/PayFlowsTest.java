/*
 * Drives the payment screens end to end under Robolectric for balance payment, card payment, card
 * binding, password reset and the agreement page. Each test builds the channel list from a caller
 * activity and an order through PayTestSupport. It then opens each next activity itself from the
 * intent the previous one recorded, because Robolectric records started activities but does not
 * launch them. Results travel back up when a test feeds receiveResult to the parent by hand, and
 * the merchant's final answer lands in the shared RecordingHandler. Asynchronous steps are awaited
 * with waitUntil, and bindCard is reused by tests that need a bound card first.
 */
package com.garvira.pay.activity;

import static com.garvira.pay.PayTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garvira.pay.PayTestSupport;
import com.garvira.pay.R;
import com.garvira.pay.model.BankCard;
import com.garvira.pay.util.BankProtocolDialog;
import com.garvira.pay.util.DateUtil;
import com.garvira.pay.util.account.AccountHelper;
import com.garvira.pay.widget.CardSelectDialog;
import com.garvira.pay.widget.ExpiryPickerDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H3-H6: balance and card payment, binding a card, the password reset, the agreement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFlowsTest {

    /**
     * Collects the answers sent back to the caller; handler.last() stays null until one arrives,
     * which is what the tests poll on.
     */
    private final PayTestSupport.RecordingHandler handler = new PayTestSupport.RecordingHandler();

    /**
     * Runs before every test, so a card bound or an order paid in one test does not carry into the
     * next; the tests then expect a wallet with no card bound.
     */
    @Before
    public void newWallet() {
        PayTestSupport.freshGateway();
    }

    /**
     * A null payType leaves the channel to the user; h3 passes "0", after which the list starts
     * the selection page itself without any row click.
     */
    private PayListActivity channelList(String payType) {
        Intent intent = PayTestSupport.payToChannelList(PayTestSupport.callerActivity(), handler,
                PayTestSupport.order(payType));
        return Robolectric.buildActivity(PayListActivity.class, intent).setup().get();
    }

    /** The order's bank-card row: with no card bound, it opens binding a new card. */
    private static PaySignActivity signFromBankCardRow(PayListActivity payList) {
        ((ListView) payList.findViewById(R.id.lv_payment)).performItemClick(null, 0, 0);
        // With no card bound, row 0 starts the binding page rather than the selection page, which
        // the class-name assertion pins.
        Intent intent = started(payList).intent;
        assertEquals(PaySignActivity.class.getName(), intent.getComponent().getClassName());
        return open(PaySignActivity.class, intent);
    }

    /** Binds the card through the bank-card row of a new order, as a new wallet user does. */
    private void bindCard() {
        // Goes through the binding form in the order it needs: the number first, then the bank
        // lookup started by the done action, which reveals the phone layout, then SMS, code,
        // agreement and submit. It finishes by waiting on isFinishing because the submit completes
        // asynchronously.
        PaySignActivity sign = signFromBankCardRow(channelList(null));
        sign.cardNoEdit.setText("6225880112340123");
        sign.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> shown(sign, R.id.layout_phone));
        type(sign, R.id.et_phone, "13800138000");
        sign.findViewById(R.id.bt_obtain_sms).performClick();
        waitUntil(() -> sign.smsSent);
        type(sign, R.id.et_verify_code, "123456");
        ((CheckBox) sign.findViewById(R.id.cb_agree_check)).setChecked(true);
        sign.findViewById(R.id.bt_next).performClick();
        waitUntil(sign::isFinishing);
    }

    /**
     * Each poll consumes one recorded start, so starts made without a request code (code -1) are
     * dropped while waiting. The one-element array carries the value out of the lambda, which
     * cannot assign a local.
     */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].requestCode >= 0);
        return next[0];
    }

    /**
     * Runs the full create, start and resume lifecycle, so the opened screen is ready for clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Reads the latest toast right after the click, so it relies on the validation toast being
     * shown synchronously by the click handler.
     */
    private static void clickAndExpectToast(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void h3_payByBalanceWithThePassword() throws Exception {
        // Because the channel is fixed, the list starts the selection page on its own and
        // started() needs no prior click.
        PayListActivity payList = channelList("0"); // the merchant fixed the wallet
        ShadowActivity.IntentForResult select = started(payList);
        PaySelectActivity paySelect = open(PaySelectActivity.class, select.intent);
        assertEquals("测试商品", text(paySelect, R.id.tv_name_goods));
        assertEquals("可用余额：1000.00元", text(paySelect, R.id.tv_payment_balance));

        // a wallet without payment password still pays its balance on the password page
        AccountHelper.getUserInfo(paySelect).pwdStatus = "0";
        // The payment password status is set to "0" first, so this checks that the pay button
        // still reaches the password page.
        paySelect.findViewById(R.id.bt_pay).performClick();
        ShadowActivity.IntentForResult pwd = shadowOf(paySelect).getNextStartedActivityForResult();
        // payType 1 marks a balance payment; the bound-card test reaches payType 2 instead.
        assertEquals(1, pwd.intent.getIntExtra("payType", 0));

        PayPwdActivity payPwd = open(PayPwdActivity.class, pwd.intent);
        Button confirm = (Button) payPwd.findViewById(R.id.bt_confirm);
        // Confirm stays disabled for 4 digits and becomes enabled only once 6 are typed.
        assertFalse(confirm.isEnabled());
        type(payPwd, R.id.et_pwd_pay, "1357");
        assertFalse(confirm.isEnabled());
        type(payPwd, R.id.et_pwd_pay, "135790");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitUntil(payPwd::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payPwd).getResultCode());

        // the unpaid answer goes up to the channel list and the caller
        shadowOf(paySelect).receiveResult(pwd.intent, Activity.RESULT_OK, null);
        assertTrue(paySelect.isFinishing());
        // The select page has already finished on RESULT_OK; handing the same result to the list
        // makes it query the order and answer the caller, and the order is not paid here, so
        // ret_code is WAITING.
        shadowOf(payList).receiveResult(select.intent, Activity.RESULT_OK, null);
        waitUntil(() -> handler.last() != null);
        assertEquals("WAITING", handler.last().getString("ret_code"));
        assertTrue(payList.isFinishing());
    }

    @Test
    public void h3_payByBoundCard() throws Exception {
        // The card is bound before the list is built, so the list sees it and row 0 opens the
        // selection page instead of binding.
        bindCard();
        PayListActivity payList = channelList(null);
        ListView list = (ListView) payList.findViewById(R.id.lv_payment);
        list.performItemClick(null, 0, 0); // bank card
        PaySelectActivity paySelect = open(PaySelectActivity.class, started(payList).intent);
        assertEquals("招商银行", text(paySelect, R.id.tv_bankcard_bank_name));
        // The tail is the last four digits of the number bound in bindCard, 6225880112340123,
        // which gives 0123.
        assertEquals("尾号：0123", text(paySelect, R.id.tv_bankcard_tail));

        paySelect.findViewById(R.id.layout_pay_select).performClick();
        // The card dialog appears asynchronously; it lists exactly one entry because one card is
        // bound.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CardSelectDialog);
        ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_card_select);
        assertEquals(1, cards.getAdapter().getCount());
        cards.performItemClick(null, 0, 0);
        // Picking the card switches the page to payType 2, a card payment.
        assertEquals(2, paySelect.payType);

        paySelect.findViewById(R.id.bt_pay).performClick();
        Intent pwd = shadowOf(paySelect).getNextStartedActivityForResult().intent;
        BankCard card = pwd.getParcelableExtra("bankcard");
        // The bound card travels to the password page in the "bankcard" extra together with its
        // agreement number from the gateway.
        assertEquals("2020000000000001", card.noAgree);
        PayPwdActivity payPwd = open(PayPwdActivity.class, pwd);
        type(payPwd, R.id.et_pwd_pay, "135790");
        payPwd.findViewById(R.id.bt_confirm).performClick();
        waitUntil(payPwd::isFinishing);
        // No parent activity receives this result, so the answer is read from the order info
        // cached by AccountHelper.
        assertEquals("WAITING", AccountHelper.getCachedOrderInfo().getString("ret_code"));
    }

    @Test
    public void h4_bindANewCardAndPay() throws Exception {
        PayListActivity payList = channelList(null);
        AccountHelper.getOrderInfo(payList).userStatus = "0"; // a wallet not opened yet: name and ID asked
        PaySignActivity sign = signFromBankCardRow(payList);
        // The bank list loads asynchronously; waiting for its 3 entries lets the card number
        // lookup use it.
        waitUntil(() -> sign.bankList != null && sign.bankList.size() == 3);

        sign.cardNoEdit.setText("6225880112340123");
        // The field regroups the digits while they are typed: 16 digits become four groups of
        // four.
        assertEquals("6225 8801 1234 0123", sign.cardNoEdit.getText().toString());
        sign.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> shown(sign, R.id.layout_phone));
        assertEquals("招商银行", text(sign, R.id.tv_bank_name));
        assertEquals("借记卡", text(sign, R.id.tv_card_type));
        // A debit card hides both the CVV2 and the validity rows.
        assertFalse(shown(sign, R.id.layout_CVV2));
        assertFalse(shown(sign, R.id.layout_card_validity));

        // Each click stops at the first failing field, so the checks run in order: name, ID
        // number, phone. An empty name fails first; an ID ending in 1 fails its check character; a
        // 10-digit phone fails the phone check.
        clickAndExpectToast(sign, R.id.bt_obtain_sms, "请输入正确的姓名");
        type(sign, R.id.et_username, "张三");
        type(sign, R.id.et_idcard, "110105194912310021");
        clickAndExpectToast(sign, R.id.bt_obtain_sms, "请输入正确的证件号码");
        type(sign, R.id.et_idcard, "11010519491231002X");
        type(sign, R.id.et_phone, "1380013800");
        clickAndExpectToast(sign, R.id.bt_obtain_sms, "请输入正确的手机号");
        type(sign, R.id.et_phone, "13800138000");
        // Submitting before an SMS code was requested is refused ahead of the code checks.
        clickAndExpectToast(sign, R.id.bt_next, "请先获取短信验证码");
        sign.findViewById(R.id.bt_obtain_sms).performClick();
        waitUntil(() -> sign.smsSent);
        // The SMS button stays disabled once the code has been sent.
        assertFalse(sign.obtainSmsButton.isEnabled());

        // The submit checks also run in order: an empty code, then a 2-digit code below the
        // 4-digit minimum, then the unchecked agreement.
        clickAndExpectToast(sign, R.id.bt_next, "请输入短信验证码");
        type(sign, R.id.et_verify_code, "12");
        clickAndExpectToast(sign, R.id.bt_next, "短信验证码最小长度为4位");
        type(sign, R.id.et_verify_code, "123456");
        clickAndExpectToast(sign, R.id.bt_next, "请同意服务协议");
        ((CheckBox) sign.findViewById(R.id.cb_agree_check)).setChecked(true);
        sign.findViewById(R.id.bt_next).performClick();
        waitUntil(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    @Test
    public void h4_creditCardAsksCvv2AndValidity() throws Exception {
        PaySignActivity sign = signFromBankCardRow(channelList(null));
        sign.cardNoEdit.setText("6225880112345678");
        JSONObject credit = new JSONObject()
                .put("bank_code", "03080000").put("bank_name", "招商银行")
                .put("card_type", "1").put("card_length", "16");
        // Feeds the bank info directly instead of waiting for a lookup; card_type "1" makes the
        // form treat the card as a credit card.
        sign.applyBankInfo(credit, true);
        assertEquals("信用卡", text(sign, R.id.tv_card_type));
        assertTrue(shown(sign, R.id.layout_CVV2));
        assertTrue(shown(sign, R.id.layout_card_validity));
        type(sign, R.id.et_phone, "13800138000");
        type(sign, R.id.et_cvv2, "12");
        // A 2-digit CVV2 is refused when the SMS code is requested.
        clickAndExpectToast(sign, R.id.bt_obtain_sms, "请输入正确的CVV2");

        sign.findViewById(R.id.tv_validity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ExpiryPickerDialog);
        // Next year keeps the date inside the range ExpiryPickerDialog.isValid accepts: no past
        // date and at most 20 years ahead.
        int year = DateUtil.getCurrentYear() + 1;
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(3);
        picker.findViewById(R.id.bt_expiry_ok).performClick();
        // The label shows the month and then the year, while expiryMonth keeps the number 3 for
        // the request.
        assertEquals("3月/" + year + "年", text(sign, R.id.tv_validity));
        assertEquals(3, sign.expiryMonth);

        // a number too short for a card hides the form and is refused
        sign.cardNoEdit.setText("622588011234");
        // Twelve digits are fewer than the 16 the credit info declared, so the phone layout is
        // hidden again.
        assertFalse(shown(sign, R.id.layout_phone));
        clickAndExpectToast(sign, R.id.bt_obtain_sms, "请输入有效的银行卡号");
    }

    @Test
    public void h5_resetThePaymentPassword() throws Exception {
        bindCard();
        // payType 2 opens the password page as a card payment would, which later decides the
        // "findPwd" result.
        Intent pwdIntent = new Intent().putExtra("payType", 2);
        PayPwdActivity payPwd = open(PayPwdActivity.class, pwdIntent);
        payPwd.findViewById(R.id.tv_find_pwd).performClick();
        ShadowActivity.IntentForResult find = started(payPwd);
        // The reset flow starts with request code 3, which the later receiveResult call reuses.
        assertEquals(3, find.requestCode);
        FindPwdBindActivity bind = open(FindPwdBindActivity.class, find.intent);
        // The hint shows the bound card's bank, card type and tail before anything is typed.
        assertEquals("招商银行 借记卡(0123)", bind.cardNoEdit.getHint().toString());
        waitUntil(() -> bind.bankList != null && bind.bankList.size() == 3);

        // another card than the bound one is refused
        bind.cardNoEdit.setText("6225880112345678");
        bind.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast is read right away because an unbound number is refused before any
        // asynchronous lookup starts.
        assertEquals("请输入有效的已绑银行卡卡号", ShadowToast.getTextOfLatestToast());
        bind.cardNoEdit.setText("6225880112340123");
        bind.cardNoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> shown(bind, R.id.layout_phone));

        type(bind, R.id.et_username, "张三");
        type(bind, R.id.et_idcard, "11010519491231002X");
        type(bind, R.id.et_phone, "13800138000");
        bind.findViewById(R.id.bt_obtain_sms).performClick();
        waitUntil(() -> bind.smsSent);
        type(bind, R.id.et_verify_code, "123456");
        ((CheckBox) bind.findViewById(R.id.cb_agree_check)).setChecked(true);
        bind.findViewById(R.id.bt_next).performClick();
        ShadowActivity.IntentForResult set = started(bind);
        assertEquals(PayPwdSetActivity.class.getName(), set.intent.getComponent().getClassName());

        PayPwdSetActivity pwdSet = open(PayPwdSetActivity.class, set.intent);
        // Each row holds the password, its repeat and the expected toast. The rows cover an empty
        // password, a mismatch, 5 digits under the minimum of 6, one repeated digit, and the
        // descending run 654321.
        String[][] refused = {
                {"", "", "密码长度为6-20位"}, {"135790", "135791", "两次输入密码不一致"},
                {"13579", "13579", "密码长度为6-20位"}, {"888888", "888888", "密码不可以设置成相同的纯数字"},
                {"654321", "654321", "密码不可以设置成连续的数字串"},
        };
        for (String[] r : refused) {
            type(pwdSet, R.id.et_pwd_pay, r[0]);
            type(pwdSet, R.id.et_pwd_pay_again, r[1]);
            clickAndExpectToast(pwdSet, R.id.bt_next, r[2]);
        }
        // 135790 is 6 digits, not one repeated digit and not a run, so it passes every rule tried
        // above.
        type(pwdSet, R.id.et_pwd_pay, "135790");
        type(pwdSet, R.id.et_pwd_pay_again, "135790");
        pwdSet.findViewById(R.id.bt_next).performClick();
        waitUntil(pwdSet::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pwdSet).getResultCode());

        // RESULT_OK passes back up; a card payment's page gets "findPwd"
        shadowOf(bind).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
        // The password page finishes after a successful reset and tells its parent, through the
        // "type" extra, that the password was reset.
        shadowOf(payPwd).receiveResult(find.intent, Activity.RESULT_OK, null);
        assertTrue(payPwd.isFinishing());
        assertEquals("findPwd", shadowOf(payPwd).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void h6_agreement() {
        // Reads the default agreement URL from the partner.server property, so the expected URL is
        // built from that same property.
        PayTestSupport.startGateway();
        ProtocolActivity byDefault = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        WebView web = (WebView) byDefault.findViewById(R.id.wv_protocol);
        assertEquals(System.getProperty("partner.server") + "/gateway/agreement.html", shadowOf(web).getLastLoadedUrl());

        Activity page = PayTestSupport.callerActivity();
        // The bank agreement dialog for bank code 03080000 starts ProtocolActivity with a plain
        // startActivity, hence getNextStartedActivity.
        new BankProtocolDialog(page, "03080000").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_protocol_bank).performClick();
        Intent bankIntent = shadowOf(page).getNextStartedActivity();
        String url = bankIntent.getStringExtra("agreement_url");
        assertEquals(System.getProperty("partner.server") + "/gateway/bank_agreement?bank_code=03080000", url);
        ProtocolActivity bank = open(ProtocolActivity.class, bankIntent);
        // The page loads exactly the URL from its agreement_url extra.
        assertEquals(url, shadowOf((WebView) bank.findViewById(R.id.wv_protocol)).getLastLoadedUrl());
    }
}
