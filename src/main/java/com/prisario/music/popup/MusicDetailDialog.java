package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.lb.library.TimeUtil;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * Shows one song's title, artist, album, length and file path.
 */
public final class MusicDetailDialog extends BaseDialogFragment implements View.OnClickListener {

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
		View view = inflater.inflate(R.layout.dialog_music_detail, null);
		((TextView) view.findViewById(R.id.detail_title)).setText(music.getTitle());
		((TextView) view.findViewById(R.id.detail_artist)).setText(music.getArtist());
		((TextView) view.findViewById(R.id.detail_album)).setText(music.getAlbum());
		((TextView) view.findViewById(R.id.detail_duration)).setText(TimeUtil.formatTime(music.getDuration()));
		((TextView) view.findViewById(R.id.detail_path)).setText(music.getPath());
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View view) {
		dismiss();
	}
}
