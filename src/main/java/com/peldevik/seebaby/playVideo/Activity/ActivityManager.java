/*
 * Keeps one list of open screens for the whole process, so one call can finish every registered
 * activity. putActivity adds without duplicates, removeActivity drops one, and exitActivity
 * finishes all of them and empties the list.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记打开的界面，退出时一次关闭全部
 */
public class ActivityManager {
	private static ActivityManager manager;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	/** BaseActivity 在字段初始化时调用，context 尚未可用，不保存 */
	public static ActivityManager getActivityManager(Context context) {
		if (manager == null)
			manager = new ActivityManager();
		return manager;
	}

	public void putActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exitActivity() {
		// Loops over a copy, so the list can change while finish runs without breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		activities.clear();
	}
}
