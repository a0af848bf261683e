/*
 * Sends a remove request for its row's song to MusicPlayService, using the activity of the
 * adapter's dialog as the context; nothing in the row itself changes here.
 */
package com.prisario.music.popup;

import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

/** The remove button of a CurrentQueueAdapter row: takes its song out of the play queue. */
final class QueueRemoveClickListener implements View.OnClickListener {
	private final CurrentQueueAdapter adapter;
	private final Music music;

	QueueRemoveClickListener(CurrentQueueAdapter adapter, Music music) {
		this.adapter = adapter;
		this.music = music;
	}

	@Override
	public void onClick(View view) {
		MusicPlayService.removeMusic(adapter.dialog.activity, music);
	}
}
