/*
 * Plays camera frames from a KindergartenServer in PlayVideoActivity. It checks the picture, a
 * swipe, a double tap, the landscape menu and a start from bare extras. Each camera's frame is
 * recognised by the colour of its top-left pixel, derived from its cid and polled for briefly. The
 * static helpers build on ESListActivityTest and FourScreenActivityTest. tearDown stops playback
 * through FfmpegJni before stopping the server.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.ImageControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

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

	static ImageControl image(Activity a) {
		View v = a.findViewById(R.id.imageView);
		// The picture is looked up under imageView first and under imageview otherwise.
		return (ImageControl) (v != null ? v : a.findViewById(R.id.imageview));
	}

	/** Waits (bounded) until the screen's picture is a frame of camera cid, in the stand-in's colour. */
	static void showsCamera(Activity a, int cid) throws InterruptedException {
		// Opaque alpha over the low 24 bits of cid × 0x3A5F7; for cid 1 that is 0xFF03A5F7.
		int want = 0xFF000000 | (cid * 0x3A5F7 & 0xFFFFFF), seen = 0;
		// Up to 300 polls of 10 ms, about 3 s, stopping at the first match.
		for (int i = 0; i < 300 && seen != want; i++) {
			Thread.sleep(10);
			StandIn.idle();
			if (image(a).getDrawable() instanceof BitmapDrawable)
				seen = ((BitmapDrawable) image(a).getDrawable()).getBitmap().getPixel(0, 0);
		}
		// Comparing hex strings gives a readable message on mismatch.
		assertEquals(Integer.toHexString(want), Integer.toHexString(seen));
	}

	/** 阳光幼儿园's one camera (大门, cid 1) playing, picked from the teacher's list. */
	static Activity gate() throws InterruptedException {
		// Taps row 0 of the account list from ESListActivityTest.
		Activity play = ESListActivityTest.tap(ESListActivityTest.accountList(), 0);
		StandIn.idle(100);
		showsCamera(play, 1);
		return play;
	}

	static String name(Activity play) {
		return ((TextView) play.findViewById(R.id.filmtext)).getText().toString();
	}

	static void tap(Activity play, long t) {
		// A stroke that starts and ends at (100, 100) at time t, i.e. a tap.
		FourScreenActivityTest.stroke(image(play), 100, 100, 100, 100, t);
	}

	/** Opens the landscape menu with a tap and returns it. */
	static View menu(Activity play) {
		// Stamped one second ahead of now; the 300 ms idle lets the popup show.
		tap(play, SystemClock.uptimeMillis() + 1000);
		StandIn.idle(300);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void theCameraShowsAndALeftSwipePlaysTheNextWrapping() throws Exception {
		Activity play = FourScreenActivityTest.lastCamera();
		assertEquals("午睡室", name(play));
		showsCamera(play, 16);
		// A stroke from x 250 to x 50 at one height is a left swipe.
		FourScreenActivityTest.stroke(image(play), 250, 100, 50, 100, SystemClock.uptimeMillis() + 1000);
		StandIn.idle(100);
		// From the last camera (cid 16) the swipe moves to cid 11, the list's start.
		assertEquals("小一班", name(play));
		showsCamera(play, 11);
	}

	@Test
	public void aDoubleTapZoomsAndAnotherZoomsBack() throws Exception {
		Activity play = gate();
		long t = SystemClock.uptimeMillis() + 1000;
		// Two taps 100 ms apart make a double tap that zooms in. The pair one second later zooms
		// back out.
		tap(play, t);
		tap(play, t + 100);
		assertTrue(image(play).isBig);
		tap(play, t + 1000);
		tap(play, t + 1100);
		StandIn.idle(300);
		// After zooming back, the same camera keeps playing.
		showsCamera(play, 1);
		assertFalse(image(play).isBig);
	}

	@Test
	public void landscapeTapOpensTheMenuWhoseCutSavesAndServerOpensServices() throws Exception {
		// +land switches Robolectric's configuration to landscape before the screen is built.
		RuntimeEnvironment.setQualifiers("+land");
		Activity play = gate();
		View menu = menu(play);
		menu.findViewById(R.id.cut).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// Exactly one picture is saved under DCIM/Camera in external storage, and the toast names
		// its path.
		assertEquals(1, saved.length);
		assertEquals(play.getString(R.string.save_pic_path, saved[0].getPath()), StandIn.toastText());
		menu.findViewById(R.id.server).performClick();
		Activity services = StandIn.next(play);
		assertTrue(services instanceof ServerActivity);
	}

	@Test
	public void extrasWithoutAModePlayTheCamera() throws Exception {
		Activity list = ESListActivityTest.accountList();
		ESListActivityTest.rows(list).performItemClick(null, 0, 0);
		// The intent the list would start gets serverisvalid added, with no mode extra, and builds
		// the player directly.
		Intent started = shadowOf(list).getNextStartedActivity().putExtra("serverisvalid", true);
		Activity play = Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get();
		StandIn.idle(100);
		showsCamera(play, 1);
	}
}
