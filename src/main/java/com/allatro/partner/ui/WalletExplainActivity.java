/*
 * Static wallet explanation page; its base class styles the status bar and closes the page on
 * sign-out, and the only action here is going back.
 */
package com.allatro.partner.ui;

import android.os.Bundle;
import android.view.View;

import com.allatro.partner.R;
import com.allatro.partner.utilcode.BaseActivity;

// 钱包说明
public class WalletExplainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 说明文字写在布局里（@string/wallet_explain_content）
        setContentView(R.layout.activity_wallet_explain);
    }

    /**
     * Only imgBack is handled; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
