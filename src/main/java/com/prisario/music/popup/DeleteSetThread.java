/*
 * Deletes every song of a set, loading the set's songs inside loadMusics so the query runs on the
 * worker thread when run starts, not at construction.
 */
package com.prisario.music.popup;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;

import java.util.List;

/** Deletes every song of an artist, album, folder or genre, files included. */
final class DeleteSetThread extends DeleteMusicsThread {
	private final MusicSet set;

	DeleteSetThread(ConfirmDialogFragment fragment, MusicSet set) {
		super(fragment, null);
		this.set = set;
	}

	@Override
	protected List<Music> loadMusics() {
		// Called from run, on this thread.
		return ConfigManager.getInstance().getMusicList(set);
	}
}
