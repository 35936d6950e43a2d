/*
 * Checks the pull-to-refresh list. A pull shorter than the threshold does nothing, a longer one
 * calls onRefresh once and shows the loading hint until stopRefresh, and a footer click calls
 * onLoadMore until stopLoadMore. setUp gives the list three items and a listener that counts the
 * calls, then measures and lays it out at 480×800. The pull helper turns a distance in dp into
 * touch events.
 */
package com.peldevik.seebaby.playVideo.ListView;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView list;
	private float density;
	/**
	 * Count the onRefresh and onLoadMore calls the listener receives in one test.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Used by pull to turn dp into pixels, so the distances mean the same at any screen
		// density.
		density = activity.getResources().getDisplayMetrics().density;
		list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// An exact measure and layout give the list a real size before any touch is sent.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	// 手指从 y=100 向下拉 dp 个 dp（分十步移动）后抬起
	private void pull(float dp) {
		long t = SystemClock.uptimeMillis();
		float y = 100;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Each step is measured from the start and not added to the last one, so the tenth
			// move lands exactly dp × density below 100. For example, at density 1 with dp 100, y
			// runs 110, 120 and so on to 200.
			y = 100 + dp * density * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y, 0));
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	@Test
	public void shortPullDoesNotRefresh() {
		pull(100); // 头部只拉到 50dp，阈值 60dp
		// The listener was never called.
		assertEquals(0, refreshes);
	}

	@Test
	public void pullPastThresholdRefreshesOnceUntilStopRefresh() {
		pull(200); // 头部拉到 100dp
		// Exactly one call, even though the finger kept moving after passing the threshold.
		assertEquals(1, refreshes);
		assertEquals("正在加载...", text(R.id.xlistview_header_hint_textview));
		list.stopRefresh();
		assertEquals("下拉刷新", text(R.id.xlistview_header_hint_textview));
	}

	@Test
	public void footerClickLoadsMoreUntilStopLoadMore() {
		// Pull-load is turned on before the footer is read.
		list.setPullLoadEnable(true);
		// A list with header or footer views wraps its adapter, so the last position of the
		// wrapper is the footer.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		assertEquals(1, loads);
		assertEquals("正在加载...", text(R.id.xlistview_footer_hint_textview));
		list.stopLoadMore();
		assertEquals("查看更多", text(R.id.xlistview_footer_hint_textview));
	}
}
