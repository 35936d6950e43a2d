/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no registry serves:
 * the View of a line chart. It draws, from the renderer's settings, the title, the axes, the grid,
 * the axis labels and titles, and each series' line and point markers, scaled to the renderer's
 * axis limits (the data's range where a limit is unset).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * AChartEngine's GraphicalView passes touch events to pan and zoom handling when the renderer
 * enables it. This stub has no touch handling and only draws.
 */
public class GraphicalView extends View {

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] m = renderer.getMargins();
		float labelSize = renderer.getLabelsTextSize();
		float axisTitleSize = renderer.getAxisTitleTextSize();
		int w = getWidth();
		int h = getHeight();
		// 绘图区: 页边距以内, 底部再留出 X 轴刻度和标题的位置
		float left = m[1];
		float top = m[0];
		float right = w - m[3];
		float bottom = h - m[2] - labelSize * 4 / 3 - axisTitleSize;
		if (right <= left || bottom <= top)
			return;

		// 页边距的颜色
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);

		// 坐标范围: 没有设置的取数据的范围
		double minX = renderer.getXAxisMin(), maxX = renderer.getXAxisMax();
		double minY = renderer.getYAxisMin(), maxY = renderer.getYAxisMax();
		double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = Double.MAX_VALUE, dMaxY = -Double.MAX_VALUE;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				dMinX = Math.min(dMinX, s.getX(k));
				dMaxX = Math.max(dMaxX, s.getX(k));
				dMinY = Math.min(dMinY, s.getY(k));
				dMaxY = Math.max(dMaxY, s.getY(k));
			}
		}
		boolean noData = dMinX > dMaxX;
		if (Double.isNaN(minX))
			minX = noData ? 0 : dMinX;
		if (Double.isNaN(maxX))
			maxX = noData ? 1 : dMaxX;
		if (Double.isNaN(minY))
			minY = noData ? 0 : dMinY;
		if (Double.isNaN(maxY))
			maxY = noData ? 1 : dMaxY;
		if (maxX <= minX)
			maxX = minX + 1;
		if (maxY <= minY)
			maxY = minY + 1;
		double xScale = (right - left) / (maxX - minX);
		double yScale = (bottom - top) / (maxY - minY);

		List<Double> xLabels = labels(minX, maxX, renderer.getXLabels());
		List<Double> yLabels = labels(minY, maxY, renderer.getYLabels());

		// 网格
		if (renderer.isShowGrid()) {
			paint.setColor(renderer.getGridColor());
			paint.setStrokeWidth(1);
			for (double v : xLabels) {
				float x = (float) (left + (v - minX) * xScale);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			for (double v : yLabels) {
				float y = (float) (bottom - (v - minY) * yScale);
				canvas.drawLine(left, y, right, y, paint);
			}
		}

		// 坐标轴
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// 刻度标签
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(labelSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (double v : xLabels) {
			float x = (float) (left + (v - minX) * xScale);
			canvas.drawLine(x, bottom, x, bottom + labelSize / 3, paint);
			canvas.drawText(format(v), x, bottom + labelSize * 4 / 3, paint);
		}
		Paint.Align align = renderer.getYLabelsAlign();
		paint.setTextAlign(align);
		// Y 轴标签在 Y 轴标题和 Y 轴之间
		float yLabelX = align == Paint.Align.LEFT ? axisTitleSize
				: align == Paint.Align.RIGHT ? left - 4 : (axisTitleSize + left - 4) / 2;
		for (double v : yLabels) {
			float y = (float) (bottom - (v - minY) * yScale);
			canvas.drawText(format(v), yLabelX, y + labelSize / 3, paint);
		}

		// 标题
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), w / 2f, renderer.getChartTitleTextSize(), paint);
		paint.setTextSize(axisTitleSize);
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 4 / 3 + axisTitleSize, paint);
		canvas.save();
		canvas.rotate(-90, axisTitleSize, (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), axisTitleSize, (top + bottom) / 2, paint);
		canvas.restore();

		// 每条线和它的点
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			paint.setStyle(Paint.Style.STROKE);
			Path line = new Path();
			for (int k = 0; k < s.getItemCount(); k++) {
				float x = (float) (left + (s.getX(k) - minX) * xScale);
				float y = (float) (bottom - (s.getY(k) - minY) * yScale);
				if (k == 0)
					line.moveTo(x, y);
				else
					line.lineTo(x, y);
			}
			canvas.drawPath(line, paint);
			if (r.getPointStyle() == null)
				continue;
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float size = 3 + r.getLineWidth();
			for (int k = 0; k < s.getItemCount(); k++) {
				float x = (float) (left + (s.getX(k) - minX) * xScale);
				float y = (float) (bottom - (s.getY(k) - minY) * yScale);
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					canvas.drawCircle(x, y, size, paint);
				} else {
					Path p = new Path();
					p.moveTo(x, y - size);
					p.lineTo(x + size, y);
					p.lineTo(x, y + size);
					p.lineTo(x - size, y);
					p.close();
					canvas.drawPath(p, paint);
				}
			}
		}
	}

	/**
	 * 大约 count 个刻度: 步长取 1, 2, 5 乘以 10 的幂
	 */
	private static List<Double> labels(double min, double max, int count) {
		List<Double> list = new ArrayList<Double>();
		if (count <= 0)
			return list;
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double n = raw / mag;
		double step = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag;
		for (long k = (long) Math.ceil(min / step); k * step <= max + step / 1e6; k++)
			list.add(k * step);
		return list;
	}

	private static String format(double v) {
		if (v == Math.rint(v))
			return String.valueOf((long) v);
		return String.valueOf(Math.round(v * 1000) / 1000.0);
	}
}
