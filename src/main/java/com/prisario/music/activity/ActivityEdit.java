/*
 * Shows the songs of the set passed in the intent as a multiple-choice list, and sends the ticked
 * songs to a playlist dialog or a delete confirmation. onCreate reads the set, applies the skin
 * colours, wires the two bottom buttons and then calls refreshList. refreshList fills the shared
 * musics list that the adapter renders. onClick reads the list view's checked positions against
 * that same list, so the list contents and the choices must stay in step.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.popup.AddToPlaylistDialog;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch edit of one set (the intent extra "set"): the user ticks songs and adds them to a playlist
 * or deletes their files.
 */
public final class ActivityEdit extends BaseActivity implements View.OnClickListener {
	private MusicSet set;
	/**
	 * The adapter is built over this list. refreshList changes it in place rather than replacing
	 * it, so the adapter keeps rendering the same list.
	 */
	private final List<Music> musics = new ArrayList<Music>();
	private ListView listView;
	private ArrayAdapter<Music> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// The intent must carry a MusicSet under "set"; without one, getName below throws.
		set = (MusicSet) getIntent().getSerializableExtra("set");
		final SkinConfig skin = MyApplication.instance.skin;
		TextView title = (TextView) findViewById(R.id.edit_title);
		title.setText(set.getName());
		title.setBackgroundColor(skin.getTitleBarColor());
		setActionBarHeight(title);
		findViewById(R.id.edit_bottom).setBackgroundColor(skin.getBottomColor());
		findViewById(R.id.edit_add).setOnClickListener(this);
		findViewById(R.id.edit_delete).setOnClickListener(this);
		adapter = new ArrayAdapter<Music>(this, android.R.layout.simple_list_item_multiple_choice, musics) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The super view keeps the checkable row layout, and only its text is replaced
				// with the song title.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getTitle());
				view.setTextColor(skin.getTextColor());
				return view;
			}
		};
		listView = (ListView) findViewById(R.id.edit_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setEmptyView(findViewById(R.id.edit_empty));
		listView.setAdapter(adapter);
		refreshList();
	}

	/** Reloads the set's songs; the picks are cleared. */
	public void refreshList() {
		musics.clear();
		musics.addAll(ConfigManager.getInstance().getMusicList(set));
		// Checked state is kept by position, so it is cleared here: after a reload, a position may
		// hold a different song.
		listView.clearChoices();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Walks every position of musics because getCheckedItemPositions holds only the touched
		// positions, and get returns false for the rest. For example, with positions 1 and 3
		// ticked out of 5 songs, picked holds those two songs in list order.
		ArrayList<Music> picked = new ArrayList<Music>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < musics.size(); i++) {
			if (checked.get(i))
				picked.add(musics.get(i));
		}
		// With nothing ticked, only a toast shows. Otherwise the add button opens the playlist
		// dialog, and any other click (the delete button) asks for confirmation first.
		if (picked.isEmpty())
			ToastUtil.show(this, R.string.menus_edit_nothing_selected);
		else if (view.getId() == R.id.edit_add)
			AddToPlaylistDialog.newInstance(picked).show(getSupportFragmentManager(), null);
		else
			ConfirmDialogFragment.newMusicsInstance(picked).show(getSupportFragmentManager(), null);
	}
}
