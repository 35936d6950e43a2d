/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no registry serves:
 * the marker drawn at each point of a line chart's series.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND
}
