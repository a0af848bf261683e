/*
 * Holds one song row in a song-picking list, where tapping the row toggles a check mark. Each tap
 * flips the selected state of the check image, adds the song to or removes it from the owner's
 * selectedMusics to match, then calls the owner's refreshSelection. Skin colours and the check
 * drawable are applied once, when the holder is created.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.BaseViewHolder;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class SelectableSongHolder extends BaseViewHolder implements View.OnClickListener {
    final AddToListFragment owner;
    ImageView albumImage;
    /**
     * The menu slot of the shared row layout is reused to show the check mark.
     */
    ImageView checkBox;
    TextView titleText;
    TextView artistText;
    View splitter;
    Music song;

    public SelectableSongHolder(AddToListFragment fragment, View view) {
        super(view);
        owner = fragment;
        albumImage = (ImageView) view.findViewById(R.id.music_item_album);
        checkBox = (ImageView) view.findViewById(R.id.music_item_menu);
        titleText = (TextView) view.findViewById(R.id.music_item_title);
        artistText = (TextView) view.findViewById(R.id.music_item_artist);
        splitter = view.findViewById(R.id.music_item_splite);
        if (splitter != null)
            splitter.setBackgroundColor(fragment.skin.getDividerColor());
        itemView.setOnClickListener(this);
        ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
        titleText.setTextColor(fragment.skin.getTextColor());
        artistText.setTextColor(fragment.skin.getSecondaryTextColor());
        checkBox.setImageDrawable(fragment.skin.getCheckDrawable(fragment.activity));
    }

    @Override
    public final void onClick(View view) {
        // The image's selected state decides whether the song is added or removed, so it must stay
        // in step with selectedMusics.
        checkBox.setSelected(!checkBox.isSelected());
        if (checkBox.isSelected())
            owner.selectedMusics.add(song);
        else
            owner.selectedMusics.remove(song);
        // Called after the collection has changed, so the owner sees the updated selection.
        owner.refreshSelection();
    }
}
