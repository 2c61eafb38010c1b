package com.garvira.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvira.pay.util.IdCardValidator;
import com.garvira.pay.util.PayStringUtil;
import com.garvira.pay.util.ToastUtil2;

/**
 * Focus on FindPwdBindActivity's fields (see {@link FocusListener}).
 */
class FocusChangeHandler implements View.OnFocusChangeListener {

    private final FindPwdBindActivity page;

    FocusChangeHandler(FindPwdBindActivity page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == page.cardNoEdit) {
            page.layoutListening = hasFocus;
            if (!hasFocus) {
                EditorActionHandler.takeCardNo(page);
            }
            return;
        }
        if (hasFocus) {
            return;
        }
        String text = ((TextView) v).getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(text) || text.contains("*")) {
            return;
        }
        if (v == page.usernameEdit && !PayStringUtil.isValidName(text)) {
            ToastUtil2.show(page, "请输入正确的姓名", Toast.LENGTH_SHORT);
        } else if (v == page.idcardEdit && !IdCardValidator.isValid(text)) {
            ToastUtil2.show(page, "请输入正确的证件号码", Toast.LENGTH_SHORT);
        }
    }
}
