/*
 * Two-state switch drawn from three bitmaps: an on background, an off background and a knob. The
 * knob sits at the left edge when the switch is off and at the right edge when it is on. A finger
 * lift anywhere on the view counts as a click, which flips the state, redraws and tells the
 * listener. setSwitchState changes the state without telling the listener. Nothing is drawn until
 * setImageResource has loaded all three bitmaps.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开时画开的背景、按钮在右端；关时画关的背景、按钮在左端。点一下切换状态并通知监听者。
 */
public class MySlipSwitch extends View {
	private Bitmap switch_on_Bkg;
	private Bitmap switch_off_Bkg;
	private Bitmap slip_Btn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 载入开、关背景和按钮三张图 */
	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		switch_on_Bkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		switch_off_Bkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		slip_Btn = BitmapFactory.decodeResource(getResources(), slipBtn);
		// The view's size comes from the on background, so loading new images needs a fresh layout
		// pass as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (switch_on_Bkg != null) {
			// The measured size is the on background's size; the off background is drawn into the
			// same box at 0,0.
			setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (switch_on_Bkg == null || switch_off_Bkg == null || slip_Btn == null)
			return;
		Bitmap bkg = isSwitchOn ? switch_on_Bkg : switch_off_Bkg;
		canvas.drawBitmap(bkg, 0, 0, null);
		// For example, a 100 px background and a 40 px knob put the knob at x 60 when on and at x
		// 0 when off.
		float left = isSwitchOn ? bkg.getWidth() - slip_Btn.getWidth() : 0;
		canvas.drawBitmap(slip_Btn, left, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指抬起算一次点击
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		// Consumes every touch, so the ACTION_UP that follows a down reaches this view.
		return true;
	}

	@Override
	public boolean performClick() {
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null)
			onSwitchListener.onSwitched(isSwitchOn);
		return super.performClick();
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
