/*
 * Drags a WheelView holding 0 to 59 down by a little more than one item from item 0, once cyclic
 * and once not. The listener records each change as old->new. The cyclic wheel wraps to 59 with
 * one change; the non-cyclic one stays at 0 with none.
 */
package com.peldevik.seebaby.playVideo.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	private float density;
	private final List<String> changes = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The drag is given in pixels, so the density converts dp to pixels.
		density = activity.getResources().getDisplayMetrics().density;
		FrameLayout parent = new FrameLayout(activity);
		wheel = new WheelView(activity, null);
		parent.addView(wheel);
		activity.setContentView(parent);
		wheel.setAdapter(new NumericWheelAdapter(0, 59));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + "->" + newValue);
			}
		});
	}

	// 手指向下拖动一个多项高（项高 36dp）：转到前一项
	private void dragDownOneItem() {
		long t = SystemClock.uptimeMillis();
		// 40 dp below y 100 is more than one 36 dp item and less than two, so the wheel should
		// move exactly one item.
		float to = 100 + 40 * density;
		// All three events share the down time t, making them one gesture.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void cyclicDragBeforeFirstItemWrapsToLast() {
		wheel.setCyclic(true);
		dragDownOneItem();
		// Before item 0, a cyclic wheel goes to the last item, 59, and reports one change.
		assertEquals(59, wheel.getCurrentItem());
		assertEquals(Arrays.asList("0->59"), changes);
	}

	@Test
	public void nonCyclicDragStopsAtFirstItem() {
		wheel.setCyclic(false);
		dragDownOneItem();
		assertEquals(0, wheel.getCurrentItem());
		// The non-cyclic wheel stays at 0, and with no change of item the listener is never
		// called.
		assertEquals(0, changes.size());
	}
}
