package com.prisario.music.model.queue;

import com.style.musicfree.player2018.music.musicstare.R;

/**
 * How the queue moves on when a song ends. The mode button cycles through them in value order.
 */
public enum PlayMode {
	REPEAT_ONE(0, R.drawable.ic_play_mode_repeat_one, R.string.playback_mode_repeat_one),
	LOOP(1, R.drawable.ic_play_mode_loop, R.string.playback_mode_loop),
	SHUFFLE(2, R.drawable.ic_play_mode_shuffle, R.string.playback_mode_shuffle),
	ORDER(3, R.drawable.ic_play_mode_order, R.string.playback_mode_order);

	private final int value;
	private final int iconRes;
	private final int nameRes;

	PlayMode(int value, int iconRes, int nameRes) {
		this.value = value;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}

	/** An unknown value gives LOOP. */
	public static PlayMode fromValue(int value) {
		for (PlayMode mode : values()) {
			if (mode.value == value)
				return mode;
		}
		return LOOP;
	}

	public PlayMode next() {
		return values()[(ordinal() + 1) % values().length];
	}

	public int getModeValue() {
		return value;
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
