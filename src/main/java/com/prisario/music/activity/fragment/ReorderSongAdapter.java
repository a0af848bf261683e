/*
 * Lists playlists as rows and lets the user drag them into a new order. PlaylistFragment owns it,
 * supplies the list through setSongs, and provides the skin and count suffix used when binding. On
 * each move, the two positions are swapped in the backing list, and a copy of the new order goes
 * to a SaveOrderTask run through FragmentRefresher. Saving therefore works on a snapshot that
 * later drags cannot alter.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.DraggableAdapter;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ReorderSongAdapter extends BaseRecyclerAdapter implements DraggableAdapter
{
    final PlaylistFragment owner;
    /**
     * Held by reference, so swaps in onItemMove also change the list the caller passed in.
     */
    private List songs;
    private LayoutInflater inflater;
    
    
    public ReorderSongAdapter(PlaylistFragment fragment, LayoutInflater layoutinflater)
    {
        super();
        owner = fragment;
        inflater = layoutinflater;
    }

    @Override
    public final void bindItem(BaseViewHolder holder, int position)
    {
        PlaylistHolder playlistHolder = (PlaylistHolder)holder;
        MusicSet musicset = (MusicSet)songs.get(position);
        playlistHolder.playlist = musicset;


        // Always asks for the list-style default artwork with the fixed id 2, not a per-row value.
        ItemSizeConfig.loadSetImage(playlistHolder.albumView, musicset, owner.skin.getDefaultArtwork(2, false));
        playlistHolder.titleView.setText(musicset.getName());
        playlistHolder.artistView.setText(musicset.getCount() + owner.allSongsSuffix);
        playlistHolder.menuView.setOnClickListener(playlistHolder);

        // Hides the splitter only on the first row; INVISIBLE keeps its space, so every row has
        // the same height.
        playlistHolder.splitView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setSongs(List song)
    {
        songs = song;
        notifyDataSetChanged();
    }
    
    @Override
    public final void onItemMove(final int fromPosition, final int toPosition)
    {
        // Moves that arrive before any list is set are ignored.
        if(songs == null)
            return;
        if(fromPosition >= getCount() || toPosition >= getCount())
        {
            return;
        } else
        {
            // Example: a move from 0 to 2 exchanges items 0 and 2 and leaves item 1 where it was.
            Collections.swap(songs, fromPosition, toPosition);
            // The copy fixes the order to be saved, even if another move changes the live list
            // before the task runs.
            final ArrayList list = new ArrayList(songs);
            FragmentRefresher.execute(new SaveOrderTask(this, list));

            return;
        }
    }

    @Override
    public final int getCount()
    {
        return songs == null ? 0 : songs.size();
    }

    @Override
    protected final BaseViewHolder createViewHolder()
    {
        View view = inflater.inflate(R.layout.fragment_album_list_item, null);
        return new PlaylistHolder(owner, view);
    }

}
