/*
 * Writes the dragged order through ConfigManager, which numbers the songs' sort values from 1 in
 * list order within the playlist.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;

import java.util.List;

/**
 * Saves the order of a playlist's songs after a drag (run in the background).
 */
final class MusicOrderUpdateTask implements Runnable {
    private final MusicListAdapter adapter;
    private final List<Music> musics;

    MusicOrderUpdateTask(MusicListAdapter adapter, List<Music> musics) {
        this.adapter = adapter;
        this.musics = musics;
    }

    @Override
    public void run() {
        // The playlist is read from the adapter's fragment when the task runs, not when it was
        // built.
        ConfigManager.getInstance().updateMusicOrder(adapter.fragment.musicSet, musics);
    }
}
