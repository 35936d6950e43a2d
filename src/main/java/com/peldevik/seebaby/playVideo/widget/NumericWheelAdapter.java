/*
 * Supplies the numeric rows of a WheelView; each row's text is computed from its index on demand,
 * so no list of values is held.
 */
package com.peldevik.seebaby.playVideo.widget;

/**
 * 数字滚轮的数据：min到max的整数，第index项为min+index，可按format格式化（如"%02d"）
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public String getItem(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		// Both ends count: minValue 1 and maxValue 12 give 12 - 1 + 1 = 12 items.
		return maxValue - minValue + 1;
	}
}
