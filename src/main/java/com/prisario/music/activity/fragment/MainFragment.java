/*
 * Builds the home screen: a header of summary banners (all music, albums, artists, genres,
 * folders, playlists) above a list or grid of playlists, colored from a skin. The int target,
 * passed through the arguments by newInstance, picks the variant. Target 0 wires clicks, the title
 * bar height and drag handling, while 1 and 2 only change how the skin is built. loadData gathers
 * counts and playlists into a MainData, and applyData, which casts its argument to MainData, puts
 * the counts into the banners and gives the playlists to the adapter. onCreateView, refreshData
 * and onHiddenChanged all request that reload through FragmentRefresher.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.model.skin.SkinInfo;
import com.prisario.music.popup.PlaylistEditDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.FragmentRefresher;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateView; MainViewHolder also reads it to decide whether rows
     * respond to clicks.
     */
    int target = 0;

    /**
     * Holds the landscape check; when it is true the playlists show in a four-column grid.
     */
    boolean isLargeScreen;
    /**
     * Starts as the application-wide skin and is replaced by onSkinChanged. For target 2,
     * onSkinChanged reads the previous value. MainViewHolder reads it to restore row backgrounds
     * after a drag.
     */
    SkinConfig skin = MyApplication.instance.skin;
    PlaylistAdapter adapter;

    private View titleLayout, localBanner, albumBanner,
            artistBanner, folderBanner, listBanner, genreBanner, dividerView;
    private TextView localCount, albumCount, artistCount, folderCount, genreCount;
    private TextView localName, albumName, artistName, folderNameView, genreName, listNameView;
    private ImageView localImage, albumImage, artistImage, folderImage, genreImage;
    private ImageView localPlayButton, playlistAddButton, playlistEditButton;
    private View rootView;

    /**
     * The target travels in the arguments bundle, so it survives fragment recreation. onCreateView
     * reads it back, falling back to 0 when there are no arguments.
     */
    public static MainFragment newInstance(int target) {
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null)
            target = getArguments().getInt("target", 0);
        rootView = layoutInflater.inflate(R.layout.fragment_main, null);
        // The banners live in a separate header layout that is handed to the adapter through
        // setHeaderView rather than staying in the root layout.
        View headView = layoutInflater.inflate(R.layout.fragment_main_header, null);
        titleLayout = rootView.findViewById(R.id.main_title_layout);

        localBanner = headView.findViewById(R.id.main_local_banner);
        localName = localBanner.findViewById(R.id.main_local_name);
        localCount = localBanner.findViewById(R.id.main_local_count);
        localPlayButton = localBanner.findViewById(R.id.main_local_play);
        localImage = localBanner.findViewById(R.id.main_local_image);

        albumBanner = headView.findViewById(R.id.main_album_banner);
        albumName = albumBanner.findViewById(R.id.main_album_name);
        albumCount = albumBanner.findViewById(R.id.main_album_count);
        albumImage = albumBanner.findViewById(R.id.main_album_image);

        artistBanner = headView.findViewById(R.id.main_artist_banner);
        artistName = artistBanner.findViewById(R.id.main_artist_name);
        artistCount = artistBanner.findViewById(R.id.main_artist_count);
        artistImage = artistBanner.findViewById(R.id.main_artist_image);

        genreBanner = headView.findViewById(R.id.main_genre_banner);
        genreName = genreBanner.findViewById(R.id.main_genre_name);
        genreCount = genreBanner.findViewById(R.id.main_genre_count);
        genreImage = genreBanner.findViewById(R.id.main_genre_image);

        folderBanner = headView.findViewById(R.id.main_folder_banner);
        folderNameView = folderBanner.findViewById(R.id.main_folder_name);
        folderCount = folderBanner.findViewById(R.id.main_folder_count);
        folderImage = folderBanner.findViewById(R.id.main_folder_image);

        listBanner = headView.findViewById(R.id.main_list_banner);

        listNameView = listBanner.findViewById(R.id.main_list_name);
        playlistAddButton = listBanner.findViewById(R.id.main_playlist_add);
        playlistEditButton = listBanner.findViewById(R.id.main_playlist_edit);

        dividerView = headView.findViewById(R.id.main_divider);

        MusicRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(rootView.findViewById(R.id.layout_list_empty));
        adapter = new PlaylistAdapter(this, layoutInflater);
        isLargeScreen = ScreenUtil.isLandscape(activity);
        // In landscape each image is a quarter of the screen width to match the four columns; for
        // example, a 1920 px wide screen gives 480 px. Portrait uses ItemSizeConfig.itemSize in a
        // vertical list.
        if(isLargeScreen) {
            adapter.setImageSize(ScreenUtil.getScreenWidth(activity) / 4);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        } else {
            adapter.setImageSize(ItemSizeConfig.itemSize);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        adapter.setHeaderView(headView);
        recyclerView.setAdapter(adapter);
        // This call must come after every view lookup and after the adapter exists, because it
        // recolors those views and calls adapter.notifyDataSetChanged.
        onSkinChanged();

        // Click handling and drag support only for the main (target 0) instance
        if (target == 0) {
            ((MainActivity) activity).setActionBarHeight(titleLayout);
            // These title buttons and header banners all go to onClick, which dispatches on the
            // view id.
            rootView.findViewById(R.id.main_menu).setOnClickListener(this);
            rootView.findViewById(R.id.main_search).setOnClickListener(this);

            playlistAddButton.setOnClickListener(this);
            listBanner.setOnClickListener(this);
            folderBanner.setOnClickListener(this);
            genreBanner.setOnClickListener(this);
            artistBanner.setOnClickListener(this);
            albumBanner.setOnClickListener(this);
            localPlayButton.setOnClickListener(this);
            localBanner.setOnClickListener(this);

            // Drag events on the rows go through ItemTouchCallback to MainDragListener, which is
            // given this fragment.
            ItemTouchCallback callback = new ItemTouchCallback(new MainDragListener(this));
            new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
        }
        // Requests the first load of counts and playlists; refreshData makes the same call.
        FragmentRefresher.refresh(this);
        return rootView;
    }

    @Override
    protected final void applyData(Object obj) {
        // The cast only works on the MainData built by loadData. Counts go through
        // setTextAnimated, which skips null views. The adapter check guards a call made before
        // onCreateView has created the adapter.
        MainData mainData = (MainData) obj;
        setTextAnimated(localCount, mainData.localCount + "");
        setTextAnimated(artistCount, mainData.artistCount + "");
        setTextAnimated(albumCount, mainData.albumCount + "");
        setTextAnimated(genreCount, mainData.genreCount + "");
        setTextAnimated(folderCount, mainData.folderCount + "");
        if (adapter != null)
            adapter.setItems(mainData.playlists);
    }


    /**
     * Posts a TextUpdater to the view instead of setting the text directly, so the update runs on
     * the view's UI thread.
     */
    private void setTextAnimated(final TextView textView, final String text) {
        if (textView != null)
            textView.post(new TextUpdater(this, textView, text));
    }

    @Override
    public final void refreshData() {
        FragmentRefresher.refresh(this);
    }

    @Override
    protected final Object loadData() {
        // Each count comes from ConfigManager by a negative id. The album, artist and genre ids
        // -5, -4 and -8 are the same ones onClick passes to AlbumFragment, so each banner's count
        // matches the screen it opens.
        MainData mainData = new MainData();
        mainData.localCount = ConfigManager.getInstance().getMusicCount(-1);
        mainData.artistCount = ConfigManager.getInstance().getMusicCount(-4);
        mainData.albumCount = ConfigManager.getInstance().getMusicCount(-5);
        mainData.folderCount = ConfigManager.getInstance().getMusicCount(-6);
        mainData.genreCount = ConfigManager.getInstance().getMusicCount(-8);
        mainData.playlists = ConfigManager.getInstance().getPlaylists(true);
        return mainData;
    }

    @Override
    public final void onSkinChanged() {
        SkinConfig skinConfig;
        // Target 1 gets a new config whose background is the sliding background.
        if (target == 1) {
            skinConfig = new SkinConfig();
            skinConfig.background = SkinManager.getSlidingBackground(activity);
        } else if (target == 2) {
            skinConfig = new SkinConfig();
            skinConfig.background = SkinManager.getCheckBackground(activity);
            if (!MyApplication.instance.skin.isLight()) {
                skinConfig.theme = MyApplication.instance.skin.theme;
            } else if (skin == null || skin.isLight()) {
                SkinInfo skinInfo = SkinManager.getSkinInfo(activity);
                skinConfig.theme = SkinManager.getTheme(activity, skinInfo);
            } else {
                skinConfig.theme = skin.theme;
            }
        } else {
            // Every other target, including 0, uses the application's skin object directly.
            skinConfig = MyApplication.instance.skin;
        }

        skin = skinConfig;
        // A light skin gets an opaque light grey root. A dark skin gets 0, a fully transparent
        // color, so whatever lies behind the fragment shows through.
        if (skin.isLight()) rootView.setBackgroundColor(0xfff1f1f1);
        else rootView.setBackgroundColor(0);
        titleLayout.setBackgroundColor(skin.getTitleBarColor());

        ViewUtil.setBackground(localBanner, skin.getItemBackground());
        ViewUtil.setBackground(albumBanner, skin.getItemBackground());
        ViewUtil.setBackground(artistBanner, skin.getItemBackground());
        ViewUtil.setBackground(genreBanner, skin.getItemBackground());
        ViewUtil.setBackground(folderBanner, skin.getItemBackground());
        ViewUtil.setBackground(listBanner, skin.getItemBackground());

        albumImage.setColorFilter(skin.getIconColor());
        artistImage.setColorFilter(skin.getIconColor());
        genreImage.setColorFilter(skin.getIconColor());
        folderImage.setColorFilter(skin.getIconColor());

        localName.setTextColor(skin.getTextColor());
        albumName.setTextColor(skin.getTextColor());
        artistName.setTextColor(skin.getTextColor());
        genreName.setTextColor(skin.getTextColor());
        folderNameView.setTextColor(skin.getTextColor());
        listNameView.setTextColor(skin.getTextColor());

        localCount.setTextColor(skin.getCountTextColor());
        albumCount.setTextColor(skin.getCountTextColor());
        artistCount.setTextColor(skin.getCountTextColor());
        genreCount.setTextColor(skin.getCountTextColor());
        folderCount.setTextColor(skin.getCountTextColor());

        localImage.setImageResource(skin.isLight() ? R.drawable.ic_local_image : R.drawable.ic_local_image_night);
        localPlayButton.setImageResource(skin.isLight() ? R.drawable.ic_main_play : R.drawable.ic_main_play_night);
        dividerView.setBackgroundColor(skin.getDividerColor());

        playlistAddButton.setImageResource(skin.isLight() ? R.drawable.ic_list_add : R.drawable.ic_list_add_w);
        playlistEditButton.setImageResource(skin.isLight() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);

        // Rebinds every row so the list is redrawn after the skin change.
        adapter.notifyDataSetChanged();
    }


    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Becoming visible again reloads the counts and playlists, which may have changed while
        // the fragment was hidden.
        if (!hidden)
            refreshData();
    }


    @Override
    public void onClick(final View v) {
        // Reached only from views registered when target is 0. Most cases cast the host to
        // MainActivity.
        switch (v.getId()) {
            case R.id.main_menu:
                ((MainActivity) activity).openMenu();
                break;
            case R.id.main_search: {
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                break;
            }
            case R.id.main_local_banner:
                ((MainActivity) activity).showFragment(MusicSetFragment.newInstance(MusicSetProvider.getAllMusicSet(activity)));
                break;
            case R.id.main_local_play:
                MusicPlayService.play(activity, MusicSetProvider.getAllMusicSet(activity), null);
                break;
            case R.id.main_album_banner:
                ((MainActivity) activity).showFragment(AlbumFragment.newInstance(-5));
                break;
            case R.id.main_artist_banner:
                ((MainActivity) activity).showFragment(AlbumFragment.newInstance(-4));
                break;
            case R.id.main_genre_banner:
                ((MainActivity) activity).showFragment(AlbumFragment.newInstance(-8));
                break;
            case R.id.main_folder_banner:
                ((MainActivity) activity).showFragment(new FolderFragment());
                break;
            case R.id.main_list_banner:
                ((MainActivity) activity).showFragment(new PlaylistFragment());
                break;
            case R.id.main_playlist_add:
                // Opens PlaylistEditDialog through this fragment's fragment manager.
                PlaylistEditDialog.newInstance(null, null, 0).show(getFragmentManager(), null);
                break;
            default:
                break;
        }
    }

}
