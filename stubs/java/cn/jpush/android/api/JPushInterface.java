/*
 * Stand-in for the JPush push service's client (cn.jpush.android.api), which no registry serves.
 * The real JPushInterface starts the push service, registers the device's alias and tags with
 * the push server and names the extras of the broadcasts it sends. This one only keeps that state
 * (started, stopped, alias, tags) in static fields and sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	// 用户点开通知栏里的通知时发出的广播
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	// 通知的标题
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
	// 通知的内容
	public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";

	private static final String TAG = "JPush";

	private static boolean debugMode;
	private static boolean started;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	// 启动推送服务; 调过 stopPush 之后要 resumePush 才会恢复
	public static void init(Context context) {
		started = true;
		if (debugMode)
			Log.d(TAG, "init");
	}

	public static void stopPush(Context context) {
		stopped = true;
		if (debugMode)
			Log.d(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		stopped = false;
		if (debugMode)
			Log.d(TAG, "resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return !started || stopped;
	}

	// null 表示这次不设置该项, 空字符串/空集合表示清除之前的设置
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		if (newAlias != null)
			alias = newAlias;
		if (newTags != null)
			tags = newTags;
		if (debugMode)
			Log.d(TAG, "alias " + alias + ", tags " + tags);
	}

	public static String getAlias() {
		return alias;
	}
}
