/*
 * Writes the playlists' order through ConfigManager, which gives each playlist a sort of its list
 * position plus one.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.view.BaseRecyclerAdapter;

import java.util.List;

/**
 * Saves the order of the playlists after a drag (run in the background).
 */
final class SaveOrderTask implements Runnable {
    /**
     * Held by reference, so the order saved is what the list contains when run executes.
     */
    private final List<MusicSet> playlists;

    SaveOrderTask(BaseRecyclerAdapter adapter, List<MusicSet> playlists) {
        this.playlists = playlists;
    }

    @Override
    public void run() {
        ConfigManager.getInstance().updatePlaylistOrder(playlists);
    }
}
