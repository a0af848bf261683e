/*
 * Offers a menu of app tools: each row opens a screen, toggles desktop lyrics, shares the app or
 * offers exit. The sleep timer chosen in ActivitySleep comes back as minutes, is stored as an end
 * time in AppSettings and sent to MusicPlayService. While the view exists, SleepCountdownHandler
 * redraws the remaining time each second, and onDestroyView stops it. onResume syncs the desktop
 * lyrics toggle with AppSettings.
 */
package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.meme.sdk_2x.com.binder.proxy.Events;
import com.prisario.dialog.ExitDialog;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private View deskLrcView;
	private Handler handler;
	TextView sleepTimeView;

	public MoreFragment() {
		// Made in the constructor, so the one handler outlives view recreation; its only message
		// is 0.
		handler = new SleepCountdownHandler(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup viewgroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
		view.findViewById(R.id.menu_skin).setOnClickListener(this);
		view.findViewById(R.id.menu_scan).setOnClickListener(this);
		view.findViewById(R.id.menu_sleep).setOnClickListener(this);
		view.findViewById(R.id.menu_share).setOnClickListener(this);
		view.findViewById(R.id.menu_setting).setOnClickListener(this);
		view.findViewById(R.id.menu_exit).setOnClickListener(this);
		deskLrcView = view.findViewById(R.id.menu_desk_lrc_image);
		deskLrcView.setOnClickListener(this);
		sleepTimeView = (TextView) view.findViewById(R.id.menu_sleep_time);
		// The first tick draws the remaining time, or the close text, right away.
		handler.sendEmptyMessage(0);
		return view;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled or empty result changes nothing.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			// Sleep time in minutes, 0 turns the timer off
			int minutes = intent.getIntExtra("time", 0);
			String s;
			if (minutes == 0) {
				s = getString(R.string.sleep_close);
				AppSettings.getInstance().setSleepMinutes(0);
				AppSettings.getInstance().setSleepEndTime(0L);
			} else {
				// Thirty minutes gives an end time of now plus 1,800,000 ms.
				AppSettings.getInstance().setSleepEndTime(
						System.currentTimeMillis() + minutes * 60 * 1000);
				// Restarts the countdown, since the handler stops posting once no time is left.
				handler.sendEmptyMessage(0);
				AppSettings.getInstance().setSleepMinutes(minutes);
				s = getString(R.string.sleep_mode_tips, new Object[] { Integer.valueOf(minutes) });
			}
			ToastUtil.show(activity, s);
			// The service gets the minutes as well, 0 included.
			MusicPlayService.sendAction(activity,
					"opraton_action_sleep", minutes);
		}
	}

	@Override
	public final void onDestroyView() {
		// Stops the countdown so it no longer writes to this view's label.
		handler.removeMessages(0);
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		Log.d("_MyLog:", "item_click");
		// Runs on every menu click, before the switch picks the row.
		Events.loadAndShowAds("one_click", activity);
		switch (view.getId()) {
		case R.id.menu_setting:
			activity.startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.menu_exit:
			ExitDialog.show(activity, new ExitCallback(activity));
			break;
		case R.id.menu_skin:
			activity.startActivity(new Intent(activity, ActivityTheme.class));
			break;
		case R.id.menu_scan:
			activity.startActivity(new Intent(activity, ScanMusicActivity.class));
			break;
		case R.id.menu_sleep:
			// The chosen time comes back in onActivityResult above.
			startActivityForResult(new Intent(activity, ActivitySleep.class), 20);
			break;
		case R.id.menu_desk_lrc_image:
			// The new state is the opposite of the view's selection; it is saved in AppSettings
			// and DeskLrcService is told to update.
			boolean enabled = !deskLrcView.isSelected();
			deskLrcView.setSelected(enabled);
			ToastUtil.show(activity, enabled ? R.string.desk_lrc_show_tip
					: R.string.desk_lrc_dismiss_tip);
			AppSettings.getInstance().setDeskLrcEnabled(enabled);
			DeskLrcService.updateState(activity);
			break;
		case R.id.menu_share:
			String subject = activity.getString(R.string.slidingmenu_share);
			// The share text is the message followed by a store link built from the package name.
			String text = activity.getString(R.string.share_message)
					+ "http://market.android.com/details?id=" + activity.getPackageName();
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", subject);
			intent.putExtra("android.intent.extra.TEXT", text);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(intent, subject));
			break;
		case R.id.menu_equalizer:
			activity.startActivity(new Intent(activity, ActivityEqualizer.class));
			break;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Read again on each resume so changes made elsewhere show here.
		deskLrcView.setSelected(AppSettings.getInstance().isDeskLrcEnabled());
	}
}
