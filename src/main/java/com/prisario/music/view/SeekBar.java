/*
 * Registers itself as the platform bar's change listener and uses a tracking flag, set between the
 * start and the stop of a touch drag. The flag holds back outside setProgress calls and
 * intermediate progress reports. Only the final position at lift is passed on, flagged as from the
 * user; programmatic changes outside a drag still reach the listener with fromUser false.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * A seek bar whose listener hears a drag once, when the finger lifts (fromUser). While a drag
 * lasts, setProgress leaves the thumb where the finger is.
 */
public class SeekBar extends android.widget.SeekBar implements android.widget.SeekBar.OnSeekBarChangeListener {
	private OnProgressChangeListener listener;
	private boolean tracking;

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		if (!tracking)
			super.setProgress(progress);
	}

	public void setProgressColor(int color) {
		setProgressTintList(ColorStateList.valueOf(color));
	}

	public void setThumbColor(int color) {
		setThumbTintList(ColorStateList.valueOf(color));
	}

	@Override
	public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
		if (!tracking && listener != null)
			listener.onProgressChanged(progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(android.widget.SeekBar bar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(android.widget.SeekBar bar) {
		// Cleared before the report below, since onProgressChanged drops everything while tracking
		// is true.
		tracking = false;
		onProgressChanged(bar, getProgress(), true);
	}
}
