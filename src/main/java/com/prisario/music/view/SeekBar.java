package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A thin progress line with a round thumb. Dragging moves the thumb; the listener hears the new
 * progress (fromUser) when the finger lifts. While a drag lasts, setProgress is kept but not shown.
 */
public class SeekBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private OnProgressChangeListener listener;
	private int max;
	private int progress;
	private int dragProgress = -1;
	private int trackColor = 0x4dffffff;
	private int progressColor = 0xffffffff;
	private int thumbColor = 0xffffffff;

	public SeekBar(Context context) {
		this(context, null);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = Math.max(max, 0);
		if (progress > this.max)
			progress = this.max;
		invalidate();
	}

	public void setProgress(int value) {
		value = Math.max(0, Math.min(value, max));
		if (value == progress)
			return;
		progress = value;
		if (dragProgress < 0)
			invalidate();
		if (listener != null)
			listener.onProgressChanged(progress, false);
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setThumbColor(int color) {
		thumbColor = color;
		invalidate();
	}

	private float thumbRadius() {
		return 6 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (thumbRadius() * 2 + 8 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float trackLeft() {
		return getPaddingLeft() + thumbRadius();
	}

	private float trackWidth() {
		return Math.max(0f, getWidth() - getPaddingRight() - thumbRadius() - trackLeft());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = trackLeft();
		float width = trackWidth();
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int shown = dragProgress >= 0 ? dragProgress : progress;
		float x = left + (max > 0 ? width * shown / max : 0f);
		paint.setStrokeWidth(2 * density);
		paint.setColor(trackColor);
		canvas.drawLine(left, cy, left + width, cy, paint);
		paint.setColor(progressColor);
		canvas.drawLine(left, cy, x, cy, paint);
		paint.setColor(thumbColor);
		canvas.drawCircle(x, cy, thumbRadius(), paint);
	}

	private int progressAt(float x) {
		float width = trackWidth();
		if (width <= 0 || max <= 0)
			return 0;
		float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
		return Math.round(fraction * max);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || max <= 0)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				dragProgress = progressAt(event.getX());
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				dragProgress = progressAt(event.getX());
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				progress = progressAt(event.getX());
				dragProgress = -1;
				invalidate();
				if (listener != null)
					listener.onProgressChanged(progress, true);
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragProgress = -1;
				invalidate();
				return true;
		}
		return false;
	}
}
