package com.prisario.music.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Batch edit of one set: the user ticks songs (or all of them) and adds them to a playlist or
 * deletes their files. The set comes in the intent extra "set".
 */
public final class ActivityEdit extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MusicSet set;
	private final List<Music> musics = new ArrayList<Music>();
	private final Set<Music> selected = new HashSet<Music>();
	private SkinConfig skin;
	private EditAdapter adapter;
	private View rootView;
	private View titleLayout;
	private View bottomLayout;
	private TextView tipView;
	private ImageView selectAllView;
	private TextView addView;
	private TextView deleteView;
	private TextView emptyView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		set = (MusicSet) getIntent().getSerializableExtra("set");
		if (set == null)
			set = new MusicSet(-1);

		rootView = findViewById(R.id.edit_root);
		titleLayout = findViewById(R.id.edit_title_layout);
		bottomLayout = findViewById(R.id.edit_bottom);
		tipView = (TextView) findViewById(R.id.edit_tip);
		selectAllView = (ImageView) findViewById(R.id.edit_select_all);
		addView = (TextView) findViewById(R.id.edit_add);
		deleteView = (TextView) findViewById(R.id.edit_delete);
		emptyView = (TextView) findViewById(R.id.edit_empty);
		((TextView) findViewById(R.id.edit_title)).setText(title());
		findViewById(R.id.edit_back).setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		addView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.edit_list);
		adapter = new EditAdapter(LayoutInflater.from(this));
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		setActionBarHeight(titleLayout);

		if (savedInstanceState != null) {
			ArrayList<Music> kept = (ArrayList<Music>) savedInstanceState.getSerializable("selected");
			if (kept != null)
				selected.addAll(kept);
		}
		applySkin();
		refreshList();
	}

	private String title() {
		String name = set.getName();
		if (name == null || name.isEmpty())
			return getString(R.string.menus_edit_title);
		return set.getId() == -6 ? new File(name).getName() : name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (skin != MyApplication.instance.skin)
			applySkin();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("selected", selectedMusics());
	}

	@Override
	public void onMusicChanged() {
		super.onMusicChanged();
		refreshList();
	}

	/** Reloads the set's songs; picks whose songs are gone are dropped. */
	public void refreshList() {
		musics.clear();
		musics.addAll(ConfigManager.getInstance().getMusicList(set));
		selected.retainAll(musics);
		adapter.notifyDataSetChanged();
		refreshSelection();
	}

	/** The picked songs, in list order. */
	private ArrayList<Music> selectedMusics() {
		ArrayList<Music> list = new ArrayList<Music>();
		for (Music music : musics) {
			if (selected.contains(music))
				list.add(music);
		}
		return list;
	}

	private void refreshSelection() {
		selectAllView.setSelected(!musics.isEmpty() && selected.size() == musics.size());
		tipView.setText(getString(R.string.select_musics, selected.size()));
		boolean any = !selected.isEmpty();
		addView.setAlpha(any ? 1f : 0.5f);
		deleteView.setAlpha(any ? 1f : 0.5f);
	}

	private void applySkin() {
		skin = MyApplication.instance.skin;
		rootView.setBackground(skin.getWindowBackground(this));
		titleLayout.setBackgroundColor(skin.getTitleBarColor());
		bottomLayout.setBackgroundColor(skin.getBottomColor());
		addView.setTextColor(skin.getTextColor());
		deleteView.setTextColor(skin.getTextColor());
		selectAllView.setImageDrawable(skin.getCheckDrawable(this));
		emptyView.setTextColor(skin.getSecondaryTextColor());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.edit_back) {
			finish();
		} else if (id == R.id.edit_select_all) {
			boolean all = !selectAllView.isSelected();
			selected.clear();
			if (all)
				selected.addAll(musics);
			adapter.notifyDataSetChanged();
			refreshSelection();
		} else if (id == R.id.edit_add) {
			if (selected.isEmpty())
				ToastUtil.show(this, R.string.menus_edit_nothing_selected);
			else
				AddToPlaylistDialog.newInstance(selectedMusics()).show(getSupportFragmentManager(), null);
		} else if (id == R.id.edit_delete) {
			if (selected.isEmpty())
				ToastUtil.show(this, R.string.menus_edit_nothing_selected);
			else
				ConfirmDialogFragment.newMusicsInstance(selectedMusics()).show(getSupportFragmentManager(), null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Music music = musics.get(position);
		if (!selected.remove(music))
			selected.add(music);
		adapter.notifyDataSetChanged();
		refreshSelection();
	}

	private final class EditAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		EditAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return musics.size();
		}

		@Override
		public Object getItem(int position) {
			return musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return musics.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null || view.getTag() != skin) {
				view = inflater.inflate(R.layout.activity_edit_item, parent, false);
				view.setTag(skin);
				ViewUtil.setBackground(view, skin.getItemBackground());
				((ImageView) view.findViewById(R.id.edit_item_check)).setImageDrawable(skin.getCheckDrawable(ActivityEdit.this));
				((TextView) view.findViewById(R.id.edit_item_title)).setTextColor(skin.getTextColor());
				((TextView) view.findViewById(R.id.edit_item_artist)).setTextColor(skin.getSecondaryTextColor());
				view.findViewById(R.id.edit_item_divider).setBackgroundColor(skin.getDividerColor());
			}
			Music music = musics.get(position);
			((TextView) view.findViewById(R.id.edit_item_title)).setText(music.getTitle());
			((TextView) view.findViewById(R.id.edit_item_artist)).setText(music.getArtist());
			view.findViewById(R.id.edit_item_check).setSelected(selected.contains(music));
			return view;
		}
	}
}
