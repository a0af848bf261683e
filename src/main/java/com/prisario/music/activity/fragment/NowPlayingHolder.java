/*
 * One play-queue row that shows a song and lets the user play it, remove it or drag it. A tap on
 * the row plays the queue entry at this holder's adapter position. The menu icon removes the bound
 * song through MusicPlayService. Pressing the album image starts a drag on the owner's
 * ItemTouchHelper. During a drag the row takes a fixed highlight color, and onItemClear restores
 * the skin's item background.
 */
package com.prisario.music.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.ItemSelectionListener;
import com.lb.library.SelectorUtil;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class NowPlayingHolder extends BaseViewHolder
  implements OnClickListener, OnTouchListener, ItemSelectionListener
{
  /**
   * Assigned by NowPlayingAdapter.bindItem; the menu click removes this object.
   */
  Music music;
  ImageView albumView;
  final NowPlayingFragment owner;
  ImageView menuView;
  TextView titleView;
  TextView artistView;
  PlayStateView stateView;

  public NowPlayingHolder(NowPlayingFragment fragment, View view)
  {
    super(view);
    this.owner = fragment;
    this.albumView = ((ImageView)view.findViewById(R.id.music_item_album));
    this.menuView = ((ImageView)view.findViewById(R.id.music_item_menu));
    this.titleView = ((TextView)view.findViewById(R.id.music_item_title));
    this.artistView = ((TextView)view.findViewById(R.id.music_item_artist));
    this.stateView = ((PlayStateView)view.findViewById(R.id.music_item_state));
    // The state view takes its color once, from the owner's play skin.
    this.stateView.setColor(fragment.skin.themeColor);
    this.stateView.refresh();
    this.itemView.setOnClickListener(this);
    ViewUtil.setBackground(this.itemView, SelectorUtil.createSelector(234881023, 218103808));
    this.menuView.setOnClickListener(this);
    this.albumView.setOnTouchListener(this);
  }

  @Override
  public final void onClick(View view)
  {
    // Playing uses getAdapterPosition, so it follows the row's current place after drags; removing
    // uses the bound song.
    if (view == this.menuView)
      MusicPlayService.removeMusic(this.owner.activity, this.music);
    else
      MusicPlayService.playAt(this.owner.activity, getAdapterPosition());
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // pressing the album image starts dragging the row
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Returning true consumes the down event on the album image.
      this.owner.itemTouchHelper.startDrag(this);
      return true;
    }
    return false;
  }

  @Override
  public final void onItemSelected()
  {
    this.itemView.setBackgroundColor(-2134061876);
  }

  @Override
  public final void onItemClear()
  {
    ViewUtil.setBackground(this.itemView, this.owner.skin.getItemBackground());
  }
}
