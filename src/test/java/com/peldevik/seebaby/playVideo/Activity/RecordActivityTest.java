/*
 * Tests the recorded-playback screen against a fresh KindergartenServer for each test, with the
 * shared date dialog reset before each one and playback stopped after it. The record helper
 * reaches the screen the way a user does: a landscape play screen, its menu, the services list,
 * then row 0. The pick and confirm helpers drive the date dialog and the range confirmation in
 * that order. The tests cover a valid range playing camera 1, an end before the start being
 * refused, a camera removed from the server, and taps or snapshots before any frame exists.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.DateDialog;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Services (ServerActivity) and recorded playback (RecordActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	/**
	 * Started in setUp and stopped in tearDown; one test also edits its data through reflection to
	 * drop a camera after login.
	 */
	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		// DateDialog holds a static "dateDialog" field and a static dialog. Both are cleared here
		// so that pick reads only the dialog its own click opened, and nothing built in an earlier
		// test carries over.
		Field single = DateDialog.class.getDeclaredField("dateDialog");
		single.setAccessible(true);
		single.set(null, null);
		DateDialog.dialog = null;
	}

	@After
	public void tearDown() {
		// Stops playback that a confirmed range may have started, before the server it streams
		// from goes away.
		FfmpegJni.getffmpegJni().stopPlay();
		server.stop();
	}

	/** 大门's landscape menu -> 增值服务 -> 录像回放; the record screen built in the given orientation. */
	private static Activity record(String orientation) throws Exception {
		// The play screen is built in landscape, where its menu offers the services button.
		RuntimeEnvironment.setQualifiers("+land");
		Activity play = PlayVideoActivityTest.gate();
		PlayVideoActivityTest.menu(play).findViewById(R.id.server).performClick();
		Activity services = StandIn.next(play);
		// The orientation is switched only after the services screen exists, so only the record
		// screen takes the requested orientation.
		RuntimeEnvironment.setQualifiers(orientation);
		Activity record = ESListActivityTest.tap(services, 0);
		// The title view shows the playback title, which confirms that row 0 opened the record
		// screen.
		assertEquals(record.getString(R.string.huifang),
				((TextView) record.findViewById(R.id.zhaiyaoview)).getText().toString());
		return record;
	}

	/** Taps the start or end button, turns the wheels to y-M-d h:m:s and taps 确定. */
	private static String pick(Activity record, int button, int... time) {
		record.findViewById(button).performClick();
		AlertDialog dialog = DateDialog.dialog;
		// Each wheel's item 0 is the value in first, so the item index is the wanted value minus
		// first. For example, 2024-09-02 08:00:00 gives items 11, 8, 1, 8, 0, 0.
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.sec };
		int[] first = { 2013, 1, 1, 0, 0, 0 };
		for (int i = 0; i < 6; i++)
			((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(time[i] - first[i]);
		// In this dialog the negative button is the one that accepts the chosen time.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs whatever the accept posted, so the button text read next is up to date.
		StandIn.idle();
		return ((Button) record.findViewById(button)).getText().toString();
	}

	/** Confirms the range in the dialog that the second pick opened. */
	private static String confirm() {
		// The range confirmation is the latest dialog because the second pick opens it.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advances the main clock 100 ms so that work the confirm schedules runs before the caller
		// asserts.
		StandIn.idle(100);
		return message;
	}

	@Test
	public void theWheelsSetARangeAndConfirmingPlaysThatCamerasRecording() throws Exception {
		Activity record = record("+port");
		// The end text is read before any pick so the test can show that a refused pick leaves it
		// unchanged.
		String end = ((Button) record.findViewById(R.id.end)).getText().toString();
		assertEquals("2024-09-02 08:00:00", pick(record, R.id.start, 2024, 9, 2, 8, 0, 0));
		// An end one second before the 08:00:00 start is refused: the button keeps its old text
		// and the end_more_start toast appears.
		assertEquals(end, pick(record, R.id.end, 2024, 9, 2, 7, 59, 59));
		assertEquals(record.getString(R.string.end_more_start), StandIn.toastText());
		assertEquals("2024-09-02 09:00:00", pick(record, R.id.end, 2024, 9, 2, 9, 0, 0));
		// The message is the start label and start time, then CRLF, then the end label and end
		// time.
		assertEquals(record.getString(R.string.starttime) + "2024-09-02 08:00:00\r\n"
				+ record.getString(R.string.endtime) + "2024-09-02 09:00:00", confirm());
		PlayVideoActivityTest.showsCamera(record, 1);
	}

	@Test
	public void aDoubleTapBeforeAnyRecordedFrameDoesNothing() throws Exception {
		Activity record = record("+port");
		// The two taps are 100 ms apart, which makes a double tap. No frame has arrived yet, so
		// the image must stay small.
		long t = SystemClock.uptimeMillis() + 1000;
		PlayVideoActivityTest.tap(record, t);
		PlayVideoActivityTest.tap(record, t + 100);
		assertFalse(PlayVideoActivityTest.image(record).isBig);
	}

	@Test
	public void aCameraTheServerNoLongerKnowsGetsVoderror() throws Exception {
		Activity record = record("+port");
		// the kindergarten's camera taken off the server after the login
		Map<?, ?> kgs = (Map<?, ?>) field(field(server, "data"), "kgs");
		((List<?>) field(kgs.get("N1001"), "cams")).clear();
		// This is the same range that plays in the first test, so the voderror toast can only come
		// from the cleared camera list.
		pick(record, R.id.start, 2024, 9, 2, 8, 0, 0);
		pick(record, R.id.end, 2024, 9, 2, 9, 0, 0);
		confirm();
		assertEquals(record.getString(R.string.voderror), StandIn.toastText());
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so the name must be declared there
	 * and not in a superclass.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void aLandscapeSnapshotBeforeAnyRecordedFrameGetsCutPic() throws Exception {
		Activity record = record("+land");
		// The landscape record screen's menu has the snapshot button. With no frame yet, it
		// answers with the cut_pic toast.
		PlayVideoActivityTest.menu(record).findViewById(R.id.cut).performClick();
		assertEquals(record.getString(R.string.cut_pic), StandIn.toastText());
	}

	@Test
	public void extrasWithoutAModeStillOpenTheScreen() {
		// The intent carries serverisvalid alone, with no mode extra, and the screen must still
		// build and show its title.
		Activity record = Robolectric.buildActivity(RecordActivity.class,
				new Intent().putExtra("serverisvalid", true)).setup().get();
		assertEquals(record.getString(R.string.huifang),
				((TextView) record.findViewById(R.id.zhaiyaoview)).getText().toString());
	}
}
