// Stand-in for the UnionPay payment control's entry class (com.unionpay.UPPayAssistEx), which is
// not served: only the member the payment module calls. It starts the control's screen the way
// the library does, for a result with the extra "pay_result" (success, fail or cancel).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the control's screen; its result comes back to the caller's onActivityResult. */
    public static final int PAY_REQUEST_CODE = 10;

    /**
     * Starts Samsung Pay through the control for the transaction number <code>tn</code>.
     *
     * @param payActivity the control's screen (com.unionpay.uppay.PayActivity)
     * @param spId        service provider id; null for none
     * @param sysProvider system provider; null for none
     * @param mode        "00" production, "01" test
     * @return 0 when the screen was started, -1 without a tn
     */
    public static int startSamsungPay(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                      String tn, String mode) {
        if (tn == null || tn.length() == 0) {
            return -1;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return 0;
    }
}
