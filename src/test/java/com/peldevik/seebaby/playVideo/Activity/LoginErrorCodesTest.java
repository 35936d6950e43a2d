/*
 * Logs in against a KindergartenServer and checks how the login screen reports an expired account,
 * an unreachable server and a newer server version. For the version case it copies the server's
 * seed file with the version line replaced. It starts a second server on a free port from that
 * copy and stores that port for the login. The finally block stops that server and deletes the
 * copy even when an assertion fails.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The login codes other than success, wrong password and -99, as the login screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorCodesTest {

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
	public void anExpiredAccountAndAnUnreachableServerShowTheirTips() {
		// This account is seeded as expired. The tip is the user_expire string, and no next screen
		// starts.
		UserLoginActivity login = StandIn.login("13800000003", "111111");
		assertEquals(login.getString(R.string.user_expire), StandIn.toastText());
		assertNull(StandIn.next(login));

		// With the server stopped, the same login that works elsewhere fails on the connection.
		server.stop();
		login = StandIn.login("13800000002", "654321");
		assertEquals(login.getString(R.string.networkconnent), StandIn.toastText());
		assertNull(StandIn.next(login));
	}

	@Test
	public void aNewerVersionAtTheServerOffersTheUpdate() throws Exception {
		Path seed = Files.createTempFile("kindergarten", ".txt");
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/kindergarten.txt")).stream()
				.map(l -> l.startsWith("version|") ? "version|99.0" : l).collect(Collectors.toList());
		Files.write(seed, lines);
		// Port 0 lets the system pick a free port, read back with getPort.
		KindergartenServer newer = KindergartenServer.start(0, seed.toString());
		try {
			new PreferencesHelper(RuntimeEnvironment.getApplication()).put(Constants.LOGIN_PORT, newer.getPort());
			UserLoginActivity login = StandIn.login("13800000002", "654321");
			AlertDialog update = null;
			// Both the login's progress dialog and the update prompt are shown. The last dialog
			// that is not a ProgressDialog is the prompt.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (!(d instanceof ProgressDialog))
					update = (AlertDialog) d;
			assertEquals(login.getString(R.string.update),
					((TextView) update.findViewById(android.R.id.message)).getText().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.idle();
			// Under Robolectric the started activity is recorded, not run, so its intent can be
			// checked.
			assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
		} finally {
			newer.stop();
			Files.delete(seed);
		}
	}
}
