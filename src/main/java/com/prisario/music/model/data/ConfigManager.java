package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.entity.Preset;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetProvider;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The library database. Tables:
 * musictbl (_id, media_id, title, artist, album, path, folder_path, genre, duration ms, date ms,
 * year, last_play_time ms, play_count, lrc_path);
 * playlist (_id, name, sort, date), row _id 1 is the favourites;
 * music_playlist (_id, music_id, playlist_id, sort);
 * album_picture (_id, s_type 0 song / 1 set, s_id song id or set id, s_name set key or name,
 * s_artist, picture_path);
 * preset (_id, name, bands "l1,l2,..." in millibels, bass, virtualizer).
 */
public final class ConfigManager {

    public static final int FAVOURITE_ID = 1;
    /** The recently played and recently added lists hold at most this many songs. */
    public static final int RECENT_LIMIT = 100;

    private static final String MUSIC_COLUMNS = "musictbl._id, musictbl.title, musictbl.artist, "
            + "musictbl.album, musictbl.path, musictbl.duration, musictbl.date";
    private static final List<String> MUSIC_SORT_KEYS = Arrays.asList("title", "artist", "album",
            "folder_path", "date", "year");
    private static final List<String> ALBUM_SORT_KEYS = Arrays.asList("album", "artist", "year",
            "count(musictbl._id)");
    private static final List<String> ARTIST_SORT_KEYS = Arrays.asList("artist", "count(musictbl._id)");

