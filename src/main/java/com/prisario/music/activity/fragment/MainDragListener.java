package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on the home screen's playlists. Position 0 is the header; PlaylistAdapter shifts the
 * rest to list indexes and saves the order itself.
 */
final class MainDragListener implements DraggableAdapter {
    private final MainFragment fragment;

    MainDragListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        if (fragment.adapter != null && from > 0 && to > 0)
            fragment.adapter.onItemMove(from, to);
    }
}
