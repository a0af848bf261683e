/*
 * Subtracts one from both positions before forwarding because row 0 of the page is the header.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on the playlist page: positions past the header row become list indexes.
 */
final class PlaylistMoveListener implements DraggableAdapter {
    private final PlaylistFragment fragment;

    PlaylistMoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Example: dragging row 3 to row 1 moves list item 2 to index 0.
        fragment.adapter.onItemMove(from - 1, to - 1);
    }
}
