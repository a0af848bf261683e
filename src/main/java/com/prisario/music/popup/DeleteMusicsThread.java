/*
 * A background thread that deletes songs one at a time. It deletes each file through MusicFileUtil
 * and removes the library row only when that returns 1. After each song it posts message 1 with
 * the count done and the total, and at the end it posts message 2 carrying itself. DialogHandler
 * reads deleted and failed on the main thread. Subclasses override loadMusics to supply the list
 * when run starts.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.os.Handler;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.util.MusicFileUtil;

import java.util.ArrayList;
import java.util.List;

/** Deletes the files of a list of songs and their library rows, reporting each step to the handler. */
class DeleteMusicsThread extends Thread {
	final Activity activity;
	/**
	 * Filled on this thread and read by the handler once message 2 arrives.
	 */
	final List<Music> deleted = new ArrayList<Music>();
	int failed;
	private final Handler handler;
	private final List<Music> musics;

	@SuppressWarnings("unchecked")
	DeleteMusicsThread(ConfirmDialogFragment fragment, List musics) {
		// The activity and handler are taken from the fragment at construction, so run never
		// touches the fragment.
		this.activity = fragment.activity;
		this.handler = fragment.handler;
		this.musics = musics;
	}

	protected List<Music> loadMusics() {
		return musics;
	}

	@Override
	public final void run() {
		List<Music> list = loadMusics();
		for (int i = 0; i < list.size(); i++) {
			Music music = list.get(i);
			// Only a result of 1 counts as deleted; any other result adds to failed and keeps the
			// library row.
			if (MusicFileUtil.deleteFile(activity, music.getPath()) == 1) {
				ConfigManager.getInstance().deleteMusic(music.getId());
				deleted.add(music);
			} else {
				failed++;
			}
			// arg1 is the number done and arg2 the total, so the third of ten songs shows as 3/10.
			handler.obtainMessage(1, i + 1, list.size(), this).sendToTarget();
		}
		// Sent even for an empty list, so the handler always closes the progress display and
		// reports.
		handler.obtainMessage(2, this).sendToTarget();
	}
}
