/*
 * Lets the user pick songs from the full library to add to one music set, which arrives as a
 * serialized argument. onCreateView builds the title bar and list, then either restores a saved
 * selection or calls refreshData to load the set's current songs and all songs. The selectedMusics
 * and existingMusics lists are package-visible, so the adapter and the save task, which both
 * receive this fragment, can reach them. refreshSelection keeps the select-all icon and the count
 * tip in step with those lists after every change. Saving shows a progress dialog and hands the
 * work to SaveSelectionTask.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.Preferences;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.progress.ProgressHelper;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

public final class AddToListFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Replaced with the app's current skin on every onSkinChanged call.
	 */
	SkinConfig skin = MyApplication.instance.skin;
	private SelectMusicAdapter adapter;
	private MusicRecyclerView recyclerView;
	MusicSet playlist;
	/**
	 * Songs picked in this screen; select-all never puts a song from existingMusics in here.
	 */
	final ArrayList selectedMusics = new ArrayList();
	/**
	 * Songs already in the target set, reloaded whenever the song lists are loaded.
	 */
	final ArrayList existingMusics = new ArrayList();
	private ImageView selectAllView;
	private TextView tipView;
	private TextView saveView;
	private View titleLayout;
	private View emptyView;

	/**
	 * The set is stored under "set", the key onCreateView reads back.
	 */
	public static AddToListFragment newInstance(MusicSet musicSet) {
		AddToListFragment fragment = new AddToListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("set", musicSet);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup viewgroup, Bundle bundle) {
		Bundle bundle1 = getArguments();
		if (bundle1 != null)
			playlist = (MusicSet) bundle1.getSerializable("set");
		// With no argument, a MusicSet(-1) stands in so the later getName and getMusicList calls
		// still have a set to work on.
		if (playlist == null)
			playlist = new MusicSet(-1);
		View view = inflater.inflate(
				com.daasuu.ei.R.layout.select_dialog_multichoice_material, null);
		emptyView = view.findViewById(R.id.layout_list_empty);
		recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
		// The list shows layout_list_empty when it has no rows.
		recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new SelectMusicAdapter(this, inflater);
		recyclerView.setAdapter(adapter);
		titleLayout = view.findViewById(R.id.main_title_layout);
		titleLayout.findViewById(R.id.main_info_back).setOnClickListener(this);
		tipView = (TextView) titleLayout.findViewById(R.id.main_info_tip);
		((TextView) titleLayout.findViewById(R.id.main_info_title))
				.setText(activity.getString(R.string.add_to) + " " + playlist.getName());
		selectAllView = (ImageView) titleLayout
				.findViewById(R.id.main_info_selectall);
		selectAllView.setOnClickListener(this);
		saveView = (TextView) view.findViewById(R.id.main_info_save);
		saveView.setOnClickListener(this);
		((MainActivity) activity).setActionBarHeight(titleLayout);
		// On recreation the picks are read back under the key written in onSaveInstanceState, and
		// the song lists are reloaded around them.
		if (bundle != null) {
			// Restore the selection stored when the state was saved
			selectedMusics.clear();
			selectedMusics.addAll((ArrayList) Preferences
					.get("FragmentAddToList_select"));
			existingMusics.clear();
			existingMusics.addAll(ConfigManager.getInstance().getMusicList(playlist));
			adapter.setMusics(ConfigManager.getInstance().getAllMusics());
			refreshSelection();
		} else {
			refreshData();
		}
		onSkinChanged();
		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The selection goes to Preferences rather than the bundle, under the same key
		// onCreateView reads on recreation.
		Preferences.put("FragmentAddToList_select", selectedMusics);
	}

	/**
	 * Starts over with no picks, then reloads the set's songs and the full library before
	 * redrawing the header.
	 */
	@Override
	public final void refreshData() {
		selectedMusics.clear();
		existingMusics.clear();
		existingMusics.addAll(ConfigManager.getInstance().getMusicList(playlist));
		adapter.setMusics(ConfigManager.getInstance().getAllMusics());
		refreshSelection();
	}

	@Override
	public final void onSkinChanged() {
		skin = MyApplication.instance.skin;
		titleLayout.setBackgroundColor(skin.getTitleBarColor());
		selectAllView.setImageDrawable(skin.getCheckDrawable(activity));
		adapter.notifyDataSetChanged();
		com.lb.library.ViewUtil.setBackground(saveView,
				com.lb.library.SelectorUtil.createSelector(452984831, 234881023));
		applyEmptyViewSkin(emptyView, skin);
	}

	@Override
	public final void onDestroyView() {
		// Closes the progress dialog the save click may have opened.
		ProgressHelper.dismiss(activity);
		super.onDestroyView();
	}

	/**
	 * Select-all is lit only when there is at least one pick and picks plus existing songs cover
	 * the adapter: with 10 songs and 3 already in the set, 7 picks give 7 + 3 = 10, so it lights.
	 * With no picks it stays off, even if all 10 are already in the set.
	 */
	final void refreshSelection() {
		selectAllView
				.setSelected((!selectedMusics.isEmpty())
						&& ((selectedMusics.size() + existingMusics.size()) == adapter
								.getCount()));
		tipView
				.setText(getString(R.string.select_musics,
						new Object[] { Integer.valueOf(selectedMusics.size()) }));
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_info_back:
			activity.onBackPressed();
			break;
		case R.id.main_info_selectall:
			// The icon is flipped first and its new state decides the rebuild: on, every adapter
			// song minus those already in the set is picked; off, the selection stays empty.
			view.setSelected(!view.isSelected());
			selectedMusics.clear();
			if (view.isSelected()) {
				selectedMusics.addAll(adapter.musics);
				selectedMusics.removeAll(existingMusics);
			}
			// Rows redraw so their check marks follow the new selection.
			adapter.notifyDataSetChanged();
			refreshSelection();
			break;
		case R.id.main_info_save:
			// This dialog is also dismissed in onDestroyView(), so it does not stay open if the
			// fragment goes away during the save.
			ProgressHelper.show(activity, activity.getString(R.string.loading));
			(new SaveSelectionTask(this)).start();
			break;
		}
	}
}
