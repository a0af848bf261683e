/*
 * Builds a list of lyric files found by a full scan of external storage, and on a tap links the
 * chosen path to the song, tells every play-state listener that the lyric changed, and closes. The
 * scan is handed to FragmentRefresher.execute and fills a private list. That list is copied into
 * paths on the UI thread. Because paths is the adapter's own list, notifying the adapter is enough
 * to show the result.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the storage for .lrc files whose name holds the song's title or file name, and links the
 * one picked to the song.
 */
public final class LrcSearchDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	private Music music;
	/**
	 * Backing list of the adapter; it is changed only on the UI thread and is indexed by the
	 * tapped position in onItemClick.
	 */
	private final List<String> paths = new ArrayList<>();

	public static LrcSearchDialog newInstance(Music music) {
		LrcSearchDialog dialog = new LrcSearchDialog();
		Bundle args = new Bundle();
		args.putSerializable("music", music);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		music = (Music) getArguments().getSerializable("music");
		View view = inflater.inflate(R.layout.dialog_lrc_search, container, false);
		view.setBackgroundColor(skin.getDialogColor());
		((TextView) view.findViewById(R.id.lrc_search_title)).setTextColor(skin.getTextColor());
		final TextView stateView = view.findViewById(R.id.lrc_search_state);
		stateView.setTextColor(skin.getSecondaryTextColor());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setTextColor(skin.getTextColor());
				return item;
			}
		};
		ListView listView = view.findViewById(R.id.lrc_search_list);
		// While paths is empty the list shows stateView. Its text switches to the none message
		// once the scan ends, so that message is seen only when nothing was found.
		listView.setEmptyView(stateView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		String name = new File(music.getPath()).getName();
		// Both keys are lower-cased like the scanned names. The second key keeps the dot: for
		// song.mp3 it is song., which matches song.lrc but not song2.lrc. A name with no dot is
		// used whole.
		final String[] keys = { music.getTitle().toLowerCase(),
				(name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.') + 1)).toLowerCase() };
		FragmentRefresher.execute(new Runnable() {
			@Override
			public void run() {
				final List<String> found = new ArrayList<>();
				collect(Environment.getExternalStorageDirectory(), keys, found);
				// Sorted as path strings, so files in one folder sit together.
				Collections.sort(found);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paths.addAll(found);
						adapter.notifyDataSetChanged();
						stateView.setText(R.string.lrc_search_none);
					}
				});
			}
		});
		return view;
	}

	private static void collect(File dir, String[] keys, List<String> found) {
		File[] files = dir.listFiles();
		// listFiles gives null when a folder cannot be listed, and the loop condition skips that
		// case.
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (files[i].isDirectory()) {
				collect(files[i], keys, found);
			} else if (name.endsWith(".lrc") && (name.contains(keys[0]) || name.startsWith(keys[1]))) {
				// A file matches when its name ends in .lrc and either holds the title anywhere or
				// starts with the file-name key; an empty title therefore matches every .lrc file.
				found.add(files[i].getPath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LrcLoader.link(activity, music, paths.get(position));
		for (PlayStateListener listener : MyApplication.instance.listeners) {
			listener.onLyricChanged();
		}
		dismiss();
	}
}
