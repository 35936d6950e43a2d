/*
 * Drives the camera grid of 月亮幼儿园 through synthetic touches on its image view. stroke builds the
 * raw event sequence, swipe turns pages, and tile taps one quarter of the view. Pages hold four
 * tiles, so six cameras fill two pages, and swipes past either end give a toast instead. After
 * each gesture StandIn.idle(100) lets the grid's posted work run before anything is checked.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FourScreenActivityTest {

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

	/** The grid of 月亮幼儿园 (six cameras), its first page's stream started. */
	static Activity grid() {
		// Row 1 of the account list is 月亮幼儿园, which opens this grid.
		Activity grid = ESListActivityTest.tap(ESListActivityTest.accountList(), 1);
		StandIn.idle(100);
		return grid;
	}

	/** A finger put down at (x0, y0) of the view, moved to (x1, y1) and lifted, at event time t. */
	static void stroke(View v, float x0, float y0, float x1, float y1, long t) {
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// A tap sends no MOVE, only DOWN and UP at one point; all three events share downTime t.
		if (x1 != x0 || y1 != y0)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Up (dy < 0) or down swipe over the grid, then the next page's start. */
	static void swipe(Activity grid, int dy) {
		View v = grid.findViewById(R.id.imageview);
		float y = v.getHeight() / 2f;
		// The stroke is centred on the middle of the view: dy -150 starts 75 px below it and ends
		// 75 px above, a finger moving up to the next page.
		stroke(v, 50, y - dy / 2f, 50, y + dy / 2f, SystemClock.uptimeMillis());
		StandIn.idle(100);
	}

	/** Taps the tile at (col, row), each 0 or 1. */
	private static void tile(Activity grid, int col, int row) {
		View v = grid.findViewById(R.id.imageview);
		// Centre of a quadrant: col 1 puts x at three quarters of the width, and row 0 puts y at
		// one quarter of the height.
		float x = v.getWidth() * (1 + 2 * col) / 4f, y = v.getHeight() * (1 + 2 * row) / 4f;
		stroke(v, x, y, x, y, SystemClock.uptimeMillis());
		StandIn.idle(100);
	}

	/** 月亮幼儿园's last camera (午睡室, cid 16) opened from the second page's top-right tile. */
	static Activity lastCamera() {
		Activity grid = grid();
		// One page up, then the top-right tile of the second page.
		swipe(grid, -150);
		tile(grid, 1, 0);
		Activity play = StandIn.next(grid);
		StandIn.idle(100);
		return play;
	}

	@Test
	public void pagesShowTheirStreamAndSwipesStopAtTheEnds() throws Exception {
		Activity grid = grid();
		assertEquals("月亮幼儿园", ((TextView) grid.findViewById(R.id.storetext)).getText().toString());
		PlayVideoActivityTest.showsCamera(grid, 0xff);
		swipe(grid, -150);
		PlayVideoActivityTest.showsCamera(grid, 0xfe);
		swipe(grid, -150);
		// A second swipe up, from the last page, must show the lastvideo toast.
		assertEquals(grid.getString(R.string.lastvideo), StandIn.toastText());
		swipe(grid, 150);
		PlayVideoActivityTest.showsCamera(grid, 0xff);
		swipe(grid, 150);
		assertEquals(grid.getString(R.string.firstvideo), StandIn.toastText());
	}

	@Test
	public void aTileOpensPlaybackOfItsCameraAndOnePastTheCountNothing() {
		Activity grid = grid();
		swipe(grid, -150);
		tile(grid, 1, 1); // slot 8 of 6
		assertNull(shadowOf(grid).getNextStartedActivity());
		tile(grid, 1, 0); // slot 6
		Activity play = StandIn.next(grid);
		StandIn.idle(100);
		assertEquals("午睡室", PlayVideoActivityTest.name(play));
	}

	@Test
	public void aStartWithoutNetworkStillLeavesTheGridAnsweringSwipes() {
		Activity list = ESListActivityTest.accountList();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity grid = ESListActivityTest.tap(list, 1);
		StandIn.idle(100);
		assertEquals(grid.getString(R.string.networkconnent), StandIn.toastText());
		swipe(grid, 150);
		assertEquals(grid.getString(R.string.firstvideo), StandIn.toastText());
	}
}
