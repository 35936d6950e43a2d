/*
 * Base for most screens: each registers with the activity manager on create and leaves it on
 * destroy, while a static field tracks the latest created or resumed screen. A screen stopping
 * with the app in the background schedules a delayed native node logout, which any restart, resume
 * or destroy cancels.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.InstrumentedActivity;

import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.LogUtil;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

public class BaseActivity extends InstrumentedActivity {
	public static Activity activity ;
	private ActivityManager manager = ActivityManager.getActivityManager(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager.putActivity(this);
		activity = this;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mHandler.removeMessages(1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		activity = this;
		mHandler.removeMessages(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ToolUtils.toast != null) {
			ToolUtils.toast.cancel();
		}
		
		manager.removeActivity(this);
		mHandler.removeMessages(1);
	}
	
	public void exitActivity() {
		MainActivity.isActivity = false;
		manager.exitActivity();
		
		System.gc();
	}
	
	@Override
	public void onStop() {
		// Tests the static field, not this instance: a newly opened screen resumes before the old
		// one stops. The main, login and help screens never start the timer.
		if (!(activity instanceof MainActivity) && !(activity instanceof UserLoginActivity) && !(activity instanceof HelpActivity)) {
			boolean isBackground = ToolUtils.isBackgroundRunning(activity);
			LogUtil.e("isBackground = " + isBackground);
			
			mHandler.removeMessages(1);
			
			// log out of the node after ten minutes in the background
			if (isBackground) {
				mHandler.sendEmptyMessageDelayed(1, Constants.STOP_HEARTBEAT);
			}
		}
		
		super.onStop();
	}
	
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// Uses the saved user name for account logins, else a fixed account name.
				if (MainActivity.isAccountLogin) {
					PreferencesHelper mPreferencesHelper = new PreferencesHelper(activity);
					String mUserName = mPreferencesHelper.getString(PreferencesHelper.USERNAME,"");
					FfmpegJni.getffmpegJni().logoutNodeReq(mUserName);
				}else{
					FfmpegJni.getffmpegJni().logoutNodeReq("tg_admin");
				}
				
				break;
			}
		}
	};
}
