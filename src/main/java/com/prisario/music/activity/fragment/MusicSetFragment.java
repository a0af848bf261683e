/*
 * Shows the songs of one MusicSet as a list, with a title bar and an empty view. Sets with a
 * positive id also get drag-to-reorder and an add-songs button. The set arrives through the
 * newInstance arguments, or defaults to the set of all music. refreshData hands the fragment to
 * FragmentRefresher; loadData reads the set's songs from ConfigManager, and applyData passes them
 * to MusicListAdapter. The fields musicSet, skin, isCurrentSet and adapter are package-visible,
 * and the adapter and MusicItemHolder read them. Playback callbacks move the highlight when this
 * set is the one the queue plays.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.popup.MoreMenuPopup;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;

public final class MusicSetFragment extends BaseFragment implements View.OnClickListener {
    
    private View titleLayout;
    MusicSet musicSet;
    private View emptyLayout;
    /**
     * Taken when the fragment is constructed and replaced in onSkinChanged. Rows read it when they
     * are created and bound.
     */
    SkinConfig skin = MyApplication.instance.skin;
    private MusicRecyclerView recyclerView;
    /**
     * True when this set equals the queue's set. It is recomputed on each applyData and gates
     * every highlight.
     */
    boolean isCurrentSet;
    MusicListAdapter adapter;
    private LinearLayoutManager layoutManager;
    
    public static MusicSetFragment newInstance(MusicSet set) {
        MusicSetFragment setFragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        // The set travels as a Serializable in the arguments bundle; onCreateView reads it back
        // under the same key.
        bundle.putSerializable("set", set);
        setFragment.setArguments(bundle);
        return setFragment;
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        MusicSet argumentSet = bundle != null ? (MusicSet) bundle.getSerializable("set") : null;
        // Without arguments or a stored set, the fragment shows the set of all music.
        musicSet = argumentSet == null ? MusicSetProvider.getAllMusicSet(activity) : argumentSet;
        View view = inflater.inflate(R.layout.fragment_music, null);
        
        emptyLayout = view.findViewById(R.id.layout_list_empty);
        // Only sets with a positive id get the add button and, below, drag reordering.
        if (musicSet.getId() > 0) {
            View emptyButton = emptyLayout.findViewById(R.id.empty_button);
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnClickListener(this);
        }
        
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(emptyLayout);
        recyclerView.setLayoutManager(
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                        false));
        recyclerView.setAdapter(adapter = new MusicListAdapter(this, inflater));
        
        if (musicSet.getId() > 0) {
            ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveHandler(this));
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        titleLayout = view.findViewById(R.id.main_title_layout);
        if (musicSet.getId() == -4) {
            // findViewById matches a view's own id, so this hides the whole title bar.
            titleLayout.findViewById(R.id.main_title_layout).setVisibility(View.GONE);
        } else {
            titleLayout.findViewById(R.id.music_back).setOnClickListener(this);
            titleLayout.findViewById(R.id.music_search).setOnClickListener(this);
            titleLayout.findViewById(R.id.music_more).setOnClickListener(this);
            TextView textView = titleLayout.findViewById(R.id.music_title);
            if (musicSet.getId() == -6) {
                // The title of this set is a path; show only its last part
                String title = musicSet.getName();
                // Example: a name of a/b/Songs shows as Songs.
                textView.setText(new File(title).getName());
            } else {
                textView.setText(musicSet.getName());
            }
        }
        ((BaseActivity) activity).setActionBarHeight(titleLayout);
        // refreshData and onSkinChanged run last, once the adapter, emptyLayout and titleLayout
        // exist, since both use them.
        refreshData();
        onSkinChanged();
        return view;
    }
    
    @Override
    public final void onMusicChanged(Music music) {
        if (isCurrentSet) {
            adapter.selectMusic(music);
        }
        // For the set with id -2, ReloadRunnable is posted on the list view 500 ms after each song
        // change.
        if (recyclerView != null && musicSet.getId() == -2) {
            recyclerView.postDelayed(new ReloadRunnable(this), 500);
        }
    }
    
    @Override
    protected final void applyData(Object data) {
        // Computed before setMusics, so the rebinding that call triggers sees the new value.
        isCurrentSet = musicSet.equals(MyApplication.instance.getPlayQueue().getMusicSet());
        adapter.setMusics((ArrayList<Music>) data);
        // Highlight the playing song when this set is the one being played
        if (isCurrentSet) {
            // Runs after setMusics, because the index is looked up in the new list.
            adapter.selectMusic(MyApplication.instance.getPlayQueue().getCurrentMusic());
        }
    }
    
    @Override
    public final void refreshData() {
        FragmentRefresher.refresh(this);
    }
    
    @Override
    protected final Object loadData() {
        return ConfigManager.getInstance().getMusicList(musicSet);
    }
    
    @Override
    public final void onSkinChanged() {
        skin = MyApplication.instance.skin;
        applyEmptyViewSkin(emptyLayout, skin);
        titleLayout.setBackgroundColor(skin.getTitleBarColor());
        // Rebinding every row applies the new skin's text and highlight colours.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_back:
                activity.onBackPressed();
                break;
            case R.id.music_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                break;
            case R.id.music_more:
                new MoreMenuPopup(activity, musicSet).show(view);
                break;
            case R.id.empty_button:
                ((MainActivity) activity).showFragment(AddToListFragment.newInstance(musicSet));
                break;
        }
    }
}
