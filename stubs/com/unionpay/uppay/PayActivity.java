// Stand-in for the UnionPay payment control's screen (com.unionpay.uppay.PayActivity), which is
// not served. No payment can be made here: the screen closes at once and answers "cancel" in the
// extra "pay_result", as the control does when the user leaves it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
