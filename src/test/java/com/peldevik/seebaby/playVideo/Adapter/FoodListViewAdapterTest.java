/*
 * Checks that the menu adapter shows the meals sent for the first days of the current week and
 * 未上传食谱 for every later day up to Friday. weekDay gives the dates the app expects, and rows
 * renders every row and joins the texts under the given view ids with spaces.
 * CouListViewAdapterTest reuses both helpers.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.json.ParseTesTts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.peldevik.seebaby.playVideo.R.id.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FoodListViewAdapterTest {

	/** day n (1 Monday .. 5 Friday) of this week, counted as the app counts it */
	public static String weekDay(int n) {
		// Sets DAY_OF_WEEK to SUNDAY + n in the current week. SUNDAY is 1, so n = 1 gives 2,
		// Monday, and n = 5 gives 6, Friday.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + n);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** each row's texts under the ids, as a parent (type 0) sees them */
	static List<String> rows(BaseAdapter adapter, int... ids) throws Exception {
		// getView reads JsonUtils' static parseJson, so a ParseTesTts is put there for the
		// rendering. The finally block puts the old value back even if a row fails, so other tests
		// see it unchanged.
		Field login = JsonUtils.class.getDeclaredField("parseJson");
		login.setAccessible(true);
		Object before = login.get(null);
		login.set(null, new ParseTesTts());
		List<String> rows = new ArrayList<String>();
		try {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView makes the adapter inflate a new row for each position.
				View row = adapter.getView(i, null, null);
				String text = "";
				for (int id : ids)
					text += (text.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
				rows.add(text);
			}
		} finally {
			login.set(null, before);
		}
		return rows;
	}

	@Test
	public void theDaysSentAreFollowedByUnuploadedDaysUpToFriday() throws Exception {
		// Closes the c_date value and adds the five dishes, so each date can be followed by the
		// same meals.
		String keys = "','c_bname':'牛奶','c_baddname':'饼干','c_lname':'米饭','c_laddname':'苹果','c_dname':'面条'}";
		FoodListViewAdapter adapter = new FoodListViewAdapter(RuntimeEnvironment.getApplication(),
				"{'cook':[{'c_date':'" + weekDay(1) + keys + ",{'c_date':'" + weekDay(2) + keys + "]}");
		// One placeholder for each of the five meal views on a day with nothing sent.
		String sent = " 牛奶 饼干 米饭 苹果 面条", none = " 未上传食谱 未上传食谱 未上传食谱 未上传食谱 未上传食谱";
		assertEquals(Arrays.asList("星期一 " + weekDay(1) + sent, "星期二 " + weekDay(2) + sent,
				"星期三 " + weekDay(3) + none, "星期四 " + weekDay(4) + none, "星期五 " + weekDay(5) + none),
				rows(adapter, tv_item_food_weekday, tv_item_food_monthday, tv_meal_breakfast_context,
						tv_meal_breakfast_context_two, tv_meal_lunch_context, tv_meal_lunch_context_two,
						tv_meal_dinner_context));
	}
}
