/*
 * Feeds a fragment's song list into a RecyclerView, binding each row through MusicItemHolder and
 * marking the playing song. The fragment pushes a new list with setMusics and the current song
 * with selectMusic. The adapter keeps the highlighted row as an index and rebinds only the rows
 * whose highlight changes. Rows take their colours from the fragment's skin and its isCurrentSet
 * flag, so a highlight shows only while the fragment's set is the one playing. A drag move swaps
 * items in the live list and hands a copy to MusicOrderUpdateTask.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.view.recycle.DraggableAdapter;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MusicListAdapter extends RecyclerView.Adapter implements DraggableAdapter {
    
    final MusicSetFragment fragment;
    private LayoutInflater inflater;
    private List musics;
    /**
     * Index of the highlighted row, or -1 for none; it is only meaningful for the list it was
     * computed against.
     */
    private int selectedPosition = -1;
    
    public MusicListAdapter(MusicSetFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }
    
    /**
     * Rebinds the old and new rows only when they fall inside the list, so -1 or an index past the
     * end causes no notify. Example: changing from 2 to 5 in a 10-item list rebinds rows 2 and 5.
     */
    private void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition);
            }
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            }
        }
    }
    
    @Override
    public final int getItemCount() {
        return musics != null ? musics.size() : 0;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MusicItemHolder(fragment,
                inflater.inflate(R.layout.fragment_music_list_item, viewGroup, false));
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MusicItemHolder holder = (MusicItemHolder) viewHolder;
        Music music = (Music) musics.get(position);
        ItemSizeConfig.loadMusicImage(holder.albumView, music,
                fragment.skin.getDefaultArtwork(-1, false));
        holder.titleView.setText(music.getTitle());
        holder.artistView.setText(music.getArtist());
        // Both checks are needed, because a matching index alone could light up a row in a set
        // that is not playing.
        if (fragment.isCurrentSet && position == selectedPosition) {
            holder.titleView.setTextColor(fragment.skin.themeColor);
            holder.artistView.setTextColor(fragment.skin.themeColor);
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(fragment.skin.getTextColor());
            holder.artistView.setTextColor(fragment.skin.getSecondaryTextColor());
            holder.stateView.setVisibility(View.GONE);
        }
        holder.music = music;
        holder.menuView.setOnClickListener(holder);
    }
    
    public final void selectMusic(Music music) {
        if (musics == null) {
            setSelectedPosition(-1);
        } else {
            // indexOf returns -1 when the song is not in this list, which clears any highlight.
            setSelectedPosition(musics.indexOf(music));
        }
    }
    
    public final void setMusics(List musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }
    
    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        if (musics != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(musics, fromPosition, toPosition);
            // The task gets its own copy, so later moves in the live list do not change what it
            // was handed.
            ArrayList copyMusics = new ArrayList(musics);
            FragmentRefresher.execute(new MusicOrderUpdateTask(this, copyMusics));
        }
    }
}
