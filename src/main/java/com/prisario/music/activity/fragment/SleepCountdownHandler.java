/*
 * Ticks once a second, showing the time left until AppSettings' sleep end time in MoreFragment's
 * label, and shows the close text once that time has passed or none is set.
 */
package com.prisario.music.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.prisario.music.util.AppSettings;
import com.lb.library.TimeUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class SleepCountdownHandler extends Handler {
	final MoreFragment owner;

	SleepCountdownHandler(MoreFragment moreFragment) {
		owner = moreFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		long millis = AppSettings.getInstance().getSleepEndTime() - System.currentTimeMillis();
		if (millis > 0L) {
			owner.sleepTimeView.setText(TimeUtil.formatTime(millis));
			// Posts the next tick only while time remains, which ends the loop.
			sendEmptyMessageDelayed(0, 1000L);
		} else {
			owner.sleepTimeView.setText(R.string.close);
		}
	}
}
