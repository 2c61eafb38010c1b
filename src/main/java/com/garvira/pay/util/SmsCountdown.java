package com.garvira.pay.util;

import android.os.CountDownTimer;

/**
 * The SMS code countdown: after a code is requested the button waits 60 seconds.
 * {@link #stop()} and {@link #cancel()} are one action under two names.
 */
public class SmsCountdown {

    public interface Listener {
        /** Once a second while counting, with the seconds left. */
        void onTick(int secondsLeft);

        /** When the countdown ends or is cancelled. */
        void onFinish();
    }

    static final int SECONDS = 60;

    private Listener listener;
    private CountDownTimer timer;
    private boolean finished = true;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        finished = false;
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                finished = true;
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = true;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /** Same as {@link #cancel()}. */
    public void stop() {
        cancel();
    }
}
