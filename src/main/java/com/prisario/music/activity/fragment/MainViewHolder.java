/*
 * Holds the views of one playlist row and handles its input. Tapping the row opens the row's music
 * set, tapping the menu button opens a menu for that set, and drag selection changes the row
 * background. It reads MainFragment's target, skin and activity. Its set field is assigned outside
 * this class and must be in place before clicks use it.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.MusicMenuFragment;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemSelectionListener;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class MainViewHolder extends BaseViewHolder
        implements View.OnClickListener, ItemSelectionListener {

    ImageView albumImage, menuButton;
    TextView titleText, artistText;
    View splitterView;
    MusicSet set;
    final MainFragment fragment;

    public MainViewHolder(MainFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        albumImage = view.findViewById(R.id.music_item_album);
        menuButton = view.findViewById(R.id.music_item_menu);
        titleText = view.findViewById(R.id.music_item_title);
        artistText = view.findViewById(R.id.music_item_artist);
        splitterView = view.findViewById(R.id.music_item_splite);
        // Rows react to clicks only in the target 0 fragment, matching the header wiring there.
        if (fragment.target == 0) {
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == menuButton) {
            MusicMenuFragment.newInstance(set).show(fragment.getFragmentManager(), null);
        } else {
            ((MainActivity) fragment.activity).showFragment(MusicSetFragment.newInstance(set));
        }
    }

    @Override
    public final void onItemClear() {
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
    }

    @Override
    public final void onItemSelected() {
        // A translucent grey marks the row while it is selected for dragging; onItemClear restores
        // the background from the fragment's current skin.
        itemView.setBackgroundColor(0xcccccccc);
    }
}
