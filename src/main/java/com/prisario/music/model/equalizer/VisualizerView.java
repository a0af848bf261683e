/*
 * A custom view that EqualizerEffect feeds with waveform bytes through setWaveform; each new array
 * triggers a redraw as a line graph across the full width, centred vertically.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform that its EqualizerEffect captured: unsigned 8-bit samples, 128 is the
 * middle line.
 */
public class VisualizerView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts empty, so nothing is drawn before the first capture.
	 */
	private byte[] waveform = new byte[0];

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4);
	}

	public void setEqualizer(EqualizerEffect effect) {
		effect.setView(this);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	void setWaveform(byte[] bytes) {
		// Keeps its own copy, so later writes to the passed array do not change what is drawn.
		waveform = bytes.clone();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2F;
		// Spreads the samples evenly so the first sits at x 0 and the last at the right edge; with
		// fewer than two samples the loop draws nothing.
		float step = getWidth() / (waveform.length - 1F);
		for (int i = 1; i < waveform.length; i++)
			canvas.drawLine((i - 1) * step, y(i - 1, middle), i * step, y(i, middle), paint);
	}

	private float y(int i, float middle) {
		// Maps 0..255 onto the height, with y growing downwards: 128 gives middle, 0 gives 0, and
		// 255 gives middle plus 127/128 of middle.
		return middle + ((waveform[i] & 0xff) - 128) * middle / 128F;
	}
}
