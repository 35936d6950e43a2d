/*
 * Checks when the notice adapter adds its "no notice today" row. refreshData with an empty list
 * adds one row dated today only if the adapter has no rows yet. A list that already has a notice
 * keeps it. The row helper joins a row's title, date and content with "|".
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.peldevik.seebaby.playVideo.R.id.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotifyListViewAdapterTest {

	private static String row(NotifyListViewAdapter adapter, int i) {
		View row = adapter.getView(i, null, null);
		return ((TextView) row.findViewById(td_notice_title)).getText() + "|"
				+ ((TextView) row.findViewById(td_notice_date)).getText() + "|"
				+ ((TextView) row.findViewById(td_notice_ct)).getText();
	}

	@Test
	public void anEmptyPageGivesOneNoNoticeRowForTodayOnlyWhileNoRowIsShown() {
		// An empty string gives an adapter with no rows.
		NotifyListViewAdapter adapter = new NotifyListViewAdapter(RuntimeEnvironment.getApplication(), "");
		assertEquals(0, adapter.getCount());
		adapter.refreshData("{'notify':[]}");
		assertEquals(1, adapter.getCount());
		// The placeholder row has an empty title, today's date as yyyy-MM-dd, and the fixed
		// no-notice text.
		assertEquals("|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|亲~！今天没有通知哟！", row(adapter, 0));

		adapter = new NotifyListViewAdapter(RuntimeEnvironment.getApplication(),
				"{'notify':[{'title':'家长会','createTime':'2024-09-05 10:00:00','context':'周五'}]}");
		// An empty refresh on an adapter that already has a notice leaves that notice as the only
		// row, with no placeholder added.
		adapter.refreshData("{'notify':[]}");
		assertEquals(1, adapter.getCount());
		assertEquals("家长会|2024-09-05 10:00:00|周五", row(adapter, 0));
	}
}
