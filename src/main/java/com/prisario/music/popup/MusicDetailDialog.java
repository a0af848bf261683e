/*
 * Builds a single selectable text view from the Music passed in the arguments, so the user can
 * copy the details.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.lb.library.DpUtil;
import com.lb.library.TimeUtil;
import com.style.musicfree.player2018.music.musicstare.R;

/** Shows one song's title, artist, album, length and file path. */
public final class MusicDetailDialog extends BaseDialogFragment {

	/**
	 * The song rides in the arguments Bundle, which the framework restores when the fragment is
	 * recreated.
	 */
	public static MusicDetailDialog newInstance(Music music) {
		MusicDetailDialog dialog = new MusicDetailDialog();
		Bundle args = new Bundle();
		args.putSerializable("music", music);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Music music = (Music) getArguments().getSerializable("music");
		TextView view = new TextView(activity);
		// Twenty dp of padding on each side, converted to pixels for this screen.
		int padding = DpUtil.dp2px(activity, 20);
		view.setPadding(padding, padding, padding, padding);
		view.setTextIsSelectable(true);
		// The menus_detail format takes five values in this order; the length goes through
		// TimeUtil.formatTime first.
		view.setText(getString(R.string.menus_detail, music.getTitle(), music.getArtist(), music.getAlbum(),
				TimeUtil.formatTime(music.getDuration()), music.getPath()));
		return view;
	}
}
