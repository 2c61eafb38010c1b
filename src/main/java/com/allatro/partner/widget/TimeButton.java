/*
 * A button that counts down once per second after startTiming and stays disabled until the count
 * ends. A Timer thread sends a message to a Handler, and the Handler updates the text and
 * decrements the remaining time. When the time falls below zero, it fires end(), re-enables the
 * button, restores the idle text and cancels the timer.
 */
package com.allatro.partner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class TimeButton extends Button {
    /**
     * Measured in milliseconds, and read each time startTiming runs.
     */
    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    private String textafter = "秒后重新获取~";
    private String textbefore = "点击获取验证码~";

    private StartTimingCallback mCallback;

    public interface StartTimingCallback {
        void end();

        void start();
    }

    private final String TIME = "time";
    private final String CTIME = "ctime";
    private Timer timer;
    private TimerTask timerTask;
    private long time;
    Map<String, Long> map = new HashMap<String, Long>();

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context) {
        super(context);
    }

    /**
     * A new Timer is made on each start, because clearTimer cancels the old one and a cancelled
     * Timer cannot be scheduled again.
     */
    private void initTimer() {
        time = lenght;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread. The text is therefore changed in the handler,
                // which runs on the thread that built the button.
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With 60000 ms, the first tick shows 60, and the tick that shows 0 leaves -1000. That
            // ends the count after 61 ticks, about 60 seconds.
            TimeButton.this.setText(time / 1000 + textafter);
            time -= 1000;
            if (time < 0) {
                if (mCallback != null) {
                    mCallback.end();
                }
                TimeButton.this.setEnabled(true);
                TimeButton.this.setText(textbefore);
                clearTimer();
            }
        }

        ;
    };


    public void startTiming() {
        initTimer();
        this.setText(time / 1000 + textafter);
        this.setEnabled(false);
        // The first tick runs at once, then one runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);

        if (mCallback != null)
            mCallback.start();
    }


    /**
     * 设置计时时候显示的文本
     */
    public TimeButton setTextAfter(String text1) {
        this.textafter = text1;
        return this;
    }

    /**
     * 设置点击之前的文本
     */
    public TimeButton setTextBefore(String text0) {
        this.textbefore = text0;
        // Also sets the text at once, so the new idle text shows before any countdown starts.
        this.setText(textbefore);
        return this;
    }


    /**
     * 设置到计时长度
     *
     * @param lenght 时间 默认毫秒
     */
    public TimeButton setLenght(long lenght) {
        // Has no effect on a countdown already running. The value is used from the next
        // startTiming call on.
        this.lenght = lenght;
        return this;
    }

    public void setStartTimingCallback(StartTimingCallback callback) {
        this.mCallback = callback;
    }
}
