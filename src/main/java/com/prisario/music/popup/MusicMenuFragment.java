/*
 * Builds a three-column grid of actions for one music set and carries out the chosen one.
 * newInstance stores the set in the fragment arguments, and onCreateView reads it back, picks the
 * actions from the set id and hands them to MenuItemAdapter, which tags each cell view with its
 * title string resource. onItemClick then switches on that view id, so each case label must match
 * a title resource added in onCreateView. Every click closes the dialog before its action runs;
 * the actions open further dialogs, start or queue playback, or launch a share chooser.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;

public final class MusicMenuFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	private MusicSet musicSet;

	/**
	 * A null set produces a fragment with no arguments, so onCreateView finds nothing under "set"
	 * and leaves musicSet unassigned.
	 */
	public static MusicMenuFragment newInstance(MusicSet musicSet) {
		MusicMenuFragment menuFragment = new MusicMenuFragment();
		if (musicSet != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("set", musicSet);
			menuFragment.setArguments(bundle);
		}
		return menuFragment;
	}

	@Override
	protected final boolean shouldShowAsDialog() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The set is read from the arguments Bundle written by newInstance rather than passed in
		// directly.
		if (getArguments() != null)
			musicSet = (MusicSet) getArguments().getSerializable("set");
		View view = inflater.inflate(com.daasuu.ei.R.layout.notification_template_lines, null);

		GridView gridView = (GridView) view.findViewById(R.id.music_menu_grid);

		// Play and enqueue are offered for every set, and the id tests below add the rest: id 5
		// gains rename, artwork, share and list delete; id 1 gains only share; id -2 gains only
		// add-to; id -5 gains add-to, artwork, share and the set delete.
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		list.add(new MenuItem(R.string.operation_play, R.drawable.ic_menu_play));
		list.add(new MenuItem(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));

		if (musicSet.getId() > 1)
			list.add(new MenuItem(R.string.list_rename, R.drawable.ic_menu_rename));
		if ((musicSet.getId() == -5) || (musicSet.getId() == -6)
				|| (musicSet.getId() == -4)
				|| (musicSet.getId() == -8) || (musicSet.getId() == -3)
				|| (musicSet.getId() == -2))
			list.add(new MenuItem(R.string.add_to, R.drawable.ic_menu_add));
		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4
				|| musicSet.getId() == -8
				|| musicSet.getId() > 1)
			list.add(new MenuItem(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
		if (musicSet.getId() == -5 || musicSet.getId() == -6
				|| musicSet.getId() == -4
				|| musicSet.getId() == -8
				|| musicSet.getId() > 0)
			list.add(new MenuItem(R.string.slidingmenu_share, R.drawable.ic_menu_share));
		if (musicSet.getId() > 1)
			list.add(new MenuItem(R.string.list_delete, R.drawable.ic_menu_remove));
		if ((musicSet.getId() == -5) || (musicSet.getId() == -6)
				|| (musicSet.getId() == -4)
				|| (musicSet.getId() == -8))
			list.add(new MenuItem(R.string.equize_edit_delete, R.drawable.ic_menu_remove));

		MenuItemAdapter adapter = new MenuItemAdapter(this, inflater, list);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		TextView customTitle = (TextView) view.findViewById(R.id.music_menu_title);
		// folder sets carry a path, show only its last segment
		String title = musicSet.getId() == -6 ? new File(musicSet.getName()).getName()
				: musicSet.getName();
		customTitle.setText(title);
		setTitleBarStyle(-2);
		return view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Dismissing first means the dialog is gone even when the share branch returns early on an
		// empty list.
		dismiss();
		// The id compared here is the title string resource that MenuItemAdapter set on the cell,
		// not a layout id.
		switch (view.getId()) {
		case R.string.operation_play:
			MusicPlayService.play(activity, musicSet, null);
			break;
		case R.string.operation_enqueue:
			MusicPlayService.enqueue(activity, musicSet);
			break;
		case R.string.list_rename:
			PlaylistEditDialog.newInstance(musicSet, null, 1).show(
					getFragmentManager(), null);
			break;
		case R.string.list_delete:
			ConfirmDialogFragment.newListInstance(musicSet).show(getFragmentManager(), null);
			break;
		case R.string.equize_edit_delete:
			ConfirmDialogFragment.newSetInstance(musicSet).show(getFragmentManager(), null);
			break;
		case R.string.slidingmenu_share:
			ArrayList<Music> musics = ConfigManager.getInstance().getMusicList(musicSet);
			if (musics.isEmpty()) {
				ToastUtil.show(activity, R.string.list_is_empty);
				return;
			}
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			File file;
			for (Music music : musics) {
				file = new File(music.getPath());
				uriList.add(Uri.fromFile(file));
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			intent.setType("audio/*");
			// A failure to launch the chooser is printed and swallowed, so the click ends with no
			// visible result rather than a crash.
			try {
				activity.startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.string.add_to:
			AddToPlaylistDialog.newInstance(musicSet).show(getFragmentManager(), null);
			break;
		case R.string.dlg_manage_artwork:
			// Name and artist depend on the id: -4 sends the set name as the artist with an empty
			// name, -6 sends only the last path segment as the name, and the other handled ids
			// send the full name with an empty artist.
			ArtworkRequest request = new ArtworkRequest(1, musicSet.getId(),
					musicSet.getName());
			if (musicSet.getId() == -5) {
				request.name = musicSet.getName();
				request.artist = "";
			} else if (musicSet.getId() == -6) {
				request.name = new File(musicSet.getName()).getName();
				request.artist = "";
			} else if (musicSet.getId() == -4) {
				request.name = "";
				request.artist = musicSet.getName();
			} else if (musicSet.getId() == -8) {
				request.name = musicSet.getName();
				request.artist = "";
			} else if (musicSet.getId() > 1) {
				request.name = musicSet.getName();
				request.artist = "";
			} else {
				// Ids outside these cases leave the switch without showing the artwork dialog.
				break;
			}
			ArtworkDialog.newInstance(request).show(getFragmentManager(), null);
			break;
		default:
			break;
		}
	}
}
