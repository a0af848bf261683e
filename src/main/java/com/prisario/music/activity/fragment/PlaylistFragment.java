/*
 * Builds the playlist screen: a header with recent-play, recent-add and favourite banners and a
 * titled playlists section, followed by the user's playlists in a draggable list. refreshData
 * passes the fragment to FragmentRefresher. loadData gathers the banner counts and playlists from
 * ConfigManager into a PlaylistHeaderData, and applyData writes them into the header and
 * ReorderSongAdapter. onSkinChanged repaints every header view and asks the rows to redraw, and
 * each music change schedules a reload half a second later. Banner taps open the set in
 * MusicSetFragment, menu icons open MusicMenuFragment, and the add icon opens PlaylistEditDialog.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.popup.MusicMenuFragment;
import com.prisario.music.popup.PlaylistEditDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.FragmentRefresher;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public final class PlaylistFragment extends BaseFragment
  implements OnClickListener
{
  /**
   * Appended after each banner count, for example 12 becomes "12" followed by a space and the
   * des_all_music string.
   */
  String allSongsSuffix;
  private ImageView recentAddImage;
  private TextView recentAddTitle;
  /**
   * Package-private, unlike the other header views. onMusicChanged also uses it as the view that
   * posts the delayed reload.
   */
  TextView recentPlayArtist;
  private TextView recentAddArtist;
  private ImageView recentAddMenu;
  private ImageView recentPlayImage;
  private ImageView recentPlayMenu;
  private ImageView favouriteMenu;
  private ImageView favouriteImage;
  private TextView favouriteTitle;
  private TextView favouriteArtist;
  private View recentAddSplit;
  private View recentPlaySplit;
  private View favouriteSplit;
  private View mainDivider;
  private TextView mainListName;
  private TextView mainListArtist;
  private ImageView mainPlaylistAdd;
  private TextView recentPlayTitle;
  private View titleLayout;
  private View recentAddBanner;
  private View recentPlayBanner;
  private View favouriteBanner;
  private View mainListBanner;
  ReorderSongAdapter adapter;
  /**
   * PlaylistHolder reads this when it is created. onSkinChanged replaces it, so rows created
   * afterwards use the new skin.
   */
  SkinConfig skin;
  public PlaylistFragment()
  {
    // Starts from the application skin so the field is never null before onSkinChanged first runs.
    this.skin = MyApplication.instance.skin;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Must be set before refreshData runs below, because applyData concatenates it onto each
    // count.
    this.allSongsSuffix = (" " + this.activity.getString(R.string.des_all_music));
    View view = inflater.inflate(R.layout.fragment_playlist, null);
    // The header is inflated on its own and handed to the adapter through setHeaderView instead of
    // being placed in the fragment layout.
    View header = inflater.inflate(R.layout.fragment_playlist_header, null);
    this.recentPlayBanner = header.findViewById(R.id.list_recent_play_banner);
    this.recentPlayImage = ((ImageView)this.recentPlayBanner.findViewById(R.id.list_recent_play_image));
    this.recentPlayTitle = ((TextView)this.recentPlayBanner.findViewById(R.id.list_recent_play_title));
    this.recentPlayArtist = ((TextView)this.recentPlayBanner.findViewById(R.id.list_recent_play_artist));
    this.recentPlayMenu = ((ImageView)this.recentPlayBanner.findViewById(R.id.list_recent_play_menu));
    // Every banner's divider has the id music_item_splite, so each lookup is scoped to its own
    // banner to get the right one.
    this.recentPlaySplit = this.recentPlayBanner.findViewById(R.id.music_item_splite);
    this.recentPlayMenu.setOnClickListener(this);
    this.recentPlayBanner.setOnClickListener(this);
    this.recentAddBanner = header.findViewById(R.id.list_recent_add_banner);
    this.recentAddImage = ((ImageView)this.recentAddBanner.findViewById(R.id.list_recent_add_image));
    this.recentAddTitle = ((TextView)this.recentAddBanner.findViewById(R.id.list_recent_add_title));
    this.recentAddArtist = ((TextView)this.recentAddBanner.findViewById(R.id.list_recent_add_artist));
    this.recentAddMenu = ((ImageView)this.recentAddBanner.findViewById(R.id.list_recent_add_menu));
    this.recentAddSplit = this.recentAddBanner.findViewById(R.id.music_item_splite);
    this.recentAddMenu.setOnClickListener(this);
    this.recentAddBanner.setOnClickListener(this);
    this.favouriteBanner = header.findViewById(R.id.list_favourite_banner);
    this.favouriteImage = ((ImageView)this.favouriteBanner.findViewById(R.id.list_favourite_image));
    this.favouriteTitle = ((TextView)this.favouriteBanner.findViewById(R.id.list_favourite_title));
    this.favouriteArtist = ((TextView)this.favouriteBanner.findViewById(R.id.list_favourite_artist));
    this.favouriteMenu = ((ImageView)this.favouriteBanner.findViewById(R.id.list_favourite_menu));
    this.favouriteSplit = this.favouriteBanner.findViewById(R.id.music_item_splite);
    this.favouriteMenu.setOnClickListener(this);
    this.favouriteBanner.setOnClickListener(this);
    this.mainListBanner = header.findViewById(R.id.main_list_banner);
    this.mainListName = ((TextView)this.mainListBanner.findViewById(R.id.main_list_name));
    this.mainListArtist = ((TextView)this.mainListBanner.findViewById(R.id.main_list_artist));
    this.mainPlaylistAdd = ((ImageView)this.mainListBanner.findViewById(R.id.main_playlist_add));
    this.mainDivider = header.findViewById(R.id.main_divider);
    this.mainPlaylistAdd.setOnClickListener(this);
    MusicRecyclerView recyclerView = (MusicRecyclerView)view.findViewById(R.id.recyclerview);
    // Assigned after every header view, so a non-null adapter in applyData means all of those
    // views exist.
    this.adapter = new ReorderSongAdapter(this, inflater);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    this.adapter.setHeaderView(header);
    recyclerView.setAdapter(this.adapter);
    // Moves on this list are passed to PlaylistMoveListener, which is built with this fragment.
    ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback(new PlaylistMoveListener(this)));
    touchHelper.attachToRecyclerView(recyclerView);
    this.titleLayout = view.findViewById(R.id.main_title_layout);
    // The back button lives inside the title layout, so it is looked up there.
    this.titleLayout.findViewById(R.id.music_back).setOnClickListener(this);
    MainActivity mainActivity = (MainActivity)this.activity;
    mainActivity.setActionBarHeight(this.titleLayout);
    // Both calls come last because they touch the adapter and the views assigned above, and
    // onSkinChanged also calls adapter.notifyDataSetChanged.
    refreshData();
    onSkinChanged();
    return view;
  }

  @Override
  public final void onMusicChanged(Music music)
  {
    // super runs first, and the reload is scheduled afterwards.
    super.onMusicChanged(music);
    // The null check skips scheduling before the views exist. The view serves only to post
    // ReloadRunnable to the UI thread 500 ms later.
    if (this.recentPlayArtist != null)
      this.recentPlayArtist.postDelayed(new ReloadRunnable(this), 500L);
  }

  @Override
  protected final void applyData(Object result)
  {
    // The cast expects the PlaylistHeaderData built by loadData.
    PlaylistHeaderData data = (PlaylistHeaderData)result;
    if (this.adapter != null)
    {
      // A count of 7 shows "7" followed by allSongsSuffix; the recent-play and favourite counts
      // follow the same rule.
      this.recentAddArtist.setText(data.recentAddCount + this.allSongsSuffix);
      this.recentPlayArtist.setText(data.recentPlayCount + this.allSongsSuffix);
      this.favouriteArtist.setText(data.favouriteCount + this.allSongsSuffix);
      this.adapter.setSongs(data.playlists);
      // Shows the adapter's count after setSongs, for example " ( 4 )" for four playlists.
      this.mainListArtist.setText(" ( " + this.adapter.getCount() + " )");
    }
  }

  @Override
  public final void refreshData()
  {
    // Only hands this fragment to FragmentRefresher; this method loads and applies nothing itself.
    FragmentRefresher.refresh(this);
  }

  @Override
  protected final Object loadData()
  {
    // Collects all three banner counts and the playlists into one object so applyData can apply
    // them together.
    PlaylistHeaderData data = new PlaylistHeaderData();
    // Each count is read with the id the code pairs with its banner: -3 for recent add, -2 for
    // recent play and 1 for favourites.
    data.recentAddCount =(ConfigManager.getInstance().getMusicCount(-3));
    data.recentPlayCount =(ConfigManager.getInstance().getMusicCount(-2));
    data.favouriteCount =(ConfigManager.getInstance().getMusicCount(1));
    data.playlists=(ConfigManager.getInstance().getPlaylists(false));
    return data;
  }

  @Override
  public final void onSkinChanged()
  {
    this.skin = MyApplication.instance.skin;
    // Uses titleLayout, so this method needs onCreateView to have assigned every view it touches.
    this.titleLayout.setBackgroundColor(this.skin.getTitleBarColor());
    ViewUtil.setBackground(this.recentAddBanner, this.skin.getItemBackground());
    ViewUtil.setBackground(this.recentPlayBanner, this.skin.getItemBackground());
    ViewUtil.setBackground(this.favouriteBanner, this.skin.getItemBackground());
    // The main list banner takes the header color, while the three fixed banners take the item
    // background drawable.
    this.mainListBanner.setBackgroundColor(this.skin.getHeaderColor());
    this.recentAddTitle.setTextColor(this.skin.getTextColor());
    this.recentPlayTitle.setTextColor(this.skin.getTextColor());
    this.favouriteTitle.setTextColor(this.skin.getTextColor());
    this.mainListName.setTextColor(this.skin.getTextColor());
    this.mainListArtist.setTextColor(this.skin.getTextColor());
    this.recentAddArtist.setTextColor(this.skin.getSecondaryTextColor());
    this.recentPlayArtist.setTextColor(this.skin.getSecondaryTextColor());
    this.favouriteArtist.setTextColor(this.skin.getSecondaryTextColor());
    this.recentAddSplit.setBackgroundColor(this.skin.getDividerColor());
    this.recentPlaySplit.setBackgroundColor(this.skin.getDividerColor());
    this.favouriteSplit.setBackgroundColor(this.skin.getDividerColor());
    this.mainDivider.setBackgroundColor(this.skin.getDividerColor());
    // Light skins use the plain icons; dark skins use the _w or _night variants.
    this.recentAddMenu.setImageResource(this.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
    this.recentPlayMenu.setImageResource(this.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
    // This makes the same choice as the two lines above with the condition inverted.
    this.favouriteMenu.setImageResource(!this.skin.isLight() ? R.drawable.ic_item_menu_w : R.drawable.ic_item_menu);
    this.mainPlaylistAdd.setImageResource(this.skin.isLight() ? R.drawable.ic_list_add : R.drawable.ic_list_add_w);
    this.recentPlayImage.setImageResource(this.skin.isLight() ? R.drawable.ic_recent_play : R.drawable.ic_recent_play_night);
    this.recentAddImage.setImageResource(this.skin.isLight() ? R.drawable.ic_recent_add : R.drawable.ic_recent_add_night);
    this.favouriteImage.setImageResource(this.skin.isLight() ? R.drawable.ic_favourite
        : R.drawable.ic_favourite_night);
    // Asks the adapter to rebind its rows once the header is repainted.
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Every other case returns first, so only the back button falls through to going back.
    default:
      return;
    // A banner tap opens that set's song list, and the matching menu icon opens the menu for the
    // same set.
    case R.id.list_recent_play_banner:
      ((MainActivity)this.activity).showFragment(MusicSetFragment.newInstance(MusicSetProvider.getRecentPlaySet(this.activity)));
      return;
    case R.id.list_recent_play_menu:
      MusicMenuFragment.newInstance(MusicSetProvider.getRecentPlaySet(this.activity)).show(getFragmentManager(), null);
      return;
    case R.id.list_recent_add_banner:
      ((MainActivity)this.activity).showFragment(MusicSetFragment.newInstance(MusicSetProvider.getRecentAddSet(this.activity)));
      return;
    case R.id.list_recent_add_menu:
      MusicMenuFragment.newInstance(MusicSetProvider.getRecentAddSet(this.activity)).show(getFragmentManager(), null);
      return;
    case R.id.list_favourite_banner:
      ((MainActivity)this.activity).showFragment(MusicSetFragment.newInstance(MusicSetProvider.getFavouriteSet(this.activity)));
      return;
    case R.id.list_favourite_menu:
      MusicMenuFragment.newInstance(MusicSetProvider.getFavouriteSet(this.activity)).show(getFragmentManager(), null);
      return;
    case R.id.main_playlist_add:
      // Opens the playlist editor with two null arguments and 0.
      PlaylistEditDialog.newInstance(null, null, 0).show(getFragmentManager(), null);
      return;
    case R.id.music_back:
    }
    activity.onBackPressed();
  }
}
