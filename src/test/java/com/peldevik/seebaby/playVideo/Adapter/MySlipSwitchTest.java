/*
 * Checks that tapping the custom slip switch flips its state and reports each new state to the
 * listener. The tap helper sends a down and an up at the same point 50 ms apart. The switch gets
 * its images and starts off before it is attached to an activity.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.peldevik.seebaby.playVideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MySlipSwitchTest {

	private static void tap(MySlipSwitch view) {
		long t = SystemClock.uptimeMillis();
		// Both events sit at (5, 5), so the switch sees a tap without any drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void eachTapFlipsAndTellsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MySlipSwitch view = new MySlipSwitch(activity, null);
		view.setImageResource(R.drawable.yes, R.drawable.no, R.drawable.pic_circle);
		// Starting off means the first tap must report true and the second false.
		view.setSwitchState(false);
		final List<Boolean> told = new ArrayList<Boolean>();
		view.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				told.add(isSwitchOn);
			}
		});
		// Attaches the switch to a window before the touches are sent.
		activity.setContentView(view);
		tap(view);
		assertEquals(Arrays.asList(true), told);
		tap(view);
		assertEquals(Arrays.asList(true, false), told);
	}
}
