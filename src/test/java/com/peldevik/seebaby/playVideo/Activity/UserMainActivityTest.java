/*
 * Checks where the main screen's controls lead after a parent login against a fresh
 * KindergartenServer. The started helper reads the intent of the last screen started. The first
 * test taps both buttons and all eight menu rows and compares each target screen in turn. The
 * second test has a teacher open and leave the second kindergarten first, then checks that the
 * parent's 看宝宝 still plays the 大门 camera.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.ListView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMainActivityTest {

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		// 看宝宝 can start playback, so it is stopped before the server shuts down.
		FfmpegJni.getffmpegJni().stopPlay();
		server.stop();
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
	 * what the latest tap started.
	 */
	private static String started(Activity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachRowAndButtonOpensTheScreenItNames() {
		// the parent has one kindergarten with one camera: 看宝宝 plays it
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		main.findViewById(R.id.seebaby).performClick();
		assertEquals(PlayVideoActivity.class.getName(), started(main));
		main.findViewById(R.id.setting).performClick();
		assertEquals(HelpActivity.class.getName(), started(main));
		// The titles and screens arrays are parallel and follow the menu's row order.
		int[] titles = { R.string.baby_grow, R.string.notice, R.string.loveCook, R.string.course_table,
				R.string.tongji, R.string.chang_name, R.string.change_psw, R.string.about };
		Class<?>[] screens = { GrowActivity.class, NotifyActivity.class, LoveCookActivity.class,
				CourseActivity.class, StatisticsActivity.class, ChangeNameActivity.class,
				ChangePswActivity.class, AboutActivity.class };
		ListView rows = (ListView) main.findViewById(R.id.id_menulayout);
		// The menu has exactly as many rows as titles, so a row added or dropped fails here.
		assertEquals(titles.length, rows.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(main.getString(titles[i]), ESListActivityTest.row(rows, i));
			// Clicks position i with no row view; the screen's item listener still gets the
			// position.
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started(main));
		}
	}

	@Test
	public void seebabyPlaysTheParentsCameraAfterATeacherLeftTheSecondKindergarten() {
		Activity list = ESListActivityTest.accountList();
		// Row 1 of the teacher's account list is the second kindergarten, whose camera grid opens
		// here.
		Activity grid = ESListActivityTest.tap(list, 1);
		// Lets the grid's scheduled work run before backing out of both screens.
		StandIn.idle(100);
		grid.findViewById(R.id.back).performClick();
		list.findViewById(R.id.back).performClick();
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		main.findViewById(R.id.seebaby).performClick();
		Activity play = StandIn.next(main);
		StandIn.idle(100);
		// After the teacher's visit, the parent's play screen still names its own camera, 大门.
		assertEquals("大门", PlayVideoActivityTest.name(play));
	}
}
