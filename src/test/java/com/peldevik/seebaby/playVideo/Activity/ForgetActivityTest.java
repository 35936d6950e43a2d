package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.EditText;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.KindergartenServer;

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
		type(forget, R.id.returnaccount, PHONE);
		forget.findViewById(R.id.return_getCode).performClick();
		await(() -> "验证码已发送你手机请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.return_identcode, server.codeFor(PHONE));
		type(forget, R.id.return_pwd, "246810");
		type(forget, R.id.return_pwdAgain, "246810");
		forget.findViewById(R.id.imagebutton_return).performClick();
		await(forget::isFinishing);
		assertTrue(StandIn.next(forget) instanceof UserLoginActivity);
		assertTrue(StandIn.next(StandIn.login(PHONE, "246810")) instanceof UserMainActivity);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits up to 10 s for what the screen's worker thread posts. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			StandIn.idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
