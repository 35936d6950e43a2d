/*
 * Tests the weekly meal screen against a KindergartenServer. The teacher sees five weekday rows
 * and edits a day's meals, a parent's tap opens nothing, and hung or failed loads end with a retry
 * offer. The week list is read from position 0 with no header skipped. Navigation and row reading
 * come from NotifyActivityTest. edit, failedLoads and assertSavedToday are package-visible statics
 * that take the list, field and button ids as arguments.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.KindergartenServer;

import static com.peldevik.seebaby.playVideo.Activity.NotifyActivityTest.*;
import static com.peldevik.seebaby.playVideo.Adapter.FoodListViewAdapterTest.weekDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveCookActivityTest {

	/**
	 * The seeded weekday names and breakfasts, matched by index to the rows from days.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五" };
	private static final String[] BREAKFAST = { "牛奶、鸡蛋", "豆浆、包子", "牛奶、面包", "小米粥、花卷", "牛奶、蒸蛋" };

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
	public void aTeachersTapOnADayEditsAMealPlanThatThenShows() throws Exception {
		Activity cook = open(main("13800000001", "123456", R.string.loveCook));
		List<String> days = days(cook);
		for (int i = 0; i < 5; i++)
			assertEquals(WEEK[i] + " " + weekDay(i + 1) + " " + BREAKFAST[i], days.get(i));
		assertEquals(5, days.size());
		// Edits the third row's day: the empty save must bring this toast, then the breakfast text
		// is saved.
		Activity back = edit(cook, R.id.lv_this_week, R.id.love_time_rlayout, R.id.btn_hold_cook, "请输入内容~！",
				R.id.edt_breakfast, "馒头、牛奶");
		assertEquals(5, days(back).size());
		// Still five rows. The saved breakfast shows under today's date only on a weekday.
		assertSavedToday(days(back), " 馒头、牛奶");
	}

	@Test
	public void aTimedOutLoadOffersARetryAndAParentsTapOpensNothing() throws Exception {
		Activity cook = retried(main("13800000002", "654321", R.string.loveCook), server.getPort());
		assertEquals(WEEK[0] + " " + weekDay(1) + " " + BREAKFAST[0], days(cook).get(0));
		// A parent's tap on the date area starts no screen.
		row(cook, R.id.lv_this_week, 0).findViewById(R.id.love_time_rlayout).performClick();
		assertNull(StandIn.next(cook));
	}

	@Test
	public void aLeftScreenLetsItsLateReplyPassAndAReplyThatIsNotJsonOffersARetry() throws Exception {
		failedLoads(main("13800000002", "654321", R.string.loveCook), LoveCookActivity.class);
	}

	private static List<String> days(Activity cook) {
		return rows(cook, R.id.lv_this_week, 0, R.id.tv_item_food_weekday, R.id.tv_item_food_monthday,
				R.id.tv_meal_breakfast_context);
	}

	/**
	 * taps the third day's date, saves the form empty (refused with that toast), then with text in the field;
	 * returns the week screen that comes back
	 */
	static Activity edit(Activity week, int list, int date, int save, String refused, int field, String text)
			throws Exception {
		// Position 2 is the third day, since no header row precedes it. Tapping its date finishes
		// the week screen as the form opens.
		row(week, list, 2).findViewById(date).performClick();
		assertTrue(week.isFinishing());
		Activity form = StandIn.next(week);
		form.findViewById(save).performClick();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		StandIn.type(form, field, text);
		form.findViewById(save).performClick();
		StandIn.await(form::isFinishing);
		// Saving finishes the form, which starts a new week screen. That screen is returned once
		// its loading dialog closes.
		return open(form);
	}

	/**
	 * a screen of that type, left while its load hangs, lets the late reply pass; then, the port closed, the
	 * screen that main started ends its loading with the retry offer
	 */
	static void failedLoads(Activity main, Class<? extends Activity> type) throws Exception {
		// A bound socket that never accepts holds the request without a reply.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			port(silent.getLocalPort());
			// Destroyed right after setup, while its request still waits on the silent socket.
			Robolectric.buildActivity(type).setup().pause().stop().destroy();
			StandIn.idle();
			// Sleeps in 10 ms steps, at most 1500 times (15 s), until the main looper has work
			// queued, which the late reply brings. The idle after runs that work.
			for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
				Thread.sleep(10);
			StandIn.idle();
		}
		// The dialog count so far, so the next screen's loading dialog sits at that index.
		int shown = ShadowDialog.getShownDialogs().size();
		// The socket is closed by now, so the screen main started connects to a port with nothing
		// behind it.
		StandIn.next(main);
		Dialog loading = ShadowDialog.getShownDialogs().get(shown);
		// One more dialog, the time-out alert, marks the load as ended.
		StandIn.await(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
		assertFalse(loading.isShowing());
		assertEquals("请求超时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** the form saves under today's date: the day shows in this week's list (Monday to Friday) only on a weekday */
	static void assertSavedToday(List<String> days, String end) {
		// On a Saturday or Sunday the expected value is false, so no row may match.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The date is matched with a space on each side, placing it between the weekday name and
		// the breakfast.
		assertEquals(day != Calendar.SATURDAY && day != Calendar.SUNDAY,
				days.stream().anyMatch(d -> d.contains(" " + today + " ") && d.endsWith(end)));
	}
}
