/*
 * Exercises the login screen against a fresh KindergartenServer. It covers two accounts opening
 * the main screen with their own alias, a wrong password, the login running on a worker thread
 * behind a progress dialog, and the question shown when the network is not Wi-Fi. Most tests go
 * through StandIn.login, which waits for the progress dialog to close. The threading test does the
 * typing and tapping itself, so it can look right after the tap.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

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
	public void eachLoginOpensTheMainScreenWithItsOwnAlias() {
		// After a parent login, the server must also report that phone as online.
		Activity main = StandIn.next(StandIn.login("13800000002", "654321"));
		assertTrue(main instanceof UserMainActivity);
		assertEquals("小明妈妈", ((TextView) main.findViewById(R.id.textView_runh)).getText().toString());
		assertTrue(server.isOnline("13800000002"));
		// A second login on a new screen shows the teacher's alias, not the one from before.
		main = StandIn.next(StandIn.login("13800000001", "123456"));
		assertEquals("王老师", ((TextView) main.findViewById(R.id.textView_runh)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsLoginFail() {
		UserLoginActivity login = StandIn.login("13800000002", "000000");
		assertEquals(login.getString(R.string.login_fail), StandIn.toastText());
		// A failed login starts no screen at all.
		assertEquals(null, StandIn.next(login));
	}

	@Test
	public void aFailedLoginRunsOffTheMainThreadAndClosesItsDialog() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		StandIn.type(login, R.id.edituser, "13800000002");
		StandIn.type(login, R.id.editpwd, "000000");
		login.findViewById(R.id.login).performClick();
		// Right after the tap there is no toast yet and the dialog is showing, which shows the
		// request did not run inside the click.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(login.progressDialog.isShowing());
		StandIn.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(login.getString(R.string.login_fail), StandIn.toastText());
		// The failure both shows the toast and dismisses the progress dialog.
		assertFalse(login.progressDialog.isShowing());
	}

	@Test
	public void theWifiQuestionLeadsOnToTheLogin() throws Exception {
		// With the active network on mobile, login first asks the notwifi question. Its positive
		// button carries on to the real login.
		StandIn.wifi(false);
		UserLoginActivity login = StandIn.login("13800000002", "654321");
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.notwifi),
				((TextView) question.findViewById(android.R.id.message)).getText().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work due after the answer run, then waits for the worker's result to start the main
		// screen.
		StandIn.idle(100);
		StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(StandIn.next(login) instanceof UserMainActivity);
	}

	@Test
	public void anEmptyFieldAfterTheWifiQuestionIsToldNotThrown() {
		// With an empty password the question still comes first. After answering it, the user gets
		// a toast and no screen, and no exception is thrown.
		StandIn.wifi(false);
		UserLoginActivity login = StandIn.login("13800000002", "");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.idle(100);
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, StandIn.next(login));
	}
}