    private static final String[] BUILT_IN_NAMES = {"Normal", "Classical", "Dance", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final int[][] BUILT_IN_BANDS = {
            {0, 0, 0, 0, 0},
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {300, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    private static ConfigManager instance;
    private static MyApplication owner;

    private final SQLiteOpenHelper helper;
    private volatile String musicOrder;
    private volatile String albumOrder;
    private volatile String artistOrder;

    private ConfigManager(Context context) {
        helper = new DatabaseHelper(context);
        onMusicSortChanged();
        onAlbumSortChanged();
        onArtistSortChanged();
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null || owner != MyApplication.instance) {
            owner = MyApplication.instance;
            instance = new ConfigManager(owner);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Closes the cursor; the database itself stays open for the whole process. */
    public void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    public void onMusicSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        musicOrder = orderBy(settings.getMusicSortBy(), settings.isMusicSortReverse(), MUSIC_SORT_KEYS)
                + ", musictbl.title COLLATE NOCASE";
    }

    public void onAlbumSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        albumOrder = orderBy(settings.getAlbumSortBy(), settings.isAlbumSortReverse(), ALBUM_SORT_KEYS)
                + ", album COLLATE NOCASE";
    }

    public void onArtistSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        artistOrder = orderBy(settings.getArtistSortBy(), settings.isArtistSortReverse(), ARTIST_SORT_KEYS)
                + ", artist COLLATE NOCASE";
    }

    private static String orderBy(String key, boolean reverse, List<String> keys) {
        if (!keys.contains(key))
            key = keys.get(0);
        String term = key.startsWith("count(") ? key : "musictbl." + key;
        if ("title".equals(key) || "artist".equals(key) || "album".equals(key) || "folder_path".equals(key))
            term += " COLLATE NOCASE";
        return reverse ? term + " DESC" : term;
    }

    private static String setColumn(int kind) {
        switch (kind) {
            case -4:
                return "artist";
            case -5:
                return "album";
            case -6:
                return "folder_path";
            case -8:
                return "genre";
            default:
                return null;
        }
    }

    // ---- songs ----

    public ArrayList<Music> getMusicList(MusicSet set) {
        if (set == null)
            return new ArrayList<>();
        int id = set.getId();
        if (id == -1)
            return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM musictbl ORDER BY " + musicOrder, null);
        if (id == -2)
            return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM musictbl WHERE last_play_time > 0"
                    + " ORDER BY last_play_time DESC LIMIT " + RECENT_LIMIT, null);
        if (id == -3)
            return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM musictbl ORDER BY date DESC, _id DESC"
                    + " LIMIT " + RECENT_LIMIT, null);
        String column = setColumn(id);
        if (column != null)
            return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM musictbl WHERE " + column
                    + " = ? ORDER BY " + musicOrder, new String[]{set.getName()});
        if (id > 0)
            return queryMusics("SELECT " + MUSIC_COLUMNS + " FROM music_playlist JOIN musictbl"
                    + " ON musictbl._id = music_playlist.music_id WHERE music_playlist.playlist_id = ?"
                    + " ORDER BY music_playlist.sort, music_playlist._id", new String[]{String.valueOf(id)});
        return new ArrayList<>();
    }

    public ArrayList<Music> getAllMusics() {
        return getMusicList(new MusicSet(-1));
    }

    private ArrayList<Music> queryMusics(String sql, String[] args) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(new Music(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getLong(6)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return list;
    }

    /** The number of songs of a set; for -4, -5, -6 and -8 the number of artists, albums, ... */
    public int getMusicCount(int id) {
        String sql;
        String[] args = null;
        switch (id) {
            case -1:
                sql = "SELECT count(*) FROM musictbl";
                break;
            case -2:
                sql = "SELECT count(*) FROM (SELECT _id FROM musictbl WHERE last_play_time > 0 LIMIT "
                        + RECENT_LIMIT + ")";
                break;
            case -3:
                sql = "SELECT count(*) FROM (SELECT _id FROM musictbl LIMIT " + RECENT_LIMIT + ")";
                break;
            case -4:
            case -5:
            case -6:
            case -8:
                sql = "SELECT count(DISTINCT " + setColumn(id) + ") FROM musictbl";
                break;
            default:
                if (id <= 0)
                    return 0;
                sql = "SELECT count(*) FROM music_playlist JOIN musictbl ON musictbl._id = music_playlist.music_id"
                        + " WHERE music_playlist.playlist_id = ?";
                args = new String[]{String.valueOf(id)};
        }
        return queryInt(sql, args);
    }

    private int queryInt(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close(cursor);
        }
    }

    /** Removes a song from the library, its playlists and its chosen picture. */
    public void deleteMusic(int id) {
        SQLiteDatabase db = getDatabase();
        String[] args = {String.valueOf(id)};
        db.beginTransaction();
        try {
            db.delete("musictbl", "_id = ?", args);
            db.delete("music_playlist", "music_id = ?", args);
            db.delete("album_picture", "s_type = 0 AND s_id = ?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // ---- play records ----

    /**
     * Sets a song's last play time (0 takes it out of the recently played list). countChange above
     * 0 adds to its play count, below 0 clears the count, 0 leaves it.
     */
    public void updateMusicRecord(int musicId, long lastPlayTime, int countChange) {
        writeRecord("_id = ?", new String[]{String.valueOf(musicId)}, lastPlayTime, countChange);
    }

    /** As updateMusicRecord, for every song when musicId is 0 or below. */
    public void resetPlayRecords(int musicId, long lastPlayTime, int countChange) {
        if (musicId > 0)
            updateMusicRecord(musicId, lastPlayTime, countChange);
        else
            writeRecord(null, null, lastPlayTime, countChange);
    }

    private void writeRecord(String where, String[] args, long lastPlayTime, int countChange) {
        StringBuilder sql = new StringBuilder("UPDATE musictbl SET last_play_time = ?");
        ArrayList<Object> bind = new ArrayList<>();
        bind.add(lastPlayTime);
        if (countChange > 0) {
            sql.append(", play_count = play_count + ?");
            bind.add(countChange);
        } else if (countChange < 0) {
            sql.append(", play_count = 0");
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
            bind.addAll(Arrays.asList(args));
        }
        try {
            getDatabase().execSQL(sql.toString(), bind.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- artists, albums, folders, genres ----

    public ArrayList<MusicSet> getMusicSets(int kind) {
        String column = setColumn(kind);
        if (column == null)
            return new ArrayList<>();
        String order;
        if (kind == -4)
            order = artistOrder;
        else if (kind == -5)
            order = albumOrder;
        else
            order = column + " COLLATE NOCASE";
        return querySets(kind, "SELECT " + column + ", count(musictbl._id) FROM musictbl GROUP BY "
                + column + " ORDER BY " + order, null);
    }

    public ArrayList<MusicSet> getArtistAlbums(String artist) {
        return querySets(-5, "SELECT album, count(musictbl._id) FROM musictbl WHERE artist = ?"
                + " GROUP BY album ORDER BY " + albumOrder, new String[]{artist == null ? "" : artist});
    }

    private ArrayList<MusicSet> querySets(int kind, String sql, String[] args) {
        ArrayList<MusicSet> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                MusicSet set = new MusicSet(kind, cursor.getString(0));
                set.setCount(cursor.getInt(1));
                list.add(set);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return list;
    }

    // ---- playlists ----

    /** The user playlists in their kept order with their counts, after the favourites if asked. */
    public ArrayList<MusicSet> getPlaylists(boolean withFavourite) {
        ArrayList<MusicSet> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT playlist._id, playlist.name, playlist.sort,"
                    + " count(musictbl._id) FROM playlist"
                    + " LEFT JOIN music_playlist ON music_playlist.playlist_id = playlist._id"
                    + " LEFT JOIN musictbl ON musictbl._id = music_playlist.music_id"
                    + (withFavourite ? "" : " WHERE playlist._id != " + FAVOURITE_ID)
                    + " GROUP BY playlist._id"
                    + " ORDER BY playlist._id != " + FAVOURITE_ID + ", playlist.sort, playlist._id", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                MusicSet set = new MusicSet(id, id == FAVOURITE_ID ? MusicSetProvider.getSetTitle(id)
                        : cursor.getString(1));
                set.setSort(cursor.getInt(2));
                set.setCount(cursor.getInt(3));
                list.add(set);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return list;
    }

    public boolean hasPlaylist(String name) {
        if (name == null)
            return false;
        name = name.trim();
        if (name.equalsIgnoreCase(MusicSetProvider.getSetTitle(FAVOURITE_ID)))
            return true;
        return queryInt("SELECT count(*) FROM playlist WHERE name = ? COLLATE NOCASE", new String[]{name}) > 0;
    }

    /** Adds an empty playlist at the end of the kept order; null if it could not be written. */
    public MusicSet createPlaylist(String name) {
        int sort = queryInt("SELECT ifnull(max(sort), 0) + 1 FROM playlist", null);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("sort", sort);
        values.put("date", System.currentTimeMillis());
        long id = getDatabase().insert("playlist", null, values);
        if (id < 0)
            return null;
        MusicSet set = new MusicSet((int) id, name);
        set.setSort(sort);
        return set;
    }

    public boolean isFavourite(int musicId) {
        return contains(FAVOURITE_ID, musicId);
    }

    private boolean contains(int playlistId, int musicId) {
        return queryInt("SELECT count(*) FROM music_playlist WHERE playlist_id = ? AND music_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(musicId)}) > 0;
    }

    /** Adds the song at the end of the playlist; false if it is already there. */
    public boolean addToPlaylist(int musicId, int playlistId) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(musicId);
        return addIds(ids, playlistId);
    }

    /** Adds the songs not yet in the playlist at its end, in list order; true if any was added. */
    public boolean addListToPlaylist(List<Music> musics, int playlistId) {
        if (musics == null)
            return false;
        ArrayList<Integer> ids = new ArrayList<>(musics.size());
        for (Music music : musics)
            if (music != null)
                ids.add(music.getId());
        return addIds(ids, playlistId);
    }

    private boolean addIds(List<Integer> musicIds, int playlistId) {
        if (musicIds.isEmpty() || playlistId <= 0)
            return false;
        SQLiteDatabase db = getDatabase();
        String[] args = {String.valueOf(playlistId)};
        boolean added = false;
        db.beginTransaction();
        try {
            Set<Integer> present = new HashSet<>();
            Cursor cursor = db.rawQuery("SELECT music_id FROM music_playlist WHERE playlist_id = ?", args);
            try {
                while (cursor.moveToNext())
                    present.add(cursor.getInt(0));
            } finally {
                close(cursor);
            }
            int sort = queryInt("SELECT ifnull(max(sort), 0) FROM music_playlist WHERE playlist_id = ?", args);
            ContentValues values = new ContentValues();
            for (Integer musicId : musicIds) {
                if (!present.add(musicId))
                    continue;
                values.clear();
                values.put("music_id", musicId);
                values.put("playlist_id", playlistId);
                values.put("sort", ++sort);
                if (db.insert("music_playlist", null, values) >= 0)
                    added = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            added = false;
        } finally {
            db.endTransaction();
        }
        return added;
    }

    public boolean addMusicsToPlaylist(List<Music> musics, MusicSet playlist) {
        return playlist != null && addListToPlaylist(musics, playlist.getId());
    }

    public boolean addSetToPlaylist(MusicSet source, MusicSet playlist) {
        return source != null && addMusicsToPlaylist(getMusicList(source), playlist);
    }

    public void removeFromPlaylist(int musicId, int playlistId) {
        try {
            getDatabase().delete("music_playlist", "music_id = ? AND playlist_id = ?",
                    new String[]{String.valueOf(musicId), String.valueOf(playlistId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the playlists in the order of the list (each set's sort becomes its position + 1). */
    public void updatePlaylistOrder(List<MusicSet> playlists) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < playlists.size(); i++) {
                MusicSet set = playlists.get(i);
                set.setSort(i + 1);
                values.put("sort", i + 1);
                db.update("playlist", values, "_id = ?", new String[]{String.valueOf(set.getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps the songs of a playlist in the order of the list. */
    public void updateMusicOrder(MusicSet playlist, List<Music> musics) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            String playlistId = String.valueOf(playlist.getId());
            for (int i = 0; i < musics.size(); i++) {
                values.put("sort", i + 1);
                db.update("music_playlist", values, "playlist_id = ? AND music_id = ?",
                        new String[]{playlistId, String.valueOf(musics.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // ---- equalizer presets ----

    public ArrayList<Preset> getUserPresets() {
        ArrayList<Preset> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT _id, name, bands, bass, virtualizer FROM preset ORDER BY _id", null);
            while (cursor.moveToNext()) {
                Preset preset = new Preset(cursor.getString(1), parseBands(cursor.getString(2)));
                preset.id = cursor.getInt(0);
                preset.bass = cursor.getInt(3);
                preset.virtualizer = cursor.getInt(4);
                list.add(preset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }
        return list;
    }

    /** The built-in presets (id 0) followed by the user's. */
    public ArrayList<Preset> getAllPresets() {
        ArrayList<Preset> list = new ArrayList<>();
        for (int i = 0; i < BUILT_IN_NAMES.length; i++)
            list.add(new Preset(BUILT_IN_NAMES[i], BUILT_IN_BANDS[i].clone()));
        list.addAll(getUserPresets());
        return list;
    }

    public boolean hasPresetName(String name) {
        if (name == null)
            return false;
        name = name.trim();
        for (String builtIn : BUILT_IN_NAMES)
            if (builtIn.equalsIgnoreCase(name))
                return true;
        return queryInt("SELECT count(*) FROM preset WHERE name = ? COLLATE NOCASE", new String[]{name}) > 0;
    }

    /** Writes the preset as a new user preset and sets its id. */
    public boolean savePreset(Preset preset) {
        ContentValues values = new ContentValues();
        values.put("name", preset.name);
        values.put("bands", joinBands(preset.bands));
        values.put("bass", preset.bass);
        values.put("virtualizer", preset.virtualizer);
        long id = getDatabase().insert("preset", null, values);
        if (id < 0)
            return false;
        preset.id = (int) id;
        return true;
    }

    public boolean renamePreset(Preset preset, String name) {
        if (preset.id <= 0)
            return false;
        ContentValues values = new ContentValues();
        values.put("name", name);
        boolean done = getDatabase().update("preset", values, "_id = ?",
                new String[]{String.valueOf(preset.id)}) > 0;
        if (done)
            preset.name = name;
        return done;
    }

    public boolean deletePreset(Preset preset) {
        return preset.id > 0 && getDatabase().delete("preset", "_id = ?",
                new String[]{String.valueOf(preset.id)}) > 0;
    }

    private static String joinBands(int[] bands) {
        StringBuilder sb = new StringBuilder();
        if (bands != null) {
            for (int i = 0; i < bands.length; i++) {
                if (i > 0)
                    sb.append(',');
                sb.append(bands[i]);
            }
        }
        return sb.toString();
    }

    private static int[] parseBands(String s) {
        if (s == null || s.isEmpty())
            return new int[0];
        String[] parts = s.split(",");
        int[] bands = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            bands[i] = Integer.parseInt(parts[i].trim());
        return bands;
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            super(context, "music.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER DEFAULT 0,"
                    + " title TEXT, artist TEXT, album TEXT, path TEXT UNIQUE NOT NULL, folder_path TEXT,"
                    + " genre TEXT, duration INTEGER DEFAULT 0, date INTEGER DEFAULT 0, year INTEGER DEFAULT 0,"
                    + " last_play_time INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0, lrc_path TEXT)");
            db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                    + " sort INTEGER DEFAULT 0, date INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE music_playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " music_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, sort INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX music_playlist_index ON music_playlist (playlist_id, music_id)");
            db.execSQL("CREATE TABLE album_picture (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_type INTEGER DEFAULT 0,"
                    + " s_id INTEGER, s_name TEXT, s_artist TEXT, picture_path TEXT)");
            db.execSQL("CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                    + " bands TEXT, bass INTEGER DEFAULT 0, virtualizer INTEGER DEFAULT 0)");
            ContentValues favourite = new ContentValues();
            favourite.put("_id", FAVOURITE_ID);
            favourite.put("name", context.getString(R.string.library_favourite));
            favourite.put("sort", 0);
            favourite.put("date", System.currentTimeMillis());
            db.insert("playlist", null, favourite);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : new String[]{"musictbl", "playlist", "music_playlist", "album_picture", "preset"})
                db.execSQL("DROP TABLE IF EXISTS " + table);
            onCreate(db);
        }
    }
}
