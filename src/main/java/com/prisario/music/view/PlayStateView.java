package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.entity.Music;

/**
 * Marks the row of the current song with three bars, which move while the player plays. An
 * inactive view draws nothing. While attached it follows the player's state by itself.
 */
public class PlayStateView extends View implements PlayStateListener {
	private static final long FRAME_MS = 120L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean active;
	private boolean playing;

	public PlayStateView(Context context) {
		this(context, null);
	}

	public PlayStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xffffffff);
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
		playing = MyApplication.instance.getPlayer().isPlaying();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyApplication.instance.listeners.add(this);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		MyApplication.instance.listeners.remove(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!active)
			return;
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width <= 0 || height <= 0)
			return;
		float barWidth = width / 5f;
		long frame = SystemClock.uptimeMillis() / FRAME_MS;
		for (int i = 0; i < 3; i++) {
			float level = playing ? 0.3f + 0.7f * (((frame + i * 3) * 7 + i) % 10) / 9f : 0.3f + 0.2f * i;
			float x = left + barWidth * 2 * i;
			canvas.drawRect(x, top + height * (1f - level), x + barWidth, top + height, paint);
		}
		if (playing)
			postInvalidateDelayed(FRAME_MS);
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		this.playing = playing;
		invalidate();
	}

	@Override
	public void onCurrentMusicChanged(Music music) {
	}

	@Override
	public void onPlayModeChanged(int playMode) {
	}

	@Override
	public void onQueueChanged() {
	}

	@Override
	public void onMusicChanged() {
	}

	@Override
	public void onSettingChanged() {
	}

	@Override
	public void onLyricChanged() {
	}
}
