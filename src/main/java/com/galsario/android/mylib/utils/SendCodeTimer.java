/*
 * Countdown that locks a TextView while a resend wait runs: each tick disables it and shows the
 * remaining whole seconds, and onFinish restores the retry label and enables it again. Callers
 * create it with the total and the tick interval in milliseconds, then call start().
 */
package com.galsario.android.mylib.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码定时器
 */

public class SendCodeTimer extends CountDownTimer {

    private TextView textView;

    /**
     * @param millisInFuture 倒计时总时长
     * @param countDownInterval 倒计时间隔
     */
    public SendCodeTimer(TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 59,500 ms left shows 59 and anything under 1,000 ms
        // shows 0.
        String text = (millisUntilFinished / 1000)+"秒后可重新发送";
        // Disabling the view on every tick keeps it locked even if other code enables it during
        // the wait.
        textView.setClickable(false);
        textView.setEnabled(false);
        textView.setText(text);
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setEnabled(true);
    }

}
