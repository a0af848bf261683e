/*
 * Holds the views of one album row or grid cell and turns taps into navigation. The constructor
 * looks up the child views and applies the owning fragment's skin once, at inflation.
 * AlbumAdapter.bindItem then fills in the texts and image and stores the bound set. A tap on the
 * menu icon opens a menu for that set, while a tap elsewhere opens an artist page or a set page,
 * depending on the set's id.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.popup.MusicMenuFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class AlbumItemHolder extends BaseViewHolder implements View.OnClickListener {
    final AlbumFragment owner;
    ImageView albumImage;
    ImageView menuButton;
    /**
     * Written on each bind; onClick dereferences it, so it must be bound before the item can be
     * tapped.
     */
    MusicSet set;
    TextView titleText;
    TextView artistText;
    View splitter;
    View bottomBar;

    public AlbumItemHolder(AlbumFragment fragment, View view) {
        super(view);
        owner = fragment;
        albumImage = (ImageView) view.findViewById(R.id.music_item_album);
        menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
        titleText = (TextView) view.findViewById(R.id.music_item_title);
        artistText = (TextView) view.findViewById(R.id.music_item_artist);
        splitter = view.findViewById(R.id.music_item_splite);
        bottomBar = view.findViewById(R.id.bottom);
        menuButton.setImageResource(fragment.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        // The bottom bar and splitter are optional in the inflated layout, hence the null checks;
        // the menu button is used unchecked and must be present in every layout.
        if (bottomBar != null)
            bottomBar.setBackgroundColor(fragment.skin.getBottomColor());
        if (splitter != null)
            splitter.setBackgroundColor(fragment.skin.getDividerColor());
        // The same listener is attached to the menu button in bindItem, and onClick tells the two
        // apart by view identity.
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }

    @Override
    public final void onClick(View view) {
        if (view == menuButton)
            MusicMenuFragment.newInstance(set).show(owner.getFragmentManager(), null);
        // -4 marks an artist set, which opens the artist page
        else if (set.getId() == -4)
            ((MainActivity) owner.activity).showFragment(ArtistFragment.newInstance(set));
        else
            ((MainActivity) owner.activity).showFragment(MusicSetFragment.newInstance(set));
    }
}
