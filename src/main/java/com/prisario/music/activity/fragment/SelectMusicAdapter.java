/*
 * Binds each song row from the musics list and works out its checked and enabled state from the
 * owner's existingMusics and selectedMusics on every bind. Because of this, refreshing the adapter
 * after a selection change is enough to update the rows. setMusics swaps the whole list and
 * redraws.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AddToListFragment's song picker. Songs already in the playlist show checked and cannot be picked.
 */
final class SelectMusicAdapter extends BaseRecyclerAdapter {
    final AddToListFragment owner;
    private final LayoutInflater inflater;
    List<Music> musics = new ArrayList<Music>();

    SelectMusicAdapter(AddToListFragment owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    public final void setMusics(List<Music> list) {
        // The list is taken as given, not copied, and every row redraws.
        musics = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return musics.size();
    }

    @Override
    protected final BaseViewHolder createViewHolder() {
        // Inflated with no parent, so the layout's root parameters are not applied at this point.
        return new SelectableSongHolder(owner, inflater.inflate(R.layout.fragment_music_list_item, null));
    }

    @Override
    public final void bindItem(BaseViewHolder baseViewHolder, int position) {
        SelectableSongHolder holder = (SelectableSongHolder) baseViewHolder;
        Music music = musics.get(position);
        holder.song = music;
        ItemSizeConfig.loadMusicImage(holder.albumImage, music, owner.skin.getDefaultArtwork(-1, false));
        holder.titleText.setText(music.getTitle());
        holder.artistText.setText(music.getArtist());
        // A song already in the playlist outweighs the selection: its row shows checked, is
        // disabled and is drawn at half opacity.
        boolean existing = owner.existingMusics.contains(music);
        holder.checkBox.setSelected(existing || owner.selectedMusics.contains(music));
        holder.itemView.setEnabled(!existing);
        holder.itemView.setAlpha(existing ? 0.5f : 1f);
    }
}
