/*
 * Walks through registering a new phone number end to end against a fresh KindergartenServer. The
 * flow goes from the login screen to registration, asks for a code, reads that code back from the
 * server, sets a password and registers. It then logs in with the new account, which has no
 * kindergarten, and checks for the es_not_exist toast and the four-screen view.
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
import org.robolectric.shadows.ShadowToast;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * This number is used both to register and to log in afterwards, and to ask the server for the
	 * code it sent.
	 */
	private static final String PHONE = "13900000009";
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
	public void theNewAccountLogsInToTheNoKindergartenPath() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.textview_launchgt).performClick();
		Activity register = StandIn.next(login);
		StandIn.type(register, R.id.et_register_account, PHONE);
		register.findViewById(R.id.button_getCode).performClick();
		// The code request runs off the main thread, so the test waits for the sent toast before
		// asking the server for the code.
		StandIn.await(() -> "验证码已发送你手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		StandIn.type(register, R.id.ed_identcode, server.codeFor(PHONE));
		StandIn.type(register, R.id.et_register_pwd, "135790");
		StandIn.type(register, R.id.et_register_pwdAgain, "135790");
		register.findViewById(R.id.imagebutton_register).performClick();
		// Registering finishes the screen, and the screen it started next must be the login
		// screen.
		StandIn.await(register::isFinishing);
		assertTrue(StandIn.next(register) instanceof UserLoginActivity);

		login = StandIn.login(PHONE, "135790");
		// The account has no kindergarten yet, so login shows es_not_exist and still opens the
		// four-screen view.
		assertEquals(login.getString(R.string.es_not_exist), StandIn.toastText());
		assertEquals(FourScreenActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
