/*
 * Logs to the Android error log under one tag, only when isDebug is set; messages over 5000
 * characters go out in 4000-character pieces.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "tongguan";
	public static final boolean isDebug = false;

	public static void e(String string) {
		if (isDebug) {
			if (string.length() > 5000) {
				int chunkCount = string.length() / 4000;
				for (int i = 0; i <= chunkCount; i++) {
					int max = 4000 * (i + 1);
					if (max >= string.length()) {
						Log.e(TAG, string.substring(4000 * i));
					} else {
						Log.e(TAG, string.substring(4000 * i, max));
					}
				}
			} else {
				Log.e(TAG, string);
			}
		}
	}

}
