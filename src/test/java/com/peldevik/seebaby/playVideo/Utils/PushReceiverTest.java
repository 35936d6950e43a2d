package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.MainActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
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

	@Test
	public void anOpenedPushShowsTheAlarmInTheRunningApp() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity login = null;
		for (int i = 0; i < 30 && login == null; i++) {
			Thread.sleep(100);
			StandIn.idle();
			login = StandIn.next(splash);
		}
		StandIn.type(login, R.id.edituser, "13800000002");
		StandIn.type(login, R.id.editpwd, "654321");
		login.findViewById(R.id.login).performClick();
		StandIn.idle();
		assertTrue(StandIn.next(login) instanceof UserMainActivity);

		open("入侵报警", "大门有人闯入");
		AlertDialog alarm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("入侵报警", ((ShadowAlertDialog) shadowOf(alarm)).getTitle().toString());
		assertEquals("大门有人闯入", ((TextView) alarm.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void afterTheMenusExitAnOpenedPushStartsTheAppWithTheAlarm() {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		shadowOf(main).clickMenuItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertTrue(main.isFinishing());

		open("入侵报警", "大门有人闯入");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("invade_alarm", false));
		assertEquals("入侵报警", started.getStringExtra("invade_title"));
		assertEquals("大门有人闯入", started.getStringExtra("invade_context"));
	}

	/** The user opens a push notification: the broadcast the push client sends. */
	private static void open(String title, String text) {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		opened.putExtra(JPushInterface.EXTRA_ALERT, text);
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		StandIn.idle();
	}
}
