/*
 * Counts down the 13-minute limit for paying an order, on a shared static timer. Each tick writes
 * the remaining time into the bound TextView and into the static countdownTimeLeft. A later screen
 * can then rebind to globalTimer or start a new timer from the time left. When time runs out, a
 * dialog sends the user back to SelectSeatActivity if the bound activity is still active.
 */
package com.quanonix.ticket.util;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.ume.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyCountDownTimer extends CountDownTimer {
	private static final Logger LOGGER = LoggerFactory.getLogger("MyCountDownTimer");
	/**
	 * Written by every instance's onTick, so it holds the value from whichever timer ticked most
	 * recently.
	 */
	public static long countdownTimeLeft = 0;
	public static final long TIME_LIMITED_INTERVAL = 1000l;
	// 倒计时：13分钟
	public static final long TIME_LIMITED_TO_PAY_ORDER = 13 * 60 * 1000l;
	private TextView textView;
	private Activity activity;
	public static MyCountDownTimer globalTimer;

	public static void initMyCountDownTimer() {
		LOGGER.debug("Init and start globalTimer!");
		globalTimer = new MyCountDownTimer(TIME_LIMITED_TO_PAY_ORDER, TIME_LIMITED_INTERVAL);
		globalTimer.start();
	}

	/**
	 * initMyCountDownTimer must have run first, or globalTimer is null. Calling this on
	 * globalTimer shows the remaining time at once rather than at the next tick.
	 */
	public void setMyCountDownTimer(Activity activity, TextView textView) {
		this.textView = textView;
		this.activity = activity;
		globalTimer.onTick(countdownTimeLeft);
	}

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public MyCountDownTimer(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
		this(millisInFuture, countDownInterval);
		countdownTimeLeft = 0;
		this.textView = textView;
		this.activity = activity;
	}

	public MyCountDownTimer(Activity activity, TextView textView, long countDownInterval) {
		// Resumes from the shared remaining time, which is 0 if no tick has recorded one yet.
		this(countdownTimeLeft, countDownInterval);
		this.textView = textView;
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (AndroidUtil.activityIsNotFinish(activity)) {
			AndroidUtil.showNormalDialog(activity, "购票时间超时，请重新选座！", "确定", "", R.style.dialogWindowAnim_scale, false, new NormalDialogCallback() {

				@Override
				public void Positive() {
					Intent intent = new Intent();
					intent.setClass(activity, SelectSeatActivity.class);
					// CLEAR_TOP with SINGLE_TOP returns to an existing SelectSeatActivity and
					// closes the activities above it, instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
				}

				@Override
				public void Negative() {
				}
			});
		}

	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (textView != null)
			textView.setText(formatDuring(millisUntilFinished));

		countdownTimeLeft = millisUntilFinished;
	}

	public static String formatDuring(long millSec) {
		// Hours are discarded. Example: 125000 ms gives 2 minutes and 5 seconds, "2分5秒", and
		// 3725000 ms gives the same.
		long minutes = (millSec % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (millSec % (1000 * 60)) / 1000;
		return "" + minutes + "分" + seconds + "秒";
	}
}
