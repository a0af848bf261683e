/*
 * Holds the views of one song row, styles them from the owning fragment's skin, and turns taps
 * into actions. A tap on the menu icon opens a song menu dialog for the row's song and the
 * fragment's set. A tap anywhere else on the row plays that song within the set. The selection
 * callbacks swap the row between a flat grey background and the skin's item background.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.recycle.ItemSelectionListener;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class MusicItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, ItemSelectionListener {
    
    final MusicSetFragment fragment;
    
    ImageView albumView;
    ImageView menuView;
    TextView titleView;
    TextView artistView;
    View splitView;
    View stateView;
    
    /**
     * Song shown by this row. The adapter assigns it on every bind and onClick reads it, so it is
     * null until the first bind.
     */
    Music music;
    
    public MusicItemHolder(MusicSetFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        
        albumView = itemView.findViewById(R.id.music_item_album);
        menuView = itemView.findViewById(R.id.music_item_menu);
        titleView = itemView.findViewById(R.id.music_item_title);
        artistView = itemView.findViewById(R.id.music_item_artist);
        splitView = itemView.findViewById(R.id.music_item_splite);
        stateView = itemView.findViewById(R.id.music_item_state);
        
        menuView.setImageResource(
                fragment.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
        
        // The divider may be absent from the inflated layout, so it is styled only when found.
        if (splitView != null) {
            splitView.setBackgroundColor(fragment.skin.getDividerColor());
        }
        
        stateView.setBackgroundColor(fragment.skin.themeColor);
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }
    
    @Override
    public void onClick(View view) {
        // The adapter sets this holder as the menu icon's listener during bind, not in the
        // constructor, so this branch relies on a bind having run.
        if (view == menuView) {
            MusicMenuDialog.newInstance(music, fragment.musicSet)
                    .show(fragment.getFragmentManager(), null);
        } else {
            MusicPlayService.play(fragment.activity, fragment.musicSet, music);
        }
    }
    
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(0xcccccccc);
    }
    
    @Override
    public void onItemClear() {
        // Restores the same skin background the constructor applied, undoing the grey set by
        // onItemSelected.
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }
}
