/*
 * Draws one line chart at a time from fixed data groups: three tabs pick the week, month or year
 * set, and the previous and next buttons step through that set's groups. A tab handler relabels
 * the buttons, records the mode in lineChartFlag and calls an init method. The init method
 * replaces the shared x and y lists, axis bounds, names and title, resets count to zero and
 * renders group 0. initLineChart pairs the single x array with the y array at an index, styles a
 * renderer from the shared fields and swaps the chart into the frame.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Every layout, view, drawable, string and menu id here comes from ToolUtils.findIdByResName with
 * a type and name pair.
 */
public class StatisticsActivity extends BaseActivity {

	// 单周
	private static final int WEEKLINECHART = 1;
	// 单月
	private static final int MONTHLINECHART = 2;
	// 单年
	private static final int YEARLINECHART = 3;
	// 显示折线图的面板
	private FrameLayout lineChart;
	// X坐标轴的所有值
	private List<double[]> X_List_Value = new ArrayList<double[]>();
	// Y坐标轴的所有值
	private List<double[]> Y_List_Value = new ArrayList<double[]>();
	// 线图的标题
	private String title = "";
	// 当前显示的数据组下标
	private int count = 0;
	// X坐标轴的最小值
	private int xMinValue = 0;
	// X坐标轴的最大值
	private int xMaxValue = 0;
	// Y坐标轴的最小值
	private int yMinValue = 0;
	// Y坐标轴的最大值
	private int yMaxValue = 0;
	// X坐标轴刻度
	private int xscale = 0;
	// Y坐标轴刻度
	private int yscale = 0;
	// X坐标轴名
	private String xName = "";
	// Y坐标轴名
	private String yName = "";
	// 用来标记点到了哪一个tab，以实现其向前向后的折线图
	private int lineChartFlag = WEEKLINECHART;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before showView sets the content view, because Android accepts window features
		// only before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showView();
	}

	/**
	 * 显示自定义视图
	 */
	void showView() {
		View rootView = getLayoutInflater().inflate(ToolUtils.findIdByResName(this, "layout", "statistics_activity"), null);
		setContentView(rootView);
		final TextView tab1 = (TextView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "tab1"));
		final TextView tab2 = (TextView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "tab2"));
		final TextView tab3 = (TextView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "tab3"));
		final Button pre_btn = (Button) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "pre"));
		final Button next_btn = (Button) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "next"));
		// Each tab handler highlights its own tab and resets the other two. It then relabels both
		// step buttons for its unit and reloads data, which also puts count back to 0.
		tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_select"));
				tab2.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				tab3.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				pre_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "pre_week")));
				next_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "next_week")));
				// lineChartFlag only picks the title format the step buttons build later; the init
				// call sets the first title itself.
				lineChartFlag = WEEKLINECHART;
				initWeekLineChart();
			}
		});
		tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				tab2.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_select"));
				tab3.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				pre_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "pre_month")));
				next_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "next_month")));
				lineChartFlag = MONTHLINECHART;
				initMonthLineChart();
			}
		});
		tab3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				tab2.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_bg"));
				tab3.setBackgroundResource(ToolUtils.findIdByResName(StatisticsActivity.this, "drawable", "tab_select"));
				pre_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "pre_year")));
				next_btn.setText(getText(ToolUtils.findIdByResName(StatisticsActivity.this, "string", "next_year")));
				lineChartFlag = YEARLINECHART;
				initYearLineChart();
			}
		});
		// Must be assigned before the initWeekLineChart call below, since initLineChart removes
		// and adds views on this frame; the week set is therefore the one shown on start.
		lineChart = (FrameLayout) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "linechart"));
		initWeekLineChart();
		pre_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// count drops before the check. From 0 it becomes -1, so the else branch restores
				// 0 and shows the first tip without redrawing.
				count--;
				if (count >= 0) {
					if (lineChartFlag == WEEKLINECHART) {
						title = "第" + (count + 1) + "周";
					} else if (lineChartFlag == MONTHLINECHART) {
						title = (count + 1) + "月份";
					} else if (lineChartFlag == YEARLINECHART) {
						// Year titles add a fixed offset to the index, giving the same title
						// initYearLineChart builds for index 0.
						title = (count + 2013) + "年";
					}
					// Only the group changes; the axis bounds, names and label counts of the
					// current mode stay as the init method set them.
					initLineChart(count);
				} else {
					count = 0;
					ToolUtils.showTip(StatisticsActivity.this, "first", false);
				}
			}
		});
		next_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example with four groups: from 3, count becomes 4 and fails the size check. It
				// is set back to 3 and the final tip is shown.
				count++;
				if (count < Y_List_Value.size()) {
					if (lineChartFlag == WEEKLINECHART) {
						title = "第" + (count + 1) + "周";
					} else if (lineChartFlag == MONTHLINECHART) {
						title = (count + 1) + "月份";
					} else if (lineChartFlag == YEARLINECHART) {
						title = (count + 2013) + "年";
					}
					initLineChart(count);
				} else {
					count = Y_List_Value.size() - 1;
					ToolUtils.showTip(StatisticsActivity.this, "finaltip", false);
				}
			}
		});

		ImageButton back = (ImageButton) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "back"));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化线图(单周)
	 */
	private void initWeekLineChart() {
		// Clearing first keeps the previous mode's groups out of this mode's lists.
		X_List_Value.clear();
		Y_List_Value.clear();
		// One x array serves every y group, since buildDatset only reads index 0 of this list.
		X_List_Value.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		Y_List_Value.add(new double[] { 0, 20, 10, 35, 15, 35, 25, 50 });
		Y_List_Value.add(new double[] { 0, 20, 10, 35, 15, 35, 25, 60 });
		Y_List_Value.add(new double[] { 0, 20, 10, 35, 15, 25, 45, 50 });
		Y_List_Value.add(new double[] { 0, 10, 13, 35, 19, 35, 25, 30 });
		count = 0;
		xMinValue = 0;
		xMaxValue = 7;
		yMinValue = 0;
		yMaxValue = 100;
		// In setChartSettings this gives 7 - 0 - 0 = 7 x labels and 100 / 10 = 10 y labels.
		xscale = 0;
		yscale = 10;
		xName = "星期";
		yName = "人数" + "(单位:个)";
		title = "第" + (count + 1) + "周";
		initLineChart(0);
	}

	/**
	 * 初始化线图（单月）
	 */
	private void initMonthLineChart() {
		X_List_Value.clear();
		Y_List_Value.clear();
		X_List_Value.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
				31 });
		Y_List_Value.add(new double[] { 0, 200, 100, 350, 150, 350, 250, 500, 600, 700, 800, 900, 850, 200, 100, 350, 150, 350, 250, 500, 600, 700, 800,
				900, 850, 250, 500, 600, 700, 800, 900, 850 });
		Y_List_Value.add(new double[] { 0, 200, 100, 350, 150, 350, 250, 600, 600, 700, 800, 900, 850, 900, 850, 200, 100, 350, 150, 350, 250, 500, 600,
				100, 130, 350, 190, 350, 250 });
		Y_List_Value.add(new double[] { 0, 200, 100, 350, 150, 250, 450, 500, 600, 700, 800, 900, 850, 400, 590, 900, 850, 200, 100, 350, 150, 350, 250,
				500, 600, 100, 130, 350, 190, 350, 250 });
		Y_List_Value.add(new double[] { 0, 100, 130, 350, 190, 350, 250, 300, 600, 700, 800, 900, 850, 300, 400, 590, 900, 850, 200, 100, 350, 150, 350,
				250, 500, 600, 100, 130, 350, 190, 350, 250 });

		count = 0;
		xMinValue = 0;
		xMaxValue = 31;
		yMinValue = 0;
		yMaxValue = 1000;
		// xscale 1 yields 31 - 0 - 1 = 30 x labels; the y axis gets 1000 / 100 = 10.
		xscale = 1;
		yscale = 100;
		xName = "日期";
		yName = "人数(单位:个)";
		title = (count + 1) + "月份";
		initLineChart(0);
	}

	/**
	 * 初始化线图（单年）
	 */
	private void initYearLineChart() {
		X_List_Value.clear();
		Y_List_Value.clear();
		X_List_Value.add(new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
		Y_List_Value.add(new double[] { 0, 2000, 1000, 3500, 1500, 3500, 2500, 5000, 3200, 4500, 2900, 1245, 1236 });
		Y_List_Value.add(new double[] { 0, 2000, 1000, 3500, 1500, 3500, 2500, 6000, 3456, 5678, 3457, 1209, 2178 });
		Y_List_Value.add(new double[] { 0, 2000, 1000, 3500, 1500, 2500, 4500, 5000, 4657, 7481, 4574, 7487, 4654 });
		Y_List_Value.add(new double[] { 0, 1000, 1300, 3500, 1900, 3500, 2500, 3000, 1247, 8788, 4661, 4872, 4752 });
		count = 0;
		xMinValue = 0;
		xMaxValue = 12;
		yMinValue = 0;
		yMaxValue = 10000;
		// Gives 12 - 0 - 0 = 12 x labels and 10000 / 1000 = 10 y labels.
		xscale = 0;
		yscale = 1000;
		xName = "月份";
		yName = "人数(单位:个)";
		title = (count + 2013) + "年";
		initLineChart(0);
	}

	/**
	 * 初始化线图
	 * 
	 * @param count 要显示的数据组下标
	 */
	private void initLineChart(int count) {
		// A new dataset, renderer and chart view are built on every call; count must be a valid
		// index into Y_List_Value, which the step buttons keep in range.
		XYMultipleSeriesDataset dataset = buildDatset(X_List_Value, Y_List_Value, count);
		int[] colors = new int[] { Color.RED };
		// Only the first style takes effect, because buildRenderer loops over colors, which holds
		// one entry.
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		setChartSettings(renderer, title, xName, yName, xMinValue, xMaxValue, yMinValue, yMaxValue, Color.BLACK);
		View Gview = ChartFactory.getLineChartView(StatisticsActivity.this, dataset, renderer);
		// The old chart is removed before the new one is added, so the frame holds only the latest
		// chart.
		lineChart.removeAllViewsInLayout();
		lineChart.addView(Gview);
	}

	/**
	 * Sets titles, text sizes, margins, axis ranges, colors and grid on the renderer; panning and
	 * the legend are turned off.
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer, String sTitle, String xTitle, String yTitle, double xMin, double xMax, double yMin,
			double yMax, int color) {
		renderer.setChartTitle(sTitle);
		renderer.setChartTitleTextSize(25);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setAxisTitleTextSize(30);
		renderer.setLabelsTextSize(25);
		renderer.setMargins(new int[] { 25, 60, 15, 30 });
		renderer.setMarginsColor(Color.WHITE);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(color);
		renderer.setYLabelsAlign(Paint.Align.CENTER);

		// The label counts read the fields directly instead of the xMin to yMax parameters. yscale
		// must be nonzero or the integer division fails.
		renderer.setXLabels(xMaxValue - xMinValue - xscale);
		renderer.setYLabels((yMaxValue - yMinValue) / yscale);
		renderer.setLabelsColor(color);
		renderer.setPanEnabled(false, false);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GRAY);
		renderer.setShowLegend(false);
	}

	/**
	 * Adds one series renderer per color, each taking the style at the same index, so styles needs
	 * at least as many entries as colors; fill decides whether points are drawn filled.
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			r.setLineWidth(3);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Builds one unnamed series from the x array at index 0 and the y array at count. The loop
	 * runs over the y length, so the x array must be at least that long; extra x values are
	 * ignored.
	 */
	private XYMultipleSeriesDataset buildDatset(List<double[]> xValues, List<double[]> yValues, int count) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		series.clear();
		double[] xV = xValues.get(0);
		double[] yV = yValues.get(count);

		int seriesLength = yV.length;
		for (int k = 0; k < seriesLength; k++) {
			series.add(xV[k], yV[k]);
		}
		dataset.addSeries(series);
		return dataset;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity, and the event is still forwarded to super
		// afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Every menu item opens the same exit dialog. Its callback sends a logout request for the
		// stored user name, with an empty-string default, and then calls exitActivity.
		ToolUtils.showDialog(StatisticsActivity.this, "exit", false, true, true, new CallBackInterface() {

			@Override
			public void callBack() {
				FfmpegJni.getffmpegJni().logoutNodeReq(new PreferencesHelper(StatisticsActivity.this).getString(PreferencesHelper.USERNAME, ""));
				exitActivity();
			}
		});
		return false;
	}
}
