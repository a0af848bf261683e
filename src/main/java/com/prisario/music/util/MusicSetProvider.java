/*
 * Builds each fixed set from its id: the title comes from getSetTitle and the count from
 * ConfigManager.getMusicCount for the same id.
 */
package com.prisario.music.util;

import android.content.Context;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The fixed sets (all songs, recently played, recently added, favourites) with their titles and counts.
 */
public final class MusicSetProvider {

    public static MusicSet getAllMusicSet(Context context) {
        // Ids -1, -2 and -3 stand for all songs, recently played and recently added; favourites
        // use ConfigManager.FAVOURITE_ID.
        return create(-1);
    }

    public static MusicSet getRecentPlaySet(Context context) {
        return create(-2);
    }

    public static MusicSet getRecentAddSet(Context context) {
        return create(-3);
    }

    public static MusicSet getFavouriteSet(Context context) {
        return create(ConfigManager.FAVOURITE_ID);
    }

    private static MusicSet create(int id) {
        // A new MusicSet on each call, counted at that moment.
        MusicSet set = new MusicSet(id, getSetTitle(id));
        set.setCount(ConfigManager.getInstance().getMusicCount(id));
        return set;
    }

    /** The title of a fixed set or of a kind of set (-4 artists, -5 albums, -6 folders, -8 genres). */
    public static String getSetTitle(int id) {
        int res;
        switch (id) {
            case -1:
                res = R.string.ui_all_songs;
                break;
            case -2:
                res = R.string.ui_recent_play;
                break;
            case -3:
                res = R.string.ui_recent_add;
                break;
            case -4:
                res = R.string.ui_artists;
                break;
            case -5:
                res = R.string.album;
                break;
            case -6:
                res = R.string.ui_folders;
                break;
            case -8:
                res = R.string.ui_genres;
                break;
            // Any id not listed falls here, FAVOURITE_ID among them, so -7 also gets the
            // favourites title.
            default:
                res = R.string.ui_favourites;
                break;
        }
        // Resolved through MyApplication.instance, so callers need no Context.
        return MyApplication.instance.getString(res);
    }
}
