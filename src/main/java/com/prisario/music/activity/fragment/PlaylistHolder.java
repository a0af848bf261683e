/*
 * One playlist row that shows a MusicSet in the skin's colors and opens either the set or its
 * menu. Colors, background and menu icon are applied once in the constructor, from the owner's
 * skin at that moment. A tap on the menu icon opens MusicMenuFragment for the bound playlist, and
 * any other tap opens it in MusicSetFragment. During a drag the row takes a fixed selection color,
 * and onItemClear puts back the skin's item background.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.popup.MusicMenuFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemSelectionListener;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class PlaylistHolder extends BaseViewHolder
  implements OnClickListener, ItemSelectionListener
{
  ImageView albumView;
  /**
   * Both click paths pass this set on; it is not assigned anywhere in this class.
   */
  MusicSet playlist;
  final PlaylistFragment owner;
  ImageView menuView;
  TextView titleView;
  TextView artistView;
  View splitView;

  public PlaylistHolder(PlaylistFragment fragment, View view)
  {
    super(view);
    owner = fragment;
    albumView = ((ImageView)view.findViewById(R.id.music_item_album));
    menuView = ((ImageView)view.findViewById(R.id.music_item_menu));
    titleView = ((TextView)view.findViewById(R.id.music_item_title));
    artistView = ((TextView)view.findViewById(R.id.music_item_artist));
    splitView = view.findViewById(R.id.music_item_splite);
    itemView.setOnClickListener(this);
    // Colors are set only here, so the row keeps the skin that was current when the holder was
    // created.
    ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    menuView.setImageResource(fragment.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
    // The divider may be missing from the layout, so it is styled only when found.
    if (splitView != null)
      splitView.setBackgroundColor(fragment.skin.getDividerColor());
    titleView.setTextColor(fragment.skin.getTextColor());
    artistView.setTextColor(fragment.skin.getSecondaryTextColor());
  }

  @Override
  public final void onClick(View view)
  {
    if (view == menuView)
      MusicMenuFragment.newInstance(playlist).show(owner.getFragmentManager(), null);
    else
      ((MainActivity)owner.activity).showFragment(MusicSetFragment.newInstance(playlist));
  }

  @Override
  public final void onItemSelected()
  {
    itemView.setBackgroundColor(-858993460);
  }

  @Override
  public final void onItemClear()
  {
    // Reads owner.skin at this moment, so the restored background follows the skin current at the
    // end of the drag.
    ViewUtil.setBackground(itemView, owner.skin.getItemBackground());
  }
}
