/*
 * Checks that the course adapter lists one row per weekday from Monday to Friday. It shows the
 * courses sent under "cook" for the days present and the 未上传课程 text for every missing day. It
 * builds the JSON with FoodListViewAdapterTest.weekDay dates and reads the rows through that
 * class's rows helper.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.peldevik.seebaby.playVideo.Adapter.FoodListViewAdapterTest.rows;
import static com.peldevik.seebaby.playVideo.Adapter.FoodListViewAdapterTest.weekDay;
import static com.peldevik.seebaby.playVideo.R.id.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CouListViewAdapterTest {

	@Test
	public void theCoursesUnderCookAreFollowedByUnuploadedDaysUpToFriday() throws Exception {
		// Only Monday's morning and afternoon courses are sent, so Tuesday to Friday must be
		// filled in.
		CouListViewAdapter adapter = new CouListViewAdapter(RuntimeEnvironment.getApplication(),
				"{'cook':[{'c_date':'" + weekDay(1) + "','c_amname':'儿歌','c_pmname':'画画'}]}");
		// The placeholder appears twice, once for the morning course and once for the afternoon
		// course.
		String none = " 未上传课程 未上传课程";
		assertEquals(Arrays.asList("星期一 " + weekDay(1) + " 儿歌 画画", "星期二 " + weekDay(2) + none,
				"星期三 " + weekDay(3) + none, "星期四 " + weekDay(4) + none, "星期五 " + weekDay(5) + none),
				rows(adapter, time_weekday_cour, time_cour, amcourses, pmcourses));
	}
}
