package com.prisario.music.popup;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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
import java.util.Locale;

/**
 * Searches the storage for .lrc files whose name holds the song's title or file name, and links the
 * one picked to the song.
 */
public final class LrcSearchDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int MAX_DEPTH = 12;

	private Music music;
	private final List<String> paths = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private TextView stateView;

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
		stateView = (TextView) view.findViewById(R.id.lrc_search_state);
		stateView.setTextColor(skin.getSecondaryTextColor());
		TextView cancelView = (TextView) view.findViewById(R.id.lrc_search_cancel);
		cancelView.setTextColor(skin.themeColor);
		cancelView.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setTextColor(skin.getTextColor());
				return item;
			}
		};
		ListView listView = (ListView) view.findViewById(R.id.lrc_search_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		search();
		return view;
	}

	private void search() {
		final List<String> keys = new ArrayList<>();
		if (music.getTitle() != null && !music.getTitle().trim().isEmpty()) {
			keys.add(music.getTitle().trim().toLowerCase(Locale.ROOT));
		}
		if (music.getPath() != null) {
			String name = new File(music.getPath()).getName();
			int dot = name.lastIndexOf('.');
			keys.add((dot > 0 ? name.substring(0, dot) : name).toLowerCase(Locale.ROOT));
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		FragmentRefresher.execute(new Runnable() {
			@Override
			public void run() {
				final List<String> found = new ArrayList<>();
				if (!keys.isEmpty()) {
					collect(Environment.getExternalStorageDirectory(), keys, found, 0);
				}
				Collections.sort(found);
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(found);
					}
				});
			}
		});
	}

	private static void collect(File dir, List<String> keys, List<String> found, int depth) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.ROOT);
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				if (depth < MAX_DEPTH) {
					collect(file, keys, found, depth + 1);
				}
			} else if (name.endsWith(".lrc")) {
				for (String key : keys) {
					if (name.contains(key)) {
						found.add(file.getPath());
						break;
					}
				}
			}
		}
	}

	private void show(List<String> found) {
		if (!isAdded()) {
			return;
		}
		paths.clear();
		paths.addAll(found);
		adapter.notifyDataSetChanged();
		stateView.setText(R.string.lrc_search_none);
		stateView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LrcLoader.link(activity, music, paths.get(position));
		for (PlayStateListener listener : new ArrayList<>(MyApplication.instance.listeners)) {
			listener.onLyricChanged();
		}
		dismiss();
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
