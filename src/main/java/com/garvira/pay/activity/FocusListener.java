package com.garvira.pay.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.pay.util.IdCardValidator;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.PayToastUtil;

/**
 * Focus on PaySignActivity's fields: entering the card number waits for the keyboard to close;
 * leaving it takes the number. Leaving the name or ID number checks what was typed (a masked
 * prefill, with '*', is left alone).
 */
class FocusListener implements View.OnFocusChangeListener {

    private final PaySignActivity page;

    FocusListener(PaySignActivity page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == page.cardNoEdit) {
            page.awaitingKeyboard = hasFocus;
            if (!hasFocus) {
                EditorActionListener.takeCardNo(page);
            }
            return;
        }
        if (hasFocus) {
            return;
        }
        checkHolderField(page, v, page.cardholderEdit, page.idCardEdit);
    }

    /**
     * On leaving the name or ID number field: checks what was typed (blank or a masked prefill,
     * with '*', is left alone) and tells when it is not valid. Shared with FocusChangeHandler.
     */
    static void checkHolderField(Context ctx, View v, View nameEdit, View idEdit) {
        String text = ((TextView) v).getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(text) || text.contains("*")) {
            return;
        }
        if (v == nameEdit && !PayStringUtil.isValidName(text)) {
            PayToastUtil.show(ctx, "请输入正确的姓名", Toast.LENGTH_SHORT);
        } else if (v == idEdit && !IdCardValidator.isValid(text)) {
            PayToastUtil.show(ctx, "请输入正确的证件号码", Toast.LENGTH_SHORT);
        }
    }
}
