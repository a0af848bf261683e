/*
 * A Runnable that shuts the app down in a fixed order: playback pauses through the shared player
 * before the services stop, and then the activities finish.
 */
package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;

/** Leaves the app: pauses playback (the queue is kept), stops the services and closes every screen. */
public final class ExitCallback implements Runnable {
	private final Activity activity;

	public ExitCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MyApplication.instance.getPlayer().pause();
		activity.stopService(new Intent(activity, DeskLrcService.class));
		activity.stopService(new Intent(activity, MusicPlayService.class));
		// finishAffinity closes this activity and the ones below it in the same task.
		activity.finishAffinity();
	}
}
