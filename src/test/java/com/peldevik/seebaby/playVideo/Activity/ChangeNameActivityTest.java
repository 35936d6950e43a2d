/*
 * Checks that a new alias typed into the change-name screen shows on the main screen when it comes
 * back, and is still there after a fresh login, which shows that it was kept at the server.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {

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
	public void theNewAliasIsKeptAtTheServerAndOnTheMainScreen() throws Exception {
		ActivityController<UserMainActivity> main = StandIn.mainScreen("13800000002", "654321");
		StandIn.tapRow(main.get(), R.string.chang_name);
		Activity change = StandIn.next(main.get());
		// The main screen is stopped while the change screen is on top, as in real navigation, and
		// restarted once that screen finishes.
		main.pause().stop();
		StandIn.type(change, R.id.editText_name, "小明爸爸");
		change.findViewById(R.id.imagebutton_confirm).performClick();
		StandIn.await(change::isFinishing);
		main.restart().resume();
		assertEquals("小明爸爸", alias(main.get()));

		// A second login builds a new main screen, so here the alias can only come from the
		// server.
		assertEquals("小明爸爸", alias(StandIn.mainScreen("13800000002", "654321").get()));
	}

	private static String alias(Activity main) {
		return ((TextView) main.findViewById(R.id.textView_runh)).getText().toString();
	}
}
