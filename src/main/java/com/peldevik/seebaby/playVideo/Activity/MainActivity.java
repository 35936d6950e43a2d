/*
 * Acts as a timed start screen. A Timer posts message 1 to myHandler every 500 ms, and on the
 * third tick the timer is cancelled and UserLoginActivity starts. If the launching intent carries
 * the INVADE_ALARM extra, the alarm dialog from ToolUtils.showAlarm appears first, and the timer
 * starts only when it is dismissed. The static isActivity flag is true between onCreate and
 * onDestroy.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	private PreferencesHelper Helper;
	/**
	 * Number of ticks handled so far. The login screen opens when it reaches 3.
	 */
	private int count = 0;
	private Timer timer;
	public static boolean isActivity = false;
	public static boolean isAccountLogin = true;
	public static boolean main_to_userLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivity = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.main_activity);
		timer = new Timer();
		// The task runs on the Timer's own thread, so it only posts a message. The real work
		// happens in myHandler on the main thread.
		final TimerTask tick = new TimerTask() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(1);
			}
		};
		Intent intent = getIntent();
		// Started by an opened push: its alarm first, the timer once the user closes it.
		if (intent.getBooleanExtra(Constants.INVADE_ALARM, false))
			ToolUtils.showAlarm(this, intent.getStringExtra(Constants.INVADE_TITLE),
					intent.getStringExtra(Constants.INVADE_CONTEXT)).setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// Ticks fire at 0, 500 and 1000 ms after scheduling, so the login
							// screen opens about one second after the alarm is closed.
							timer.schedule(tick, 0, 500);
						}
					});
		else
			timer.schedule(tick, 0, 500); /* 立即开始，每隔500毫秒执行一次 */
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
		// Cancelling stops new ticks, and removeMessages drops any tick already queued, so the
		// login screen is not started after destroy.
		timer.cancel();
		myHandler.removeMessages(1);
	}

	// 第三次计时后停止计时并进入登录页面
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				count++;
				// The check uses equality, so a tick already queued when the timer is cancelled
				// raises count to 4 without opening a second login screen.
				if (count == 3) {
					timer.cancel();
					Intent intent = new Intent(MainActivity.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(
				ToolUtils.findIdByResName(
						this, "menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Every menu item shows the exit dialog, and exitActivity runs only if ToolUtils calls the
		// callback.
		ToolUtils.showDialog(this, "exit",
				false, true, true, new CallBackInterface() {

					@Override
					public void callBack() {
						exitActivity();
					}
				});
		return false;
	}
}
