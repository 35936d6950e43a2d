/*
 * Tests the course table using helpers shared with LoveCookActivityTest, NotifyActivityTest and
 * FoodListViewAdapterTest. The teacher account 13800000001 sees five weekday rows and can edit
 * one. The parent account 13800000002 reaches the table after a retried load, and its tap on a day
 * starts no screen. The failed-load cases are handed whole to failedLoads.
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

import java.util.Arrays;
import java.util.List;

import standin.KindergartenServer;

import static com.peldevik.seebaby.playVideo.Activity.LoveCookActivityTest.edit;
import static com.peldevik.seebaby.playVideo.Activity.LoveCookActivityTest.assertSavedToday;
import static com.peldevik.seebaby.playVideo.Activity.LoveCookActivityTest.failedLoads;
import static com.peldevik.seebaby.playVideo.Activity.NotifyActivityTest.*;
import static com.peldevik.seebaby.playVideo.Adapter.FoodListViewAdapterTest.weekDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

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
	public void aTeachersTapOnADayEditsACourseThatThenShows() throws Exception {
		Activity course = open(main("13800000001", "123456", R.string.course_table));
		// Each row reads as the weekday, its date from weekDay(n), the morning course and the
		// afternoon course, joined by single spaces.
		assertEquals(Arrays.asList("星期一 " + weekDay(1) + " 语言：儿歌 美术：画太阳",
				"星期二 " + weekDay(2) + " 数学：认识数字 音乐：拍手歌", "星期三 " + weekDay(3) + " 科学：种子发芽 体育：跳绳",
				"星期四 " + weekDay(4) + " 语言：讲故事 手工：折纸", "星期五 " + weekDay(5) + " 英语：颜色 户外活动"), days(course));
		Activity back = edit(course, R.id.cou_this_week, R.id.cour_time_Rlayout, R.id.btn_hold_course, "请输入课程",
				R.id.courses_amm, "美术：画月亮");
		// The edit must leave the table at five days rather than add a row.
		assertEquals(5, days(back).size());
		assertSavedToday(days(back), " 美术：画月亮 ");
	}

	@Test
	public void aTimedOutLoadOffersARetryAndAParentsTapOpensNothing() throws Exception {
		Activity course = retried(main("13800000002", "654321", R.string.course_table), server.getPort());
		assertEquals("星期一 " + weekDay(1) + " 语言：儿歌 美术：画太阳", days(course).get(0));
		row(course, R.id.cou_this_week, 0).findViewById(R.id.cour_time_Rlayout).performClick();
		// A parent's tap on the same day layout that a teacher uses to edit must lead to no next
		// screen.
		assertNull(StandIn.next(course));
	}

	@Test
	public void aLeftScreenLetsItsLateReplyPassAndAReplyThatIsNotJsonOffersARetry() throws Exception {
		failedLoads(main("13800000002", "654321", R.string.course_table), CourseActivity.class);
	}

	/**
	 * Reads the four text fields of each row of the cou_this_week list.
	 */
	private static List<String> days(Activity course) {
		return rows(course, R.id.cou_this_week, 0, R.id.time_weekday_cour, R.id.time_cour, R.id.amcourses, R.id.pmcourses);
	}
}
