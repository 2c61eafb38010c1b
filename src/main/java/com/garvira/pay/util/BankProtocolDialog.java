/*
 * Shows a titleless dialog with links to the payment service agreement and, when a bank code is
 * known, to the bank's own agreement. A tap on either link starts ProtocolActivity; any tap,
 * including the close button, then dismisses the dialog. The bank page's address is built from the
 * primary gateway URL, so it follows the partner.server setting as well.
 */
package com.garvira.pay.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.garvira.pay.R;
import com.garvira.pay.activity.ProtocolActivity;
import com.garvira.pay.cache.PayCache;
import com.garvira.pay.net.TransCode;

/**
 * The agreements of a card binding: the payment service agreement and the bank's own. Each
 * opens in {@link ProtocolActivity}; the bank's page comes from the gateway with its bank_code.
 */
public class BankProtocolDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final String bankCode;

    public BankProtocolDialog(Activity activity, String bankCode) {
        super(activity);
        this.activity = activity;
        this.bankCode = bankCode;
        // Android requires window features to be requested before setContentView; calling them the
        // other way round throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agg_dialog_bank_protocol);
        findViewById(R.id.tv_protocol_service).setOnClickListener(this);
        View bankView = findViewById(R.id.tv_protocol_bank);
        bankView.setOnClickListener(this);
        // A null or empty bankCode hides the bank link, so an empty code can never reach the URL.
        bankView.setVisibility(TextUtils.isEmpty(bankCode) ? View.GONE : View.VISIBLE);
        findViewById(R.id.bt_protocol_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_protocol_service) {
            // No agreement_url extra is passed here, so ProtocolActivity opens without a URL from
            // this dialog.
            activity.startActivity(new Intent(activity, ProtocolActivity.class));
        } else if (v.getId() == R.id.tv_protocol_bank) {
            Intent intent = new Intent(activity, ProtocolActivity.class);
            // With bankCode "0102", the URL is the primary gateway URL followed by
            // "bank_agreement?bank_code=0102".
            intent.putExtra("agreement_url", PayCache.getPrimaryUrl() + TransCode.BANK_AGREEMENT.code
                    + "?bank_code=" + bankCode);
            activity.startActivity(intent);
        }
        // Dismissal comes after the startActivity calls, so the new screen is already requested
        // when the dialog closes.
        dismiss();
    }
}
