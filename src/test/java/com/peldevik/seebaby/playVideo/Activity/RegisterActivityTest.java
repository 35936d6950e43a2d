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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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
		type(register, R.id.et_register_account, PHONE);
		register.findViewById(R.id.button_getCode).performClick();
		await(() -> "验证码已发送你手机请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.ed_identcode, server.codeFor(PHONE));
		type(register, R.id.et_register_pwd, "135790");
		type(register, R.id.et_register_pwdAgain, "135790");
		register.findViewById(R.id.imagebutton_register).performClick();
		await(register::isFinishing);
		assertTrue(StandIn.next(register) instanceof UserLoginActivity);

		login = StandIn.login(PHONE, "135790");
		assertEquals(login.getString(R.string.es_not_exist), UserLoginActivityTest.toastText());
		assertEquals(FourScreenActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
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
