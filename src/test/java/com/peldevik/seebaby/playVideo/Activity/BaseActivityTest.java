/*
 * Tests the automatic logout tied to the app going to the background, plus the exit offered by the
 * menu. background() sets the process importance that the ActivityManager reports, and the
 * activity controllers walk screens through their lifecycle. StandIn.idle is then given spans of
 * time, after which the server is asked whether account 13800000002 is still online.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.KindergartenServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Ten minutes in milliseconds, 600000, the unit in which StandIn.idle is given time here.
	 */
	private static final long TEN_MINUTES = 10 * 60 * 1000;

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tenMinutesInTheBackgroundLogTheUserOut() {
		ActivityController<UserMainActivity> main = StandIn.mainScreen("13800000002", "654321");
		// The process is marked as backgrounded before pause().stop(), so it already reads as
		// cached when the screen stops.
		background(true);
		main.pause().stop();
		// One second short of ten minutes the user must still be online; the last second must log
		// them out.
		StandIn.idle(TEN_MINUTES - 1000);
		assertTrue(server.isOnline("13800000002"));
		StandIn.idle(1000);
		assertFalse(server.isOnline("13800000002"));
	}

	@Test
	public void comingBackBeforeTenMinutesKeepsTheUserIn() {
		ActivityController<UserMainActivity> main = StandIn.mainScreen("13800000002", "654321");
		background(true);
		main.pause().stop();
		StandIn.idle(TEN_MINUTES / 2);
		// The app is back in the foreground at five minutes, then a further full ten minutes must
		// pass with the user still online.
		background(false);
		main.restart().start().resume();
		StandIn.idle(TEN_MINUTES);
		assertTrue(server.isOnline("13800000002"));
	}

	@Test
	public void splashLoginAndSettingsNeverScheduleTheLogout() throws Exception {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		main.findViewById(R.id.setting).performClick();
		ActivityController<?> help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ActivityController<?> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits up to 30 × 100 ms for the splash screen to start its next screen, idling between
		// tries so its posted work runs.
		for (int i = 0; i < 30 && shadowOf(splash.get()).getNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			StandIn.idle();
		}
		background(true);
		// Each screen is resumed, sent to the background and left for ten minutes in turn, and
		// none of them may log the user out.
		for (ActivityController<?> screen : new ActivityController<?>[] { help, login, splash }) {
			screen.resume().pause().stop();
			StandIn.idle(TEN_MINUTES);
			assertTrue(server.isOnline("13800000002"));
		}
	}

	@Test
	public void theMenusExitClosesEveryScreenAndLogsOut() {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		StandIn.tapRow(main, R.string.tongji);
		Activity stats = StandIn.next(main);
		// Menu item 0 opens a confirm dialog, and its positive button is pressed on the next line.
		shadowOf(stats).clickMenuItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertTrue(stats.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(server.isOnline("13800000002"));
	}

	/** Puts the app's process in the background (or back in the foreground). */
	private static void background(boolean on) {
		RunningAppProcessInfo process = new RunningAppProcessInfo();
		process.processName = RuntimeEnvironment.getApplication().getPackageName();
		// The one-entry list replaces whatever processes were set before, so repeated calls can
		// switch the state back and forth.
		process.importance = on ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}
}
