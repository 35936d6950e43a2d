/*
 * Tests password reset from the forget link on the login screen. The main path requests a code for
 * PHONE, reads it back from the server and sets a new password. It then expects the login screen
 * next and a working login with that password. The other path stops the server and checks that
 * both the code request and the reset report failure by toast, with no dialog left showing.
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
public class ForgetActivityTest {

	private static final String PHONE = "13800000002";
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
	public void theResetPasswordLogsIn() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.text_forget).performClick();
		Activity forget = StandIn.next(login);
		StandIn.type(forget, R.id.returnaccount, PHONE);
		forget.findViewById(R.id.return_getCode).performClick();
		// Waits for the sent-code toast, so the server holds a code before codeFor is asked.
		StandIn.await(() -> "验证码已发送你手机请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		StandIn.type(forget, R.id.return_identcode, server.codeFor(PHONE));
		StandIn.type(forget, R.id.return_pwd, "246810");
		StandIn.type(forget, R.id.return_pwdAgain, "246810");
		forget.findViewById(R.id.imagebutton_return).performClick();
		StandIn.await(forget::isFinishing);
		assertTrue(StandIn.next(forget) instanceof UserLoginActivity);
		assertTrue(StandIn.next(StandIn.login(PHONE, "246810")) instanceof UserMainActivity);
	}

	@Test
	public void anUnreachableServerIsToldAndTheDialogCloses() throws Exception {
		Activity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		// The server is stopped after the screen is built, so both network calls fail.
		server.stop();
		StandIn.type(forget, R.id.returnaccount, PHONE);
		forget.findViewById(R.id.return_getCode).performClick();
		StandIn.await(() -> "获取异常，请稍后重试~！".equals(ShadowToast.getTextOfLatestToast()));
		// A code is typed by hand, since none could be fetched.
		StandIn.type(forget, R.id.return_identcode, "123456");
		StandIn.type(forget, R.id.return_pwd, "246810");
		StandIn.type(forget, R.id.return_pwdAgain, "246810");
		forget.findViewById(R.id.imagebutton_return).performClick();
		StandIn.await(() -> "修改失败，请重新修改！".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog must be dismissed after the failed reset.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
