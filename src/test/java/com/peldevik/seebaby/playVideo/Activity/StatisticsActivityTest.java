/*
 * Checks the statistics chart: the series it draws for the week, month and year tabs, and the
 * stepping between week groups. WEEKS holds the y values expected for the four week groups in
 * order. The shown helper reads the single series from the chart panel's single child view. The
 * next and previous buttons move between the groups and answer with a toast at either end.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.FrameLayout;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.KindergartenServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

	/**
	 * Each row has eight y values. Row 0 is the group shown first; next and pre move one row at a
	 * time.
	 */
	private static final double[][] WEEKS = { { 0, 20, 10, 35, 15, 35, 25, 50 }, { 0, 20, 10, 35, 15, 35, 25, 60 },
			{ 0, 20, 10, 35, 15, 25, 45, 50 }, { 0, 10, 13, 35, 19, 35, 25, 30 } };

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
	public void tongjiShowsTheWeekChartAndTabsSwitchToMonthAndYear() {
		// Reaches the chart through a parent login and the main screen's tongji row.
		Activity main = StandIn.mainScreen("13800000002", "654321").get();
		StandIn.tapRow(main, R.string.tongji);
		Activity stats = StandIn.next(main);
		assertArrayEquals(WEEKS[0], shown(stats), 0);
		stats.findViewById(R.id.tab2).performClick();
		// The month tab draws 32 points, and the year tab draws 13.
		assertEquals(32, shown(stats).length);
		assertEquals(200, shown(stats)[1], 0);
		stats.findViewById(R.id.tab3).performClick();
		assertEquals(13, shown(stats).length);
		assertEquals(1236, shown(stats)[12], 0);
	}

	@Test
	public void nextAndPreviousStepThroughFourGroupsAndStopAtEitherEnd() {
		// Built directly, without a login, yet it still starts on WEEKS[0], so next shows WEEKS[1]
		// to WEEKS[3].
		Activity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		for (int i = 1; i <= 3; i++) {
			stats.findViewById(R.id.next).performClick();
			assertArrayEquals(WEEKS[i], shown(stats), 0);
		}
		// A fourth next goes past the last group: it shows the finaltip toast and the chart stays
		// on WEEKS[3].
		stats.findViewById(R.id.next).performClick();
		assertEquals(stats.getString(R.string.finaltip), StandIn.toastText());
		assertArrayEquals(WEEKS[3], shown(stats), 0);
		stats.findViewById(R.id.pre).performClick();
		assertArrayEquals(WEEKS[2], shown(stats), 0);
		// Tapping tab1 returns to group 0. The pre that follows hits the start and shows the
		// "first" toast, and then next reaches WEEKS[1].
		stats.findViewById(R.id.tab1).performClick();
		stats.findViewById(R.id.pre).performClick();
		assertEquals(stats.getString(R.string.first), StandIn.toastText());
		stats.findViewById(R.id.next).performClick();
		assertArrayEquals(WEEKS[1], shown(stats), 0);
	}

	/** The y values of the one series that the chart panel's view shows. */
	private static double[] shown(Activity stats) {
		FrameLayout panel = (FrameLayout) stats.findViewById(R.id.linechart);
		// The panel must hold exactly one view, so a tab or step replaces the chart instead of
		// stacking a second one.
		assertEquals(1, panel.getChildCount());
		XYSeries series = ((GraphicalView) panel.getChildAt(0)).getDataset().getSeriesAt(0);
		// Copies every y of series 0 in item order, one entry per point.
		double[] ys = new double[series.getItemCount()];
		for (int k = 0; k < ys.length; k++)
			ys[k] = series.getY(k);
		return ys;
	}
}
