/*
 * Application subclass that exposes the running instance through a static getter, set in onCreate.
 * It forwards screen registration and exit to the shared ActivityManager.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.app.Application;

import com.peldevik.seebaby.playVideo.Activity.ActivityManager;

/**
 * 应用入口，界面的登记和退出都交给 ActivityManager
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		ActivityManager.getActivityManager(this).putActivity(activity);
	}

	/** 关闭所有登记的界面 */
	public void exit() {
		ActivityManager.getActivityManager(this).exitActivity();
	}
}
