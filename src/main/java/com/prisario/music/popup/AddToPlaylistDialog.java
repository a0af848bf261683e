/*
 * A dialog built with one of three argument keys, so only one of music, set and musics is
 * non-null. onCreateView reads all three, loads the playlists, removes the source set and lists
 * the "new playlist" row first. onItemClick dismisses the dialog, then either opens
 * PlaylistEditDialog with the same songs, or adds the payload to the chosen playlist through
 * ConfigManager. After adding, it shows a toast, notifies MusicPlayService and refreshes an
 * ActivityEdit screen.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseDialogFragment;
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
 * Adds one song, a whole set or a list of songs to the playlist the user picks. The first row makes
 * a new playlist through PlaylistEditDialog.
 */
public final class AddToPlaylistDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * Exactly one of these three is set, depending on which newInstance built the dialog.
	 */
	private Music music;
	private MusicSet set;
	private ArrayList<Music> musics;
	private List<MusicSet> playlists;

	public static AddToPlaylistDialog newInstance(Music music) {
		return create("music", music);
	}

	public static AddToPlaylistDialog newInstance(MusicSet set) {
		return create("set", set);
	}

	public static AddToPlaylistDialog newInstance(ArrayList<Music> musics) {
		return create("musics", musics);
	}

	/**
	 * The payload goes into the arguments Bundle, so it survives the fragment being recreated.
	 */
	private static AddToPlaylistDialog create(String key, Serializable value) {
		AddToPlaylistDialog dialog = new AddToPlaylistDialog();
		Bundle args = new Bundle();
		args.putSerializable(key, value);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		music = (Music) getArguments().getSerializable("music");
		set = (MusicSet) getArguments().getSerializable("set");
		musics = (ArrayList<Music>) getArguments().getSerializable("musics");
		playlists = ConfigManager.getInstance().getPlaylists(true);
		// A set is not offered as a target for itself; when set is not among the playlists,
		// nothing is removed.
		playlists.remove(set);
		List<String> names = new ArrayList<String>();
		// Row 0 is the new-playlist entry, so row i above 0 stands for playlists.get(i - 1).
		names.add(getString(R.string.menus_new_playlist));
		for (MusicSet playlist : playlists)
			names.add(playlist.getName());
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fetched before dismissing, so the follow-up dialog is shown from the same manager.
		FragmentManager manager = getFragmentManager();
		dismiss();
		if (position == 0) {
			PlaylistEditDialog editDialog = PlaylistEditDialog.newInstance(set, music, 3);
			// The list goes into the new dialog's arguments separately, because its newInstance
			// takes only the set and the song.
			editDialog.getArguments().putSerializable("musics", musics);
			editDialog.show(manager, null);
			return;
		}
		// Shifted by the first row: position 2 is playlists.get(1).
		MusicSet target = playlists.get(position - 1);
		ConfigManager configManager = ConfigManager.getInstance();
		boolean done;
		// Checked in the order song, set, list, matching whichever single argument was given.
		if (music != null)
			done = configManager.addToPlaylist(music.getId(), target.getId());
		else if (set != null)
			done = configManager.addSetToPlaylist(set, target);
		else
			done = configManager.addMusicsToPlaylist(musics, target);
		ToastUtil.show(activity, done ? R.string.set_fav_tips : R.string.list_contains_music);
		// Only when something was added and the target's id is 1 does the service get the update
		// action.
		if (done && target.getId() == 1)
			MusicPlayService.sendAction(activity, "opraton_action_update_music", null);
		MusicPlayService.notifyDataChanged(activity);
		if (activity instanceof ActivityEdit)
			((ActivityEdit) activity).refreshList();
	}
}
