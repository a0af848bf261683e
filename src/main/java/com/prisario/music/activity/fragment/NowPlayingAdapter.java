/*
 * Binds the play queue to NowPlayingHolder rows for NowPlayingFragment and supports drag
 * reordering. The row at the queue's current index is drawn in the skin's theme color with an
 * active state view, and the other rows use the normal text colors. A drag move swaps the two
 * entries in the list, tells MusicPlayService to move the same positions, and rewrites the owner's
 * "label(n/total)" header.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.DraggableAdapter;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.Collections;
import java.util.List;

final class NowPlayingAdapter extends BaseRecyclerAdapter
  implements DraggableAdapter
{
  /**
   * The list object passed to setSongs is kept as is, so the swap in onItemMove changes that same
   * object.
   */
  private List songs;
  final NowPlayingFragment owner;
  private LayoutInflater inflater;

  public NowPlayingAdapter(NowPlayingFragment fragment, LayoutInflater inflater)
  {
    this.owner = fragment;
    this.inflater = inflater;
  }

  @Override
  public final void bindItem(BaseViewHolder viewHolder, int position)
  {
    NowPlayingHolder holder = (NowPlayingHolder)viewHolder;
    Music music = (Music)this.songs.get(position);
    holder.music = music;
    holder.titleView.setText(music.getTitle());
    holder.artistView.setText(music.getArtist());
    // The highlight is chosen by position: a current index of 2 highlights the third row.
    boolean playing = position == MyApplication.instance.getPlayQueue().getCurrentIndex();
    if (playing)
    {
      holder.titleView.setTextColor(this.owner.skin.themeColor);
      holder.artistView.setTextColor(this.owner.skin.themeColor);
      holder.stateView.setActive(true);
      // Returns early so the normal colors below do not overwrite the highlight. Both branches set
      // all three views, so a recycled holder keeps no old state.
      return;
    }
    holder.titleView.setTextColor(this.owner.skin.getTextColor());
    holder.artistView.setTextColor(this.owner.skin.getSecondaryTextColor());
    holder.stateView.setActive(false);
  }

  public final void setSongs(List songs)
  {
    this.songs = songs;
    notifyDataSetChanged();
  }

  @Override
  public final void onItemMove(int from, int to)
  {
    // Both indices must be below the item count, or the move is ignored.
    if ((this.songs != null) && (from < getCount()) && (to < getCount()))
    {
      Collections.swap(this.songs, from, to);
      MusicPlayService.moveMusic(this.owner.activity, from, to);
      TextView textView = this.owner.nowPlayingView;
      StringBuilder builder = new StringBuilder(String.valueOf(this.owner.nowPlayingLabel)).append("(");
      // The shown position is the current song's index in the swapped list plus one. With ten
      // songs, moving the current song from 0 to 3 shows "(4/10)"; if indexOf finds nothing it
      // returns -1, giving 0.
      textView.setText(builder.append(this.songs.indexOf(MyApplication.instance.getPlayQueue().getCurrentMusic()) + 1)
          .append("/").append(this.owner.adapter.getCount()).append(")").toString());
    }
  }

  @Override
  public final int getCount()
  {
    return this.songs != null ? this.songs.size() : 0;
  }

  @Override
  public final BaseViewHolder createViewHolder()
  {
    View view = this.inflater.inflate(R.layout.fragment_play_list_item, null);
    return new NowPlayingHolder(this.owner, view);
  }
}
