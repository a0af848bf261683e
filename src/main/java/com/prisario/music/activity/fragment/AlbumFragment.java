/*
 * Shows the music sets for one set id, or the albums of one artist, in a list or grid with its own
 * title bar. onCreateView reads the arguments, wires the title bar, builds the adapter and layout,
 * then starts a load through FragmentRefresher. loadData picks the data source and applyData hands
 * the result to the adapter. Id -5 together with a non-null artist name switches on artist mode,
 * which loads albums by artist and hides the title bar. Skin changes are read from the
 * application's shared skin and pushed to the views and rows.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.MusicPopupMenu;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.FragmentRefresher;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.List;

public class AlbumFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-visible because AlbumAdapter reads it to choose the default artwork.
     */
    int albumId;
    /**
     * Read by AlbumAdapter and AlbumItemHolder whenever they bind or inflate; onSkinChanged
     * replaces it.
     */
    SkinConfig skin = MyApplication.instance.skin;
    private String artistName;
    private View titleLayout;
    private AlbumAdapter adapter;
    private MusicRecyclerView recyclerView;
    private View emptyView;

    /**
     * Stores the id under "setId" so that onCreateView can recover it, including after recreation.
     */
    public static AlbumFragment newInstance(int i) {
        AlbumFragment albumfragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", i);
        albumfragment.setArguments(bundle);
        return albumfragment;
    }

    public static AlbumFragment newInstanceForArtist(String s) {
        AlbumFragment albumfragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artist", s);
        // The -5 id plus a non-null artist name is the exact pair that onCreateView and loadData
        // test to enter artist mode.
        bundle.putInt("setId", -5);
        albumfragment.setArguments(bundle);
        return albumfragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        if (getArguments() != null) {
            // -5 is also the fallback when the key is missing, so a fragment whose arguments lack
            // "setId" and carry no artist loads getMusicSets(-5).
            albumId = getArguments().getInt("setId", -5);
            artistName = getArguments().getString("artist", null);
        } else
            albumId = -5;
        View view = layoutinflater.inflate(com.daasuu.ei.R.layout.select_dialog_singlechoice_material, null);
        emptyView = view.findViewById(R.id.layout_list_empty);
        titleLayout = view.findViewById(R.id.main_title_layout);
        // embedded in an artist page, which shows its own title bar
        if (albumId == -5 && artistName != null)
            titleLayout.setVisibility(View.GONE);
        else {
            titleLayout.findViewById(R.id.album_back).setOnClickListener(this);
            titleLayout.findViewById(R.id.album_search).setOnClickListener(this);
            titleLayout.findViewById(R.id.album_more).setOnClickListener(this);
            ((TextView) titleLayout.findViewById(R.id.album_title)).setText(MusicSetProvider.getSetTitle(albumId));
            ((BaseActivity) activity).setActionBarHeight(titleLayout);
        }
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        // The adapter must exist before updateLayout, which calls setLayout on it, and before
        // onSkinChanged, which notifies it.
        adapter = new AlbumAdapter(this, layoutinflater);
        // The view mode comes from stored settings for this set id: 0 gives a list, and any other
        // value gives a grid.
        updateLayout(AppSettings.getInstance().getViewAs(albumId));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        FragmentRefresher.refresh(this);
        onSkinChanged();
        return view;
    }

    @Override
    protected final void applyData(Object obj) {
        // Does nothing while the adapter is null, that is, before onCreateView has run.
        if (adapter != null) {
            adapter.setSets((List<MusicSet>) obj);
        }
    }

    @Override
    public final void refreshData() {
        FragmentRefresher.refresh(this);
    }

    @Override
    protected final Object loadData() {
        // Artist mode needs both the -5 id and a name; with -5 and no name, the ordinary set query
        // is used.
        return albumId == -5 && artistName != null ? ConfigManager.getInstance().getArtistAlbums(artistName) : ConfigManager.getInstance().getMusicSets(albumId);
    }

    public final void updateLayout(int mode) {
        // Skipped until onCreateView has created the recycler view and the adapter.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager;
            if (mode == 0) {
                layoutManager = new LinearLayoutManager(activity);
                adapter.setLayout(false, ItemSizeConfig.itemSize);
            } else {
                // Example: on a portrait screen 1080 pixels wide, 2 columns give square items of
                // 540 pixels; in landscape the width is split three ways.
                int columns = ScreenUtil.isLandscape(activity) ? 3 : 2;
                layoutManager = new GridLayoutManager(activity, columns);
                // Integer division drops any remainder, so a width of 1081 still gives items of
                // 540.
                adapter.setLayout(true, ScreenUtil.getScreenWidth(activity) / columns);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public final void onSkinChanged() {
        skin = MyApplication.instance.skin;
        applyEmptyViewSkin(emptyView, skin);
        titleLayout.setBackgroundColor(skin.getTitleBarColor());
        // Rows read skin colours while binding, so a full rebind applies the new skin.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through the switch and are ignored.
        switch (view.getId()) {
            case R.id.album_back:
                activity.onBackPressed();
                return;
            case R.id.album_more:
                (new MusicPopupMenu(activity, albumId)).show(view);
                return;
            case R.id.album_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
