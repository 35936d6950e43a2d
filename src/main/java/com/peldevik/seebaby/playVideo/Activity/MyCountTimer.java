/*
 * Counts down 60 seconds in one-second ticks on a button, keeping it disabled and showing the
 * seconds left. When the count ends it enables the button again with the get_identcode label.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.peldevik.seebaby.playVideo.R;

/**
 * 获取验证码按钮的 60 秒倒计时：计时中不可点，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {
	private Button button;

	public MyCountTimer(Button button) {
		super(60 * 1000, 1000);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Rounds up, so 59,001 ms left shows 60 (59,001 + 999 = 60,000) and 1 ms left shows 1.
		button.setText(button.getContext().getString(R.string.get_codetimer, (millisUntilFinished + 999) / 1000));
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(R.string.get_identcode);
	}
}
