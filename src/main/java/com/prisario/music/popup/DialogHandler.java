/*
 * Handles the delete threads' messages on the main thread. Message 1 updates the progress text
 * with the done and total counts from the message. Any other message closes the progress display
 * and shows success only when nothing failed. It then removes the deleted songs from playback,
 * notifies listeners and refreshes an ActivityEdit screen.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * Shows the delete threads' progress on the main thread. The confirm dialog may be gone by then,
 * so each message carries its thread, which knows the activity.
 */
final class DialogHandler extends Handler {

	DialogHandler(ConfirmDialogFragment fragment) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts
		// to it.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		DeleteMusicsThread thread = (DeleteMusicsThread) msg.obj;
		Activity activity = thread.activity;
		if (msg.what == 1) {
			ProgressHelper.show(activity, activity.getString(R.string.deleting) + " " + msg.arg1 + "/" + msg.arg2);
			return;
		}
		ProgressHelper.dismiss(activity);
		// A single failure shows the failure toast, even when other songs were deleted.
		ToastUtil.show(activity, thread.failed == 0 ? R.string.equize_edit_delete_success
				: R.string.equize_edit_delete_failed);
		// Only songs whose files were actually deleted are removed from the playback service.
		for (Music music : thread.deleted)
			MusicPlayService.removeMusic(activity, music);
		MusicPlayService.notifyDataChanged(activity);
		if (activity instanceof ActivityEdit)
			((ActivityEdit) activity).refreshList();
	}
}
