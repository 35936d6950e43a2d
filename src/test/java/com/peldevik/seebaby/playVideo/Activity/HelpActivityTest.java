/*
 * Checks the settings screen through Robolectric with a KindergartenServer around each test. After
 * a real login it shows the version. Its auto-login switch clears the stored password, so the next
 * login screen only fills the user name. Its push switch decides whether a new login screen leaves
 * push running or stopped. Preferences are read back through PreferencesHelper on the test
 * application.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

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
	public void settingsShowTheVersionAndAutoLoginOffStopsTheNextAutoLogin() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The checkbox is ticked before logging in, so the switch below is what keeps the next
		// login screen from logging in by itself.
		login.findViewById(R.id.image_checkbox).performClick();
		StandIn.type(login, R.id.edituser, "13800000002");
		StandIn.type(login, R.id.editpwd, "654321");
		login.findViewById(R.id.login).performClick();
		// The login dialog closing marks the reply as handled.
		StandIn.await(() -> !login.progressDialog.isShowing());
		Activity main = StandIn.next(login);
		main.findViewById(R.id.setting).performClick();
		HelpActivity help = (HelpActivity) StandIn.next(main);
		assertEquals("当前版本：1.0", ((TextView) help.findViewById(R.id.currVersion)).getText().toString());

		help.findViewById(R.id.slipswitch).performClick();
		// Switching off stores false and empties the password, while the user name stays.
		assertFalse(prefs().getBoolean("auto_login_switch_flag", true));
		assertEquals("", prefs().getString("password", null));
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Waits one second so any automatic login would have started; none may, so there is no
		// next screen.
		StandIn.idle(1000);
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.edituser)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.editpwd)).getText().toString());
		assertNull(StandIn.next(again));
	}

	@Test
	public void theLoginScreenStartsPushOnlyWhileThePushSwitchIsOn() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Each click flips the switch, so the passes check on, off, on. The default passed to
		// getBoolean is the opposite of the expected value, so a missing key fails.
		for (boolean on : new boolean[] { true, false, true }) {
			help.findViewById(R.id.pushswitch).performClick();
			assertEquals(on, prefs().getBoolean("push_switch_flag", !on));
			// A new login screen reads the switch and starts or stops push, which isPushStopped
			// then reports.
			Robolectric.buildActivity(UserLoginActivity.class).setup();
			assertEquals(!on, JPushInterface.isPushStopped(help));
		}
	}

	private static PreferencesHelper prefs() {
		return new PreferencesHelper(RuntimeEnvironment.getApplication());
	}
}
