/*
 * Holds process-wide static state: an int set to 9 and a shared activity list.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay { 
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
