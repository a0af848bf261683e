package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on a playlist's song list (no header row); MusicListAdapter swaps and saves them.
 */
final class ItemMoveHandler implements DraggableAdapter {
    private final MusicSetFragment fragment;

    ItemMoveHandler(MusicSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        if (fragment.adapter != null && from >= 0 && to >= 0)
            fragment.adapter.onItemMove(from, to);
    }
}
