/*
 * Checks that the splash screen opens the login screen after about a second. It polls the main
 * looper every 100 ms for up to 30 tries (3 s), then asserts at least 1000 ms passed and the
 * started component is UserLoginActivity.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensLoginAfterAboutOneSecond() throws Exception {
		long start = System.currentTimeMillis();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 30 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
