/*
 * Checks, under Robolectric, that the about row of the main screen opens AboutActivity, that its
 * suggestion entry opens SugguestActivity, and that this screen's button closes only itself. Each
 * test gets the server from StandIn.start() and stops it afterwards.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KindergartenServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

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
	public void aboutOpensTheSuggestionScreenWhoseButtonClosesIt() {
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		StandIn.tapRow(main, R.string.about);
		Activity about = StandIn.next(main);
		assertTrue(about instanceof AboutActivity);
		about.findViewById(R.id.sugguest_fl).performClick();
		Activity suggest = StandIn.next(about);
		assertTrue(suggest instanceof SugguestActivity);
		suggest.findViewById(R.id.sugg_btn).performClick();
		assertTrue(suggest.isFinishing());
		// The about screen must stay open beneath, so the button ends just the top screen.
		assertFalse(about.isFinishing());
	}
}
