/*
 * Drives the change-password screen. A wrong old password yields a toast and leaves the screen
 * open. The right one finishes the screen, opens the login screen and makes the new password the
 * one that logs in. A second test stops the server and expects a failure toast, with the latest
 * dialog no longer showing.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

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
	public void aWrongOldPasswordIsToldAndTheRightOneChangesIt() throws Exception {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		StandIn.tapRow(main, R.string.change_psw);
		Activity change = StandIn.next(main);
		submit(change, "000000", "888888");
		StandIn.await(() -> "输入的原密码错误，请重新输入~！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		submit(change, "654321", "888888");
		StandIn.await(change::isFinishing);
		assertTrue(StandIn.next(change) instanceof UserLoginActivity);
		assertTrue(StandIn.next(StandIn.login("13800000002", "888888")) instanceof UserMainActivity);
	}

	@Test
	public void anUnreachableServerIsToldAndTheDialogCloses() throws Exception {
		Activity change = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
		// The server is stopped after the screen is built, so only the submit itself meets the
		// unreachable server.
		server.stop();
		submit(change, "654321", "888888");
		StandIn.await(() -> "修改失败，请重试~！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Types the new password into both new fields, so the old password alone decides the outcome,
	 * then presses change.
	 */
	private static void submit(Activity change, String old, String fresh) {
		StandIn.type(change, R.id.editText_oldNumber, old);
		StandIn.type(change, R.id.editText_newpassword, fresh);
		StandIn.type(change, R.id.editText_newagpassword, fresh);
		change.findViewById(R.id.imagebutton_change).performClick();
	}
}
