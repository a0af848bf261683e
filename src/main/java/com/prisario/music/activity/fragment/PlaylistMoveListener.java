package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on the playlist page. Position 0 is the header row, so adapter positions are shifted
 * down by one to list indexes before ReorderSongAdapter swaps and saves them.
 */
final class PlaylistMoveListener implements DraggableAdapter {
    private final PlaylistFragment fragment;

    PlaylistMoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        if (fragment.adapter != null && from > 0 && to > 0)
            fragment.adapter.onItemMove(from - 1, to - 1);
    }
}
