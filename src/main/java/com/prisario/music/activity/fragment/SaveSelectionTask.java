package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.progress.ProgressHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * Adds the songs picked in AddToListFragment to its playlist, then closes the progress dialog and
 * goes back.
 */
final class SaveSelectionTask extends Thread {
    private final AddToListFragment fragment;
    private final MusicSet playlist;
    private final ArrayList<Music> musics;

    SaveSelectionTask(AddToListFragment fragment) {
        this.fragment = fragment;
        this.playlist = fragment.playlist;
        this.musics = new ArrayList<Music>(fragment.selectedMusics);
    }

    @Override
    public void run() {
        try {
            if (!musics.isEmpty() && playlist.getId() > 0)
                ConfigManager.getInstance().addMusicsToPlaylist(musics, playlist);
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = fragment.activity;
                    if (activity == null)
                        return;
                    ProgressHelper.dismiss(activity);
                    if (!musics.isEmpty())
                        MusicPlayService.notifyDataChanged(activity);
                    if (fragment.isAdded())
                        activity.onBackPressed();
                }
            });
        }
    }
}
