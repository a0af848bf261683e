/*
 * Forwards drag moves to MainFragment's adapter with positions unchanged, unlike
 * PlaylistMoveListener, which subtracts one for its header.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on the home screen's playlists; PlaylistAdapter skips the header row itself.
 */
final class MainDragListener implements DraggableAdapter {
    private final MainFragment fragment;

    MainDragListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        fragment.adapter.onItemMove(from, to);
    }
}
