package com.prisario.music.popup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds one song, a whole set or a list of songs to a playlist the user picks. The first row makes
 * a new playlist through PlaylistEditDialog.
 */
public final class AddToPlaylistDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	private Music music;
	private MusicSet set;
	private ArrayList<Music> musics;
	private List<MusicSet> playlists = new ArrayList<MusicSet>();

	public static AddToPlaylistDialog newInstance(Music music) {
		Bundle args = new Bundle();
		args.putSerializable("music", music);
		return create(args);
	}

	public static AddToPlaylistDialog newInstance(MusicSet set) {
		Bundle args = new Bundle();
		args.putSerializable("set", set);
		return create(args);
	}

	public static AddToPlaylistDialog newInstance(ArrayList<Music> musics) {
		Bundle args = new Bundle();
		args.putSerializable("musics", musics);
		return create(args);
	}

	private static AddToPlaylistDialog create(Bundle args) {
		AddToPlaylistDialog dialog = new AddToPlaylistDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		music = (Music) args.getSerializable("music");
		set = (MusicSet) args.getSerializable("set");
		musics = (ArrayList<Music>) args.getSerializable("musics");
		playlists = new ArrayList<MusicSet>(ConfigManager.getInstance().getPlaylists(true));
		if (set != null)
			playlists.remove(set);

		View view = inflater.inflate(R.layout.dialog_add_to_playlist, null);
		ListView listView = (ListView) view.findViewById(R.id.add_to_playlist_list);
		listView.setAdapter(new PlaylistRows(inflater));
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager manager = getFragmentManager();
		dismiss();
		if (position == 0) {
			PlaylistEditDialog editDialog = PlaylistEditDialog.newInstance(set, music, 3);
			if (music == null && set == null)
				editDialog.getArguments().putSerializable("musics", musics);
			editDialog.show(manager, null);
			return;
		}
		MusicSet target = playlists.get(position - 1);
		ConfigManager configManager = ConfigManager.getInstance();
		boolean done = false;
		if (music != null)
			done = configManager.addToPlaylist(music.getId(), target.getId());
		else if (set != null)
			done = configManager.addSetToPlaylist(set, target);
		else if (musics != null)
			done = configManager.addMusicsToPlaylist(musics, target);
		ToastUtil.show(activity, done ? R.string.set_fav_tips : R.string.list_contains_music);
		if (done && target.getId() == 1 && touchesCurrentMusic())
			MusicPlayService.sendAction(activity, "opraton_action_update_music", (Serializable) null);
		MusicPlayService.notifyDataChanged(activity);
		if (activity instanceof ActivityEdit)
			((ActivityEdit) activity).refreshList();
	}

	/** Whether the current song is among the added ones, so its favourite mark must change. */
	private boolean touchesCurrentMusic() {
		Music current = MyApplication.instance.getPlayQueue().getCurrentMusic();
		if (current == null)
			return false;
		if (music != null)
			return music.equals(current);
		if (musics != null)
			return musics.contains(current);
		return set != null && ConfigManager.getInstance().getMusicList(set).contains(current);
	}

	private final class PlaylistRows extends BaseAdapter {
		private final LayoutInflater inflater;

		PlaylistRows(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return playlists.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : playlists.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: inflater.inflate(R.layout.dialog_add_to_playlist_item, parent, false);
			ImageView icon = (ImageView) view.findViewById(R.id.add_to_playlist_icon);
			TextView name = (TextView) view.findViewById(R.id.add_to_playlist_name);
			if (position == 0) {
				icon.setImageResource(R.drawable.ic_list_add);
				name.setText(R.string.menus_new_playlist);
			} else {
				icon.setImageResource(R.drawable.ic_menu_enqueue);
				name.setText(playlists.get(position - 1).getName());
			}
			return view;
		}
	}
}
