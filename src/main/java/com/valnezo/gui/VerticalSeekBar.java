/*
 * Shows a horizontal SeekBar upright by swapping width and height in measuring and sizing, and by
 * rotating the canvas before the parent draws. It also maps touch Y to progress itself. Changes
 * are reported to its own listener type, both from setProgress and from touches.
 */
package com.valnezo.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn upright: the top is max and the bottom 0.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped so the parent lays out its track along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The parent measured with swapped specs, so its result is swapped back here.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees and then shifting by the height maps the parent's horizontal
		// drawing onto the upright view, with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Running the size pass again makes the thumb follow the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (mListener != null)
			mListener.onProgressChanged(this, getProgress(), false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int action = event.getAction();
		// Other actions, such as cancel, are consumed without changing progress.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)
			return true;
		if (action == MotionEvent.ACTION_DOWN && mListener != null)
			mListener.onStartTrackingTouch(this);
		// Y counts from the top, so it is inverted. With max 1000 and height 200, a touch at y =
		// 50 gives 1000 - 250 = 750.
		int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (mListener != null)
			mListener.onProgressChanged(this, getProgress(), true);
		if (action == MotionEvent.ACTION_UP && mListener != null)
			mListener.onStopTrackingTouch(this);
		return true;
	}
}
