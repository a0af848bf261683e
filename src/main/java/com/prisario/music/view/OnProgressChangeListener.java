/*
 * A single-method callback, so a lambda can serve as it.
 */
package com.prisario.music.view;

/** Told by SeekBar when its progress changes; fromUser when a drag on the bar ended there. */
public interface OnProgressChangeListener {
	void onProgressChanged(int progress, boolean fromUser);
}
