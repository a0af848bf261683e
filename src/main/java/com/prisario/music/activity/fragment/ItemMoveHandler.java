/*
 * Passes drag moves straight to the fragment's adapter, with positions used as given because there
 * is no header to offset.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.DraggableAdapter;

/**
 * Drag moves on a playlist's song list (no header row).
 */
final class ItemMoveHandler implements DraggableAdapter {
    private final MusicSetFragment fragment;

    ItemMoveHandler(MusicSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemMove(int from, int to) {
        fragment.adapter.onItemMove(from, to);
    }
}
