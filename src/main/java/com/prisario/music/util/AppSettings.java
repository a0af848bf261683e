/*
 * Wraps one private preferences file with typed getters and setters, each tied to a fixed key and
 * default. getInstance builds the wrapper on MyApplication.instance and rebuilds it when that
 * instance changes, so it never returns one bound to an old application object. Setters use apply,
 * which updates the in-memory values at once and writes to disk in the background.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;

/**
 * The user's settings, kept in SharedPreferences.
 */
public final class AppSettings {

    private static AppSettings instance;
    /**
     * The application the cached instance was built on, compared by reference in getInstance.
     */
    private static MyApplication owner;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        // Synchronized so two threads cannot both build an instance; a new MyApplication.instance
        // replaces the old wrapper here.
        if (instance == null || owner != MyApplication.instance) {
            owner = MyApplication.instance;
            instance = new AppSettings(owner);
        }
        return instance;
    }

    public String getMusicSortBy() {
        // Sort keys are kept as strings: songs default to "title", albums to "album" and artists
        // to "artist", each in normal order.
        return prefs.getString("music_sort_by", "title");
    }

    public void setMusicSortBy(String key) {
        prefs.edit().putString("music_sort_by", key).apply();
    }

    public boolean isMusicSortReverse() {
        return prefs.getBoolean("music_sort_reverse", false);
    }

    public void setMusicSortReverse(boolean reverse) {
        prefs.edit().putBoolean("music_sort_reverse", reverse).apply();
    }

    public String getAlbumSortBy() {
        return prefs.getString("album_sort_by", "album");
    }

    public void setAlbumSortBy(String key) {
        prefs.edit().putString("album_sort_by", key).apply();
    }

    public boolean isAlbumSortReverse() {
        return prefs.getBoolean("album_sort_reverse", false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        prefs.edit().putBoolean("album_sort_reverse", reverse).apply();
    }

    public String getArtistSortBy() {
        return prefs.getString("artist_sort_by", "artist");
    }

    public void setArtistSortBy(String key) {
        prefs.edit().putString("artist_sort_by", key).apply();
    }

    public boolean isArtistSortReverse() {
        return prefs.getBoolean("artist_sort_reverse", false);
    }

    public void setArtistSortReverse(boolean reverse) {
        prefs.edit().putBoolean("artist_sort_reverse", reverse).apply();
    }

    public int getViewAs(int setId) {
        // One key per set; for example, set -1 is stored under "view_as_-1", and a set never saved
        // gives 0.
        return prefs.getInt("view_as_" + setId, 0);
    }

    public void setViewAs(int setId, int mode) {
        prefs.edit().putInt("view_as_" + setId, mode).apply();
    }

    public boolean isShuffle() {
        return prefs.getBoolean("shuffle", false);
    }

    public void setShuffle(boolean shuffle) {
        prefs.edit().putBoolean("shuffle", shuffle).apply();
    }

    public int getPlayMode() {
        return prefs.getInt("play_mode", 1);
    }

    public void setPlayMode(int mode) {
        prefs.edit().putInt("play_mode", mode).apply();
    }

    public void setSleepMinutes(int minutes) {
        prefs.edit().putInt("sleep_minutes", minutes).apply();
    }

    public long getSleepEndTime() {
        // 0 means no sleep timer; MusicPlayService only pauses for a positive end time that still
        // matches.
        return prefs.getLong("sleep_end_time", 0L);
    }

    public void setSleepEndTime(long time) {
        prefs.edit().putLong("sleep_end_time", time).apply();
    }

    public boolean isDeskLrcEnabled() {
        // Read by DeskLrcService.updateState together with the play state and the overlay right.
        return prefs.getBoolean("desk_lrc", false);
    }

    public void setDeskLrcEnabled(boolean enabled) {
        prefs.edit().putBoolean("desk_lrc", enabled).apply();
    }

    public boolean isLrcFullScreen() {
        return prefs.getBoolean("lrc_full_screen", false);
    }

    public void setLrcFullScreen(boolean fullScreen) {
        prefs.edit().putBoolean("lrc_full_screen", fullScreen).apply();
    }
}
