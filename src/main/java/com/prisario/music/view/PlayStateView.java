/*
 * Draws three vertical bars, each a fifth of the view's width with a fifth-wide gap between them.
 * While active it schedules a redraw every 120 ms, so the bar heights step through a repeating
 * pattern while the player plays and hold at fixed heights while it does not.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;

/**
 * Marks the row of the current song with three bars, which move while the player plays. An
 * inactive view draws nothing.
 */
public class PlayStateView extends View {
	private final Paint paint = new Paint();
	private boolean active;

	public PlayStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setActive(boolean active) {
		this.active = active;
		invalidate();
	}

	/** Reads the player's state again. */
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!active)
			return;
		boolean playing = MyApplication.instance.getPlayer().isPlaying();
		long frame = SystemClock.uptimeMillis() / 120;
		float bar = getWidth() / 5f;
		for (int i = 0; i < 3; i++) {
			// Playing heights cycle with frame, which changes every 120 ms: at frame 0 the bars
			// are 0.30, 0.37 and 0.44 of the height; when not playing they stand at 0.3, 0.5 and
			// 0.7.
			float level = playing ? 0.3f + 0.07f * ((frame + i * 3) * 7 % 10) : 0.3f + 0.2f * i;
			canvas.drawRect(bar * 2 * i, getHeight() * (1 - level), bar * (2 * i + 1), getHeight(), paint);
		}
		postInvalidateDelayed(120);
	}
}
