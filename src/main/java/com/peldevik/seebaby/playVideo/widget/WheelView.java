/*
 * Draws a numeric wheel from a NumericWheelAdapter and lets a vertical drag step its selection.
 * onTouchEvent adds finger movement to dragOffset and calls setCurrentItem once per full row
 * height. setCurrentItem wraps or clamps the index, notifies listeners and redraws, and onDraw
 * paints the rows shifted by the leftover offset. An adapter must be set before setCurrentItem is
 * called, since that method reads the adapter's count.
 */
package com.peldevik.seebaby.playVideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：画出当前项（中间的高亮条内）和上下各两项，当前项右边画标签。
 * 竖直拖动每移动一个项高，当前项变动一项（手指向下为前一项）；循环时首尾相接，否则停在两端。
 * 当前项每次改变都通知所有监听器。
 */
public class WheelView extends View {

	/**
	 * onMeasure makes the view five rows tall; onDraw uses half of this, two, plus one more row on
	 * each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label = "";
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint itemsPaint; // 上下的项
	private Paint valuePaint; // 当前项和标签
	private Paint bandPaint; // 中间的高亮条
	private int itemHeight;
	private int padding;

	private float lastY;
	/**
	 * Kept between -itemHeight and itemHeight during a drag and zeroed on release, so the rows
	 * snap back to their slots.
	 */
	private float dragOffset; // 不足一个项高的拖动距离

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and scaled here: at density 2 the text is 36 px, a row 72 px and
		// the padding 16 px.
		float density = context.getResources().getDisplayMetrics().density;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(18 * density);
		itemsPaint.setColor(0xFF888888);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(0xFF000000);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		bandPaint = new Paint();
		bandPaint.setColor(0x3033B5E5);
		itemHeight = (int) (36 * density);
		padding = (int) (8 * density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 越界时循环的滚轮绕回，不循环的停在两端；值改变时通知监听器 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// Java's % keeps the sign of the dividend, hence the + count: with 12 items, -1
			// becomes 11 and 12 becomes 0.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// An unchanged index fires no callback, so dragging against an end of a non-cyclic wheel
		// notifies nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	// 最宽的项（最大值）加上标签的宽度
	private float itemsWidth() {
		return adapter == null ? 0 : valuePaint.measureText(adapter.getItem(adapter.getItemsCount() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Item column, label and three paddings; resolveSize lets an exact or at-most size from
		// the parent take over.
		int width = (int) (itemsWidth() + valuePaint.measureText(label)) + padding * 3;
		int height = itemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (adapter == null) {
			return;
		}
		float labelWidth = valuePaint.measureText(label);
		// Text is centre-aligned, so x is the middle of the item column, which is centred together
		// with the padding and label.
		float x = (getWidth() - labelWidth - padding) / 2f;
		// 文字基线相对行中心的偏移
		float baseline = -(valuePaint.descent() + valuePaint.ascent()) / 2f;
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2;
		// Rows -3 to 3: the outer pair lies beyond the five visible rows and only slides into view
		// while dragOffset is not zero.
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset + baseline;
			canvas.drawText(adapter.getItem(index), x, y, i == 0 ? valuePaint : itemsPaint);
		}
		canvas.drawText(label, x + itemsWidth() / 2f + padding + labelWidth / 2f, centerY + baseline, valuePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每满一个项高转动一项：手指向下移到前一项，向上移到后一项
			while (dragOffset >= itemHeight) {
				dragOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset <= -itemHeight) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			break;
		}
		// Consuming every action keeps the following MOVE and UP events coming to this view.
		return true;
	}
}
