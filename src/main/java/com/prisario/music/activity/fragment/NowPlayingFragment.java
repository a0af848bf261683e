/*
 * Shows the play queue as a reorderable list under a "label(position/total)" header, with clear,
 * save and back buttons. refreshData loads the queue's music list into NowPlayingAdapter and sets
 * the header; onMusicChanged only redraws the rows and the header. NowPlayingHolder starts drags
 * on the shared itemTouchHelper. The adapter and holders read the skin, label and header fields of
 * this class directly.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.popup.PlaylistEditDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class NowPlayingFragment
  extends BaseFragment
  implements OnClickListener
{
  /**
   * Package-private so NowPlayingAdapter and NowPlayingHolder can reach the adapter, the drag
   * helper, the header view and its label.
   */
  NowPlayingAdapter adapter;
  ItemTouchHelper itemTouchHelper;
  TextView nowPlayingView;
  String nowPlayingLabel;
  private View emptyView;
  /**
   * The play-screen skin, taken once when the fragment is constructed; rows take their colors from
   * it.
   */
  SkinConfig skin = MyApplication.instance.skin.getPlaySkin();

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_play_extra, null);
    this.emptyView = view.findViewById(R.id.layout_list_empty);
    this.nowPlayingLabel = activity.getString(R.string.now_playing);
    this.nowPlayingView = ((TextView)view.findViewById(R.id.music_play_now_playing));
    view.findViewById(R.id.music_play_clear).setOnClickListener(this);
    view.findViewById(R.id.music_play_save).setOnClickListener(this);
    view.findViewById(R.id.music_play_back).setOnClickListener(this);
    MusicRecyclerView recyclerView = (MusicRecyclerView)view.findViewById(R.id.recyclerview);
    recyclerView.setEmptyView(this.emptyView);
    applyEmptyViewSkin(this.emptyView, this.skin);
    this.adapter = new NowPlayingAdapter(this, inflater);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(this.adapter);
    // No move listener is given here. Drags are started by NowPlayingHolder calling startDrag on
    // this helper when its album image is pressed.
    ItemTouchCallback touchCallback = new ItemTouchCallback(null);
    touchCallback.useHandleDrag();
    this.itemTouchHelper = new ItemTouchHelper(touchCallback);
    this.itemTouchHelper.attachToRecyclerView(recyclerView);
    View titleLayout = view.findViewById(R.id.main_title_layout);
    BaseActivity baseActivity = (BaseActivity)activity;
    baseActivity.setActionBarHeight(titleLayout);
    // translucent black (0xCC000000) fading to transparent behind the title bar
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    int[] colors = new int[2];
    colors[0] = -872415232;
    GradientDrawable gradient = new GradientDrawable(orientation, colors);
    ViewUtil.setBackground(titleLayout, gradient);
    // Placed last because it needs both adapter and nowPlayingView to be assigned.
    refreshData();
    return view;
  }

  @Override
  public final void onMusicChanged(Music music)
  {
    // A null song leaves the list and the header as they are.
    if (music != null)
    {
      this.adapter.notifyDataSetChanged();
      int count = this.adapter.getCount();
      // The position is 1-based: current index 4 of 12 songs shows "(5/12)". An empty queue shows
      // "(0/0)" without reading the index.
      int position = count == 0 ? 0 : 1 + MyApplication.instance.getPlayQueue().getCurrentIndex();
      this.nowPlayingView.setText(this.nowPlayingLabel + "(" + position + "/" + count + ")");
    }
  }

  @Override
  public final void refreshData()
  {
    // Replaces the adapter's list before counting, so the header uses the queue's latest list,
    // with the same 1-based rule as onMusicChanged.
    this.adapter.setSongs(MyApplication.instance.getPlayQueue().getMusicList());
    int count = this.adapter.getCount();
    int position = 0;
    if (count != 0)
      position = 1 + MyApplication.instance.getPlayQueue().getCurrentIndex();
    this.nowPlayingView.setText(this.nowPlayingLabel + "(" + position + "/" + count + ")");
  }

  @Override
  public void onClick(View view)
  {
    // The default case and both dialog cases return, so only the back button reaches onBackPressed
    // after the switch.
    switch (view.getId())
    {
    default:
      return;
    case R.id.music_play_clear:
      ConfirmDialogFragment.newInstance(3).show(getFragmentManager(), null);
      return;
    case R.id.music_play_save:
      PlaylistEditDialog.newInstance(null, null, 2).show(getFragmentManager(), null);
      return;
    case R.id.music_play_back:
    }
    this.activity.onBackPressed();
  }
}
