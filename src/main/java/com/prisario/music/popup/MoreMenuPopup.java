/*
 * Builds the overflow menu for one music set. From that set it decides between an "add songs" row
 * and a "sort by" row, then sends each tap to an activity, a popup or a playback action. The popup
 * window, anchor view and arrow drawable come from MusicPopupMenu, and playSet is shared by the
 * add, batch-edit and shuffle actions.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.dialog.ExitDialog;
import com.prisario.music.activity.fragment.ExitCallback;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.AddToListFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public final class MoreMenuPopup extends MusicPopupMenu implements View.OnClickListener {

	/**
	 * Read without a null check in createContentView, so the menu can only be built for a non-null
	 * set.
	 */
	private MusicSet playSet;

	public MoreMenuPopup(Activity activity, MusicSet musicSet) {
		super(activity, 0);
		playSet = musicSet;
	}

	@Override
	protected final View createContentView(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_music_more, null);
		contentView.findViewById(R.id.more_shuffle_all).setOnClickListener(this);
		contentView.findViewById(R.id.more_equalizer).setOnClickListener(this);
		contentView.findViewById(R.id.more_setting).setOnClickListener(this);
		contentView.findViewById(R.id.more_exit).setOnClickListener(this);
		contentView.findViewById(R.id.more_betch_edit).setOnClickListener(this);
		TextView sortBy = (TextView) contentView.findViewById(R.id.more_sort_by);
		TextView addSongs = (TextView) contentView.findViewById(R.id.more_add_songs);
		// User playlists can take new songs; the built-in sets offer sorting instead.
		if ((playSet.getId()) > 0) {
			addSongs.setOnClickListener(this);
			sortBy.setVisibility(View.GONE);
		} else {
			addSongs.setVisibility(View.GONE);
			sortBy.setCompoundDrawables(null, null, createArrowDrawable(), null);
			sortBy.setOnClickListener(this);
		}
		return contentView;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.more_add_songs:
				// The add screen is shown as a fragment, so the host activity must be a
				// MainActivity or the cast throws.
				popupWindow.dismiss();
				((MainActivity) activity).showFragment(AddToListFragment.newInstance(playSet));
				break;
			case R.id.more_sort_by:
				// In landscape this menu stays open, and the sort popup opens beside the tapped
				// row at its screen position. In portrait the sort popup replaces the menu at the
				// top right.
				if (!ScreenUtil.isLandscape(activity))
					popupWindow.dismiss();
				SortMusicPopup popup = new SortMusicPopup(activity);
				popup.show(view, anchorView);
				break;
			case R.id.more_equalizer:
				popupWindow.dismiss();
				activity.startActivity(new Intent(activity, ActivityEqualizer.class));
				break;
			case R.id.more_setting:
				popupWindow.dismiss();
				activity.startActivity(new Intent(activity, SettingActivity.class));
				break;
			case R.id.more_exit:
				popupWindow.dismiss();
				// ExitCallback wraps the activity and is handed to the exit dialog to run when the
				// user confirms.
				ExitDialog.show(activity, new ExitCallback(activity));
				break;
			case R.id.more_betch_edit:
				popupWindow.dismiss();
				Intent intent = new Intent(activity, ActivityEdit.class);
				// The set is passed whole as an extra, so the edit screen works on the same set
				// this menu shows.
				intent.putExtra("set", playSet);
				activity.startActivity(intent);
				break;
			case R.id.more_shuffle_all:
				popupWindow.dismiss();
				if (playSet != null) {
					// Shuffle mode is set first. A set that is not playing yet then starts from
					// the service's own choice (null song). If it is already playing, the service
					// skips to a random next track instead.
					MusicPlayService.sendAction(activity, "opraton_action_change_mode", 2);
					if (!(playSet.equals(MyApplication.instance.getPlayQueue().getMusicSet()))) {
						MusicPlayService.play(activity, playSet, null);
					} else {
						MusicPlayService.sendAction(activity, "music_action_next_with_random");
					}
				}
				break;
		}
	}
}
