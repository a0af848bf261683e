/*
 * Lists the four queue modes, each with an icon and a name resource. next cycles through them in
 * declaration order, and the stored mode value is the ordinal, so reordering the constants changes
 * what saved settings mean.
 */
package com.prisario.music.model.queue;

import com.style.musicfree.player2018.music.musicstare.R;

/**
 * How the queue moves on when a song ends; the mode value is the ordinal. The mode button cycles
 * through them in this order.
 */
public enum PlayMode {
	REPEAT_ONE(R.drawable.ic_play_mode_repeat_one, R.string.playback_mode_repeat_one),
	LOOP(R.drawable.ic_play_mode_loop, R.string.playback_mode_loop),
	SHUFFLE(R.drawable.ic_play_mode_shuffle, R.string.playback_mode_shuffle),
	ORDER(R.drawable.ic_play_mode_order, R.string.playback_mode_order);

	private final int iconRes;
	private final int nameRes;

	PlayMode(int iconRes, int nameRes) {
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}

	public PlayMode next() {
		// Wraps around: ORDER.next() is REPEAT_ONE.
		return values()[(ordinal() + 1) % values().length];
	}

	public int getModeValue() {
		// PlayQueue reads this value back as an index into values().
		return ordinal();
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getNameRes() {
		return nameRes;
	}

	public boolean isShuffle() {
		return this == SHUFFLE;
	}
}
