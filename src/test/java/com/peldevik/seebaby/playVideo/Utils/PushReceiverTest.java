/*
 * Checks what happens when the user opens a push notification, sent here as the push client's
 * NOTIFICATION_OPENED broadcast. With the user's main screen running, the alarm dialog shows in
 * the app. After the login's back key or the main menu's first item has finished the screens, the
 * broadcast starts MainActivity with the alarm extras. A MainActivity started with those extras
 * shows the alarm and opens the login only after it is dismissed. Each test runs against its own
 * StandIn server.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.MainActivity;
import com.peldevik.seebaby.playVideo.Activity.UserLoginActivity;
import com.peldevik.seebaby.playVideo.Activity.UserMainActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The login screen that the splash opens once its timer has run. */
	private static Intent loginFrom(Activity splash) throws InterruptedException {
		Intent login = null;
		// The splash opens the login after a timer. The loop sleeps and idles up to 30 × 100 ms,
		// about 3 s, before the assertion.
		for (int i = 0; i < 30 && login == null; i++) {
			Thread.sleep(100);
			StandIn.idle();
			login = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		return login;
	}

	/** The alarm dialog showing, with that title and text. */
	private static AlertDialog alarm(String title, String text) {
		// Takes the newest dialog Robolectric recorded, so the alarm must be the last dialog
		// shown.
		AlertDialog alarm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, ((ShadowAlertDialog) shadowOf(alarm)).getTitle().toString());
		// The text is read from the framework's android.R.id.message view.
		assertEquals(text, ((TextView) alarm.findViewById(android.R.id.message)).getText().toString());
		return alarm;
	}

	@Test
	public void anOpenedPushShowsTheAlarmInTheRunningApp() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity login = Robolectric.buildActivity(UserLoginActivity.class, loginFrom(splash)).setup().get();
		// This StandIn account's login leads to UserMainActivity, as the assertion below checks.
		StandIn.type(login, R.id.edituser, "13800000002");
		StandIn.type(login, R.id.editpwd, "654321");
		login.findViewById(R.id.login).performClick();
		// Polls until the login has started a next activity. peek leaves it queued for
		// StandIn.next.
		StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(StandIn.next(login) instanceof UserMainActivity);

		// With the user's main screen running, the opened push shows a dialog with the
		// notification's title and alert text.
		open("入侵报警", "大门有人闯入");
		alarm("入侵报警", "大门有人闯入");
	}

	@Test
	public void afterBackLeftTheAppAnOpenedPushStartsItWithTheAlarm() throws Exception {
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<UserLoginActivity> login = Robolectric
				.buildActivity(UserLoginActivity.class, loginFrom(splash.get())).setup();
		// The back key on the login asks for confirmation. Its positive button makes both screens
		// finish.
		login.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertTrue(splash.get().isFinishing() && login.get().isFinishing());
		// Destroying both controllers leaves no screen of the app alive, so the broadcast has to
		// start the app itself.
		login.pause().stop().destroy();
		splash.pause().stop().destroy();

		open("入侵报警", "大门有人闯入");
		// With no activity left, the start is looked up on the application's shadow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(Constants.INVADE_ALARM, false));
	}

	@Test
	public void theAppStartedByAPushShowsTheAlarmThenOpensTheLogin() throws Exception {
		// The extras a push-started MainActivity receives. The last test pins their keys as
		// invade_alarm, invade_title and invade_context.
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Constants.INVADE_ALARM, true).putExtra(Constants.INVADE_TITLE, "入侵报警")
				.putExtra(Constants.INVADE_CONTEXT, "大门有人闯入");
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
		AlertDialog alarm = alarm("入侵报警", "大门有人闯入");
		// While the alarm is open, 1.2 s of waiting and idling must start nothing. Only the
		// positive button below lets the splash go on to the login.
		Thread.sleep(1200);
		StandIn.idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		loginFrom(splash);
	}

	@Test
	public void afterTheMenusExitAnOpenedPushStartsTheAppWithTheAlarm() {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		// Menu item 0, confirmed with the dialog's positive button, finishes the main screen.
		shadowOf(main).clickMenuItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertTrue(main.isFinishing());

		open("入侵报警", "大门有人闯入");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Literal keys pin the extras' names as well as their values.
		assertTrue(started.getBooleanExtra("invade_alarm", false));
		assertEquals("入侵报警", started.getStringExtra("invade_title"));
		assertEquals("大门有人闯入", started.getStringExtra("invade_context"));
	}

	/** The user opens a push notification: the broadcast the push client sends. */
	private static void open(String title, String text) {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The broadcast carries the app's package name as its category, plus the title and alert
		// extras the receiver shows.
		opened.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		opened.putExtra(JPushInterface.EXTRA_ALERT, text);
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		// Idling runs the receiver and whatever it posts before dialogs or started activities are
		// checked.
		StandIn.idle();
	}
}
