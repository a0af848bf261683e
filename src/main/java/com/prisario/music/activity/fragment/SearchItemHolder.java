/*
 * Holds the views of one search result and acts on taps. The constructor finds the child views and
 * applies the owner's skin once; SearchAdapter.bindItem fills them in and stores the bound song. A
 * tap on the menu icon opens a song menu dialog for that song within the all-music set. A tap
 * elsewhere hides the keyboard and plays the song from the all-music set.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class SearchItemHolder extends BaseViewHolder implements View.OnClickListener {
    final SearchFragment owner;
    ImageView albumImage;
    ImageView menuButton;
    TextView titleText;
    TextView artistText;
    View splitter;
    View stateView;
    /**
     * Written on each bind; onClick passes it to the menu dialog or to playback.
     */
    Music song;

    public SearchItemHolder(SearchFragment fragment, View view) {
        super(view);
        owner = fragment;
        albumImage = (ImageView) view.findViewById(R.id.music_item_album);
        menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
        titleText = (TextView) view.findViewById(R.id.music_item_title);
        artistText = (TextView) view.findViewById(R.id.music_item_artist);
        splitter = view.findViewById(R.id.music_item_splite);
        stateView = view.findViewById(R.id.music_item_state);
        menuButton.setImageResource(fragment.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        if (splitter != null)
            splitter.setBackgroundColor(fragment.skin.getDividerColor());
        // Unlike the splitter, stateView is used without a null check, so the inflated layout must
        // contain it.
        stateView.setBackgroundColor(fragment.skin.themeColor);
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }

    @Override
    public final void onClick(View view) {
        if (view == menuButton)
            MusicMenuDialog.newInstance(song, owner.allMusicSet).show(owner.getFragmentManager(), null);
        else {
            // The keyboard is hidden first, using the search field's window token, so it does not
            // stay open over playback.
            owner.inputMethod.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), 0);
            MusicPlayService.play(owner.activity, owner.allMusicSet, song);
        }
    }
}
