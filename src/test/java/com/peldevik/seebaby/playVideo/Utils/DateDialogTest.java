/*
 * Drives DateDialog's wheel picker under Robolectric. Each test resets the picker's static state,
 * turns the six wheels to a time, taps the dialog's negative button and reads the text written
 * into a start or end button. The first test checks three things: the zero-padded text, that a
 * pick breaking start-before-end leaves the button's earlier text and shows a toast tip, and how
 * often the callback runs. The second checks that a picker made after a new activity starts builds
 * its wheels in that activity.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** DateDialog: the wheels' time as text, and a start strictly before the end. */
@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	private Activity activity;
	private DateDialog dates;
	private Button start, end;
	private int accepted;

	@Before
	public void setUp() throws Exception {
		// getDateDialog keeps one instance in this private static field. Clearing it and the
		// static dialog by reflection gives each test a picker bound to its own new activity, not
		// one left from an earlier test.
		Field single = DateDialog.class.getDeclaredField("dateDialog");
		single.setAccessible(true);
		single.set(null, null);
		DateDialog.dialog = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dates = DateDialog.getDateDialog(activity);
		dates.setDateTime();
		start = new Button(activity);
		end = new Button(activity);
	}

	/** Opens the wheels for the button, turns them to y-M-d h:m:s and taps 确定; the button's text. */
	private String pick(Button button, int... time) {
		// The second argument tells the dialog whether this is the start button. The lambda counts
		// callbacks, and the first test expects exactly one per accepted pick.
		dates.setButton(button, button == start, () -> accepted++);
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.sec };
		// Item 0 of each wheel is the value listed here, so the item index is the wanted value
		// minus it: year 2024 is item 11 and September is item 8.
		int[] first = { 2013, 1, 1, 0, 0, 0 };
		for (int i = 0; i < 6; i++)
			((WheelView) DateDialog.dialog.findViewById(wheels[i])).setCurrentItem(time[i] - first[i]);
		// Idling the main looper runs whatever the click queued before the button's text is read.
		DateDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return button.getText().toString();
	}

	private static String tip() {
		// Reads the text of the last toast ToolUtils made, from the tvTextToast view of its own
		// layout.
		return ((TextView) ToolUtils.toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
	}

	@Test
	public void timesShowPaddedAndTheFirstDifferingFieldDecidesTheOrder() {
		assertEquals("2024-09-02 08:00:00", pick(start, 2024, 9, 2, 8, 0, 0));
		// An end equal to the start is rejected. The end button keeps its empty text and the
		// end_more_start tip shows.
		assertEquals("", pick(end, 2024, 9, 2, 8, 0, 0));
		assertEquals(activity.getString(R.string.end_more_start), tip());
		// An end one second before the start is also rejected, even though it falls on the
		// previous day.
		assertEquals("", pick(end, 2024, 9, 1, 23, 59, 59));
		assertEquals("2024-10-01 00:00:00", pick(end, 2024, 10, 1, 0, 0, 0));
		// A start later than the accepted end is rejected, so the start button keeps its earlier
		// text.
		assertEquals("2024-09-02 08:00:00", pick(start, 2024, 10, 1, 0, 0, 1));
		assertEquals(activity.getString(R.string.start_less_end), tip());
		assertEquals("2023-12-31 23:59:59", pick(start, 2023, 12, 31, 23, 59, 59));
		// Three picks were accepted: the first start, the October end and the 2023 start.
		assertEquals(3, accepted);
	}

	@Test
	public void aLaterScreenGetsAPickerOfItsOwn() {
		// The old picker is closed and its activity finished before a new activity asks for the
		// picker again.
		dates.exitRecord();
		activity.finish();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dates = DateDialog.getDateDialog(activity);
		dates.setDateTime();
		assertEquals("2024-09-02 08:00:00", pick(start, 2024, 9, 2, 8, 0, 0));
		// The wheel's context must be the new activity, not the finished one.
		assertSame(activity, DateDialog.dialog.findViewById(R.id.year).getContext());
	}
}
