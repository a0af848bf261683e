package com.prisario.music.util;

import android.content.Context;
import android.database.Cursor;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * Builds the fixed sets (all songs, recently played, recently added, favourites) with their
 * titles and counts.
 */
public final class MusicSetProvider {

    private MusicSetProvider() {
    }

    public static MusicSet getAllMusicSet(Context context) {
        return create(context, -1, R.string.library_all_music);
    }

    public static MusicSet getRecentPlaySet(Context context) {
        return create(context, -2, R.string.library_recent_play);
    }

    public static MusicSet getRecentAddSet(Context context) {
        return create(context, -3, R.string.library_recent_add);
    }

    public static MusicSet getFavouriteSet(Context context) {
        return create(context, ConfigManager.FAVOURITE_ID, R.string.library_favourite);
    }

    private static MusicSet create(Context context, int id, int titleRes) {
        MusicSet set = new MusicSet(id, context.getString(titleRes));
        set.setCount(ConfigManager.getInstance().getMusicCount(id));
        return set;
    }

    /** The title of a kind of set, or the name of a user playlist. */
    public static String getSetTitle(int id) {
        Context context = MyApplication.instance;
        switch (id) {
            case -1:
                return context.getString(R.string.library_all_music);
            case -2:
                return context.getString(R.string.library_recent_play);
            case -3:
                return context.getString(R.string.library_recent_add);
            case -4:
                return context.getString(R.string.library_artist);
            case -5:
                return context.getString(R.string.library_album);
            case -6:
                return context.getString(R.string.library_folder);
            case -8:
                return context.getString(R.string.library_genre);
            case ConfigManager.FAVOURITE_ID:
                return context.getString(R.string.library_favourite);
            default:
                return id > 0 ? getPlaylistName(id) : "";
        }
    }

    private static String getPlaylistName(int id) {
        ConfigManager manager = ConfigManager.getInstance();
        Cursor cursor = null;
        try {
            cursor = manager.getDatabase().rawQuery("SELECT name FROM playlist WHERE _id = ?",
                    new String[]{String.valueOf(id)});
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            manager.close(cursor);
        }
    }
}
