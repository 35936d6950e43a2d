/*
 * Tests the list of kindergartens and cameras that leads to playback. The static helpers
 * accountList, rows, tap and row are reused by FourScreenActivityTest. accountList logs the
 * teacher in and opens the list, tap clicks a row and returns the screen it started, and row reads
 * a row's title. tearDown stops the stream before the server, so no playback outlives a test.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ESListActivityTest {

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		FfmpegJni.getffmpegJni().stopPlay();
		server.stop();
	}

	/** The teacher (阳光幼儿园 with one camera, 月亮幼儿园 with six) taps 看宝宝 on the main screen. */
	static Activity accountList() {
		Activity main = StandIn.mainScreen("13800000001", "123456").get();
		main.findViewById(R.id.seebaby).performClick();
		return StandIn.next(main);
	}

	static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.listView);
	}

	/** Taps row i of the list and builds the screen it started. */
	static Activity tap(Activity list, int i) {
		// The same i serves as both position and id, and no row view is passed.
		rows(list).performItemClick(null, i, i);
		return StandIn.next(list);
	}

	/** The title that row i of a ListAdapter list shows. */
	static String row(ListView rows, int i) {
		// A fresh row view is built from the adapter with no view to reuse, so the title is read
		// without the list being laid out.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void twoKindergartensListedAndOpenedByTheirCameraCount() {
		Activity list = accountList();
		assertEquals(list.getString(R.string.eslist), ((TextView) list.findViewById(R.id.textview)).getText().toString());
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("阳光幼儿园", row(rows(list), 0));
		assertEquals("月亮幼儿园", row(rows(list), 1));
		// The kindergarten with one camera opens single playback; the one with six opens the grid.
		assertTrue(tap(list, 0) instanceof PlayVideoActivity);
		assertTrue(tap(list, 1) instanceof FourScreenActivity);
	}

	@Test
	public void backLogsOutAndReturnsToTheLogin() {
		Activity list = accountList();
		assertTrue(server.isOnline("13800000001"));
		list.findViewById(R.id.back).performClick();
		assertFalse(server.isOnline("13800000001"));
		assertTrue(list.isFinishing());
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void casualListPlaysTheTappedCameraAndBackReturnsToTheStart() throws Exception {
		StandIn.login("13800000001", "123456");
		Activity list = Robolectric.buildActivity(ESListActivity.class,
				new Intent().putExtra("list_jumpto", "casullysee_to_eslist")).setup().get();
		assertEquals(list.getString(R.string.casully_eslist), ((TextView) list.findViewById(R.id.textview)).getText().toString());
		assertEquals(7, rows(list).getAdapter().getCount());
		assertEquals("月亮幼儿园_中一班", row(rows(list), 3));
		Activity play = tap(list, 3);
		// Gives the player 100 ms to start before its screen is checked.
		StandIn.idle(100);
		assertEquals("中一班", ((TextView) play.findViewById(R.id.filmtext)).getText().toString());
		PlayVideoActivityTest.showsCamera(play, 13);
		list.findViewById(R.id.back).performClick();
		// In casual mode, back goes to MainActivity rather than to the login screen.
		assertEquals(MainActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
