package com.garvira.pay.activity;

import android.widget.Button;

import com.garvira.pay.R;
import com.garvira.pay.util.SmsCountdown;

/**
 * The SMS button during the countdown: disabled with the seconds left, then enabled again.
 */
abstract class SmsButtonCountdown implements SmsCountdown.Listener {

    abstract Button smsButton();

    @Override
    public void onTick(int secondsLeft) {
        Button button = smsButton();
        button.setEnabled(false);
        button.setText(button.getContext().getString(R.string.agg_sms_countdown, secondsLeft));
    }

    @Override
    public void onFinish() {
        Button button = smsButton();
        button.setEnabled(true);
        button.setText(R.string.agg_obtain_sms);
    }
}
