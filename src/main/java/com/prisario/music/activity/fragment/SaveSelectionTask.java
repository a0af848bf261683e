/*
 * A Thread that writes the playlist entries on its own thread, then returns to the UI thread to
 * dismiss the caller's progress dialog, notify the play service and leave the screen.
 */
package com.prisario.music.activity.fragment;

import com.lb.library.progress.ProgressHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * Adds the songs picked in AddToListFragment to its playlist, then closes the progress dialog and
 * goes back.
 */
final class SaveSelectionTask extends Thread {
    private final AddToListFragment fragment;
    private final ArrayList<Music> musics;

    SaveSelectionTask(AddToListFragment fragment) {
        this.fragment = fragment;
        // The selection is copied at construction, so later taps on the picker do not change what
        // gets saved.
        this.musics = new ArrayList<Music>(fragment.selectedMusics);
    }

    @Override
    public void run() {
        ConfigManager.getInstance().addMusicsToPlaylist(musics, fragment.playlist);
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.dismiss(fragment.activity);
                MusicPlayService.notifyDataChanged(fragment.activity);
                // The fragment may be gone by the time saving ends; only the back step is skipped
                // then, while dismissal and notification always run.
                if (fragment.isAdded())
                    fragment.activity.onBackPressed();
            }
        });
    }
}
