package com.prisario.music.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.List;

/**
 * Receives the delete threads' progress on the main thread. The confirm dialog is already closed
 * when the messages arrive, so each message carries its thread, which knows the activity.
 */
final class DialogHandler extends Handler {
	static final int MSG_PROGRESS = 1;
	static final int MSG_DONE = 2;

	DialogHandler(ConfirmDialogFragment fragment) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		DeleteMusicsThread thread = (DeleteMusicsThread) msg.obj;
		Activity activity = thread.activity;
		if (msg.what == MSG_PROGRESS) {
			ProgressHelper.show(activity, activity.getString(R.string.deleting) + " " + msg.arg1 + "/" + msg.arg2);
		} else if (msg.what == MSG_DONE) {
			ProgressHelper.dismiss(activity);
			ToastUtil.show(activity, thread.failed == 0 ? R.string.equize_edit_delete_success
					: R.string.equize_edit_delete_failed);
			List<Music> queue = MyApplication.instance.getPlayQueue().getMusicList();
			for (Music music : thread.deleted) {
				if (queue != null && queue.contains(music))
					MusicPlayService.removeMusic(activity, music);
			}
			MusicPlayService.notifyDataChanged(activity);
			if (activity instanceof ActivityEdit)
				((ActivityEdit) activity).refreshList();
		}
	}
}
