package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform that its EqualizerEffect captured: unsigned 8-bit samples, 128 is the
 * middle line.
 */
public class VisualizerView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private byte[] waveform;

	public VisualizerView(Context context) {
		this(context, null);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2F * context.getResources().getDisplayMetrics().density);
		paint.setColor(0xffffffff);
	}

	public void setEqualizer(EqualizerEffect effect) {
		effect.setView(this);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	void setWaveform(byte[] bytes) {
		if (bytes == null) {
			waveform = null;
		} else {
			if (waveform == null || waveform.length != bytes.length)
				waveform = new byte[bytes.length];
			System.arraycopy(bytes, 0, waveform, 0, bytes.length);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float middle = getHeight() / 2F;
		if (waveform == null || waveform.length < 2 || width == 0) {
			canvas.drawLine(0, middle, width, middle, paint);
			return;
		}
		path.reset();
		float step = width / (float) (waveform.length - 1);
		for (int i = 0; i < waveform.length; i++) {
			float y = middle + ((waveform[i] & 0xff) - 128) * middle / 128F;
			if (i == 0)
				path.moveTo(0, y);
			else
				path.lineTo(i * step, y);
		}
		canvas.drawPath(path, paint);
	}
}
