/*
 * One callback per kind of change, so an implementer handles playback, queue, library, setting and
 * lyric events separately.
 */
package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Receives the player's events on the main thread while registered in MyApplication.instance.listeners.
 */
public interface PlayStateListener {
	void onCurrentMusicChanged(Music music);

	void onPlayModeChanged(int playMode);

	void onPlayStateChanged(boolean playing);

	void onQueueChanged();

	/** The music library's data changed. */
	void onMusicChanged();

	void onSettingChanged();

	void onLyricChanged();
}
