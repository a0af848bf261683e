package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.view.BaseRecyclerAdapter;

import java.util.List;

/**
 * Saves the order of the playlists after a drag (run in the background): the i-th set gets sort
 * value i + 1. Both playlist adapters (PlaylistAdapter, ReorderSongAdapter) hand it a copy of
 * their list.
 */
final class SaveOrderTask implements Runnable {
    private final List<MusicSet> playlists;

    SaveOrderTask(BaseRecyclerAdapter adapter, List<MusicSet> playlists) {
        this.playlists = playlists;
    }

    @Override
    public void run() {
        for (int i = 0; i < playlists.size(); i++)
            playlists.get(i).setSort(i + 1);
        ConfigManager.getInstance().updatePlaylistOrder(playlists);
    }
}
