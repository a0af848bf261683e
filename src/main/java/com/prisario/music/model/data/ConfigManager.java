/*
 * A singleton over one SQLiteOpenHelper that turns the app's library questions into SQL and turns
 * rows into Music, MusicSet and Preset objects. The sort clauses for songs, albums and artists are
 * built from AppSettings when the instance is made, and the matching SortChanged method must
 * rebuild them after a setting changes. Set kinds -4, -5, -6 and -8 map to a musictbl column and
 * are grouped on it; other ids are read through music_playlist. Playlist writes number sort from
 * 1, so the ORDER BY clauses keep the user's order.
 */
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
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The library database: musictbl (songs; date added and last_play_time in ms), playlist (row 1 is
 * the favourites), music_playlist, album_picture (s_type 0 song / 1 set) and preset (bands "l1,l2,..").
 */
public final class ConfigManager {

    /**
     * Row id of the favourites playlist, inserted with this id when the database is created and
     * left out by getPlaylists(false).
     */
    public static final int FAVOURITE_ID = 1;

    /**
     * Shared head of every song query; queryMusics reads these columns by index, so the two must
     * change together.
     */
    private static final String MUSIC_QUERY = "SELECT musictbl._id, title, artist, album, path, duration, date FROM ";
    /**
     * Names of the built-in presets; entry i pairs with row i of PRESET_BANDS, so both must keep
     * the same length.
     */
    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};
    /**
     * Five levels per built-in preset, cloned when handed out so callers cannot change this table.
     */
    private static final int[][] PRESET_BANDS = {{0, 0, 0, 0, 0}, {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    /**
     * The instance and the application it was built for; a different application object makes
     * getInstance build a fresh manager.
     */
    private static ConfigManager instance;
    private static MyApplication owner;

    private final SQLiteOpenHelper helper;
    private String musicOrder;
    private String albumOrder;
    private String artistOrder;

    private ConfigManager(Context context) {
        helper = new DatabaseHelper(context);
        // The three sort clauses are read from AppSettings now, so AppSettings must be usable at
        // construction.
        onMusicSortChanged();
        onAlbumSortChanged();
        onArtistSortChanged();
    }

    public static synchronized ConfigManager getInstance() {
        // synchronized, so two threads cannot create two helpers; the manager is rebuilt when
        // MyApplication.instance is no longer the application it was built for.
        if (instance == null || owner != MyApplication.instance) {
            owner = MyApplication.instance;
            instance = new ConfigManager(owner);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase hands back the helper's cached open database after the first call,
        // so calling it for each query costs little; the first call may create the tables.
        return helper.getWritableDatabase();
    }

    public void close(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    public void onMusicSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        // Example: key title with reverse on gives "title COLLATE NOCASE DESC, title COLLATE
        // NOCASE", and the tie-breaker is always ascending.
        musicOrder = orderBy(settings.getMusicSortBy(), settings.isMusicSortReverse()) + ", title COLLATE NOCASE";
    }

    public void onAlbumSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        albumOrder = orderBy(settings.getAlbumSortBy(), settings.isAlbumSortReverse()) + ", album COLLATE NOCASE";
    }

    public void onArtistSortChanged() {
        AppSettings settings = AppSettings.getInstance();
        artistOrder = orderBy(settings.getArtistSortBy(), settings.isArtistSortReverse()) + ", artist COLLATE NOCASE";
    }

    private static String orderBy(String key, boolean reverse) {
        // Aggregate keys such as count(...) sort by number and take no collation, while others
        // sort case-insensitively; ("album", true) gives "album COLLATE NOCASE DESC".
        return key + (key.startsWith("count(") ? "" : " COLLATE NOCASE") + (reverse ? " DESC" : "");
    }

    private static String setColumn(int kind) {
        // Column of a grouped set kind, or null for all-songs, recent and playlist ids; callers
        // test for null to choose between grouping and a playlist join.
        return kind == -4 ? "artist" : kind == -5 ? "album" : kind == -6 ? "folder_path" : kind == -8 ? "genre" : null;
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        String column = setColumn(id);
        // Chosen by id: -1 gives all songs in the user's sort, grouped kinds give songs whose
        // column equals the set's name, and any other id is read as a playlist in its kept order.
        if (id == -1)
            return queryMusics("musictbl ORDER BY " + musicOrder);
        // Songs never played keep last_play_time 0 and are left out.
        if (id == -2)
            return queryMusics("musictbl WHERE last_play_time > 0 ORDER BY last_play_time DESC LIMIT 100");
        // _id breaks ties between songs with the same date, newest row first.
        if (id == -3)
            return queryMusics("musictbl ORDER BY date DESC, _id DESC LIMIT 100");
        if (column != null)
            return queryMusics("musictbl WHERE " + column + " = ? ORDER BY " + musicOrder, set.getName());
        // Entries with the same sort fall back to insertion order through music_playlist._id, and
        // the inner join drops entries whose song is no longer in musictbl.
        return queryMusics("music_playlist JOIN musictbl ON musictbl._id = music_id WHERE playlist_id = ?"
                + " ORDER BY music_playlist.sort, music_playlist._id", String.valueOf(id));
    }

    public ArrayList<Music> getAllMusics() {
        return getMusicList(new MusicSet(-1));
    }

    private ArrayList<Music> queryMusics(String from, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(MUSIC_QUERY + from, args)) {
            while (cursor.moveToNext())
                list.add(new Music(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getLong(6)));
        }
        return list;
    }

    /** The number of songs of a set; for -4, -5, -6 and -8 the number of artists, albums, ... */
    public int getMusicCount(int id) {
        String column = setColumn(id);
        // For ids without a column, the whole list is loaded just to be counted, so -2 and -3
        // never exceed 100.
        if (column == null)
            return getMusicList(new MusicSet(id)).size();
        // count(DISTINCT) skips nulls, so songs with no artist, album, folder or genre add
        // nothing.
        return queryInt("SELECT count(DISTINCT " + column + ") FROM musictbl");
    }

    private int queryInt(String sql, String... args) {
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            // An empty result gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Removes a song from the library, its playlists and its chosen picture. */
    public void deleteMusic(int id) {
        String[] args = {String.valueOf(id)};
        // The playlist entries and the song's picture row are removed even when no song row
        // matched.
        getDatabase().delete("musictbl", "_id = ?", args);
        getDatabase().delete("music_playlist", "music_id = ?", args);
        getDatabase().delete("album_picture", "s_type = 0 AND s_id = ?", args);
    }

    /** Sets a song's last play time (0 takes it out of the recently played list); play counts are not kept. */
    public void updateMusicRecord(int musicId, long lastPlayTime, int countChange) {
        ContentValues values = new ContentValues();
        values.put("last_play_time", lastPlayTime);
        getDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(musicId)});
    }

    /** As updateMusicRecord, for every song when musicId is 0 or below. */
    public void resetPlayRecords(int musicId, long lastPlayTime, int countChange) {
        if (musicId > 0) {
            updateMusicRecord(musicId, lastPlayTime, countChange);
        } else {
            ContentValues values = new ContentValues();
            values.put("last_play_time", lastPlayTime);
            // With no where clause, every row of musictbl gets the same time; for example, 0
            // empties the recently played list.
            getDatabase().update("musictbl", values, null, null);
        }
    }

    public ArrayList<MusicSet> getMusicSets(int kind) {
        String column = setColumn(kind);
        // Folders and genres sort by name only, case-insensitively, while artists and albums
        // follow their settings; only -4, -5, -6 and -8 have a column.
        String order = kind == -4 ? artistOrder : kind == -5 ? albumOrder : column + " COLLATE NOCASE";
        return querySets(kind, "SELECT " + column + ", count(musictbl._id) FROM musictbl GROUP BY " + column
                + " ORDER BY " + order);
    }

    public ArrayList<MusicSet> getArtistAlbums(String artist) {
        return querySets(-5, "SELECT album, count(musictbl._id) FROM musictbl WHERE artist = ? GROUP BY album"
                + " ORDER BY " + albumOrder, artist);
    }

    private ArrayList<MusicSet> querySets(int kind, String sql, String... args) {
        ArrayList<MusicSet> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Kind 0 means playlists, whose id comes from the third column; otherwise every
                // set takes kind as id and the group value as name.
                MusicSet set = new MusicSet(kind == 0 ? cursor.getInt(2) : kind, cursor.getString(0));
                set.setCount(cursor.getInt(1));
                list.add(set);
            }
        }
        return list;
    }

    /** The playlists in their kept order with their counts, the favourites first if asked. */
    public ArrayList<MusicSet> getPlaylists(boolean withFavourite) {
        // LEFT JOINs keep empty playlists with a count of 0 because count(musictbl._id) skips
        // nulls; the argument is the id to exceed, so 0 keeps favourites and 1 drops them.
        return querySets(0, "SELECT name, count(musictbl._id), playlist._id FROM playlist"
                + " LEFT JOIN music_playlist ON playlist_id = playlist._id LEFT JOIN musictbl ON musictbl._id = music_id"
                + " WHERE playlist._id > ? GROUP BY playlist._id ORDER BY playlist.sort, playlist._id",
                withFavourite ? "0" : String.valueOf(FAVOURITE_ID));
    }

    public boolean hasPlaylist(String name) {
        // Case-insensitive, so Rock and ROCK count as the same name.
        return queryInt("SELECT count(*) FROM playlist WHERE name = ? COLLATE NOCASE", name) > 0;
    }

    /** Adds an empty playlist at the end of the kept order. */
    public MusicSet createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // One past the highest sort, or 1 when the table is empty.
        values.put("sort", queryInt("SELECT ifnull(max(sort), 0) + 1 FROM playlist"));
        // insert returns the new row id, or -1 on failure, and that value becomes the set's id.
        return new MusicSet((int) getDatabase().insert("playlist", null, values), name);
    }

    public boolean isFavourite(int musicId) {
        return queryInt("SELECT count(*) FROM music_playlist WHERE playlist_id = ? AND music_id = ?",
                String.valueOf(FAVOURITE_ID), String.valueOf(musicId)) > 0;
    }

    public boolean addToPlaylist(int musicId, int playlistId) {
        return addIds(Collections.singletonList(musicId), playlistId);
    }

    /** Adds the songs not yet in the playlist at its end, in list order; true if any was added. */
    public boolean addListToPlaylist(List<Music> musics, int playlistId) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Music music : musics)
            ids.add(music.getId());
        return addIds(ids, playlistId);
    }

    private boolean addIds(List<Integer> musicIds, int playlistId) {
        SQLiteDatabase db = getDatabase();
        String id = String.valueOf(playlistId);
        Set<Integer> present = new HashSet<>();
        boolean added = false;
        // Reading the present ids, reading the max sort and all the inserts run in one
        // transaction, so new entries get consecutive sort values after the current last one.
        db.beginTransaction();
        try (Cursor cursor = db.rawQuery("SELECT music_id FROM music_playlist WHERE playlist_id = ?", new String[]{id})) {
            while (cursor.moveToNext())
                present.add(cursor.getInt(0));
            // Example: with sorts 1 to 3 present and two new songs, they get 4 and 5; in an empty
            // playlist they start at 1.
            int sort = queryInt("SELECT ifnull(max(sort), 0) FROM music_playlist WHERE playlist_id = ?", id);
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            for (Integer musicId : musicIds) {
                // Set.add returns false for a song already present or repeated in musicIds, so
                // duplicates are skipped and each sort number is used once.
                if (present.add(musicId)) {
                    values.put("music_id", musicId);
                    values.put("sort", ++sort);
                    // insert returns -1 on failure, and added becomes true once any insert
                    // succeeds.
                    added |= db.insert("music_playlist", null, values) >= 0;
                }
            }
            // Without this, endTransaction rolls everything back, for example when an exception
            // leaves the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    public boolean addMusicsToPlaylist(List<Music> musics, MusicSet playlist) {
        return addListToPlaylist(musics, playlist.getId());
    }

    public boolean addSetToPlaylist(MusicSet source, MusicSet playlist) {
        return addMusicsToPlaylist(getMusicList(source), playlist);
    }

    public void removeFromPlaylist(int musicId, int playlistId) {
        getDatabase().delete("music_playlist", "music_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(musicId), String.valueOf(playlistId)});
    }

    /** Keeps the playlists in the order of the list. */
    public void updatePlaylistOrder(List<MusicSet> playlists) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < playlists.size(); i++) {
            // sort runs 1, 2, 3 in list order; playlists missing from the list keep their old
            // values.
            values.put("sort", i + 1);
            getDatabase().update("playlist", values, "_id = ?", new String[]{String.valueOf(playlists.get(i).getId())});
        }
    }

    /** Keeps the songs of a playlist in the order of the list. */
    public void updateMusicOrder(MusicSet playlist, List<Music> musics) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < musics.size(); i++) {
            values.put("sort", i + 1);
            // The same numbering within one playlist; a song in the list but not in the playlist
            // matches no row, and nothing changes for it.
            getDatabase().update("music_playlist", values, "playlist_id = ? AND music_id = ?",
                    new String[]{String.valueOf(playlist.getId()), String.valueOf(musics.get(i).getId())});
        }
    }

    public ArrayList<Preset> getUserPresets() {
        ArrayList<Preset> list = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT _id, name, bands, bass, virtualizer FROM preset", null)) {
            while (cursor.moveToNext()) {
                // bands is stored as comma-separated integers, so "500,300,-200,400,400" becomes a
                // five-element array; a malformed entry throws NumberFormatException.
                String[] parts = cursor.getString(2).split(",");
                int[] bands = new int[parts.length];
                for (int i = 0; i < parts.length; i++)
                    bands[i] = Integer.parseInt(parts[i]);
                Preset preset = new Preset(cursor.getString(1), bands);
                preset.id = cursor.getInt(0);
                preset.bass = cursor.getInt(3);
                preset.virtualizer = cursor.getInt(4);
                list.add(preset);
            }
        }
        return list;
    }

    /** The built-in presets (id 0) followed by the user's. */
    public ArrayList<Preset> getAllPresets() {
        ArrayList<Preset> list = new ArrayList<>();
        // Built-ins keep id 0, the default, which tells them apart from saved presets.
        for (int i = 0; i < PRESET_NAMES.length; i++)
            list.add(new Preset(PRESET_NAMES[i], PRESET_BANDS[i].clone()));
        list.addAll(getUserPresets());
        return list;
    }

    public boolean hasPresetName(String name) {
        // The name is trimmed and compared case-insensitively with both built-in and saved names,
        // so " rock " matches Rock.
        for (String builtIn : PRESET_NAMES)
            if (builtIn.equalsIgnoreCase(name.trim()))
                return true;
        return queryInt("SELECT count(*) FROM preset WHERE name = ? COLLATE NOCASE", name.trim()) > 0;
    }

    /** Writes the preset as a new user preset and sets its id. */
    public void savePreset(Preset preset) {
        ContentValues values = new ContentValues();
        values.put("name", preset.name);
        // Arrays.toString gives "[500, 300]", and removing the brackets and spaces leaves
        // "500,300", the form that getUserPresets splits.
        values.put("bands", Arrays.toString(preset.bands).replaceAll("[\\[\\] ]", ""));
        values.put("bass", preset.bass);
        values.put("virtualizer", preset.virtualizer);
        // The row id from insert, or -1 if the insert failed, becomes the preset's id.
        preset.id = (int) getDatabase().insert("preset", null, values);
    }

    public void renamePreset(Preset preset, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getDatabase().update("preset", values, "_id = ?", new String[]{String.valueOf(preset.id)});
        // The object takes the new name even when no row matched its id.
        preset.name = name;
    }

    public void deletePreset(Preset preset) {
        getDatabase().delete("preset", "_id = ?", new String[]{String.valueOf(preset.id)});
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            super(context, "music.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // path is UNIQUE and NOT NULL, so one file appears once; folder_path and genre back
            // the -6 and -8 sets, and last_play_time 0 means never played.
            db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                    + " album TEXT, path TEXT UNIQUE NOT NULL, folder_path TEXT, genre TEXT, duration INTEGER,"
                    + " date INTEGER, year INTEGER DEFAULT 0, last_play_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER)");
            // music_playlist has no uniqueness constraint, and addIds keeps one entry per song
            // itself.
            db.execSQL("CREATE TABLE music_playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_id INTEGER,"
                    + " playlist_id INTEGER, sort INTEGER)");
            db.execSQL("CREATE TABLE album_picture (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_type INTEGER DEFAULT 0,"
                    + " s_id INTEGER, s_name TEXT, s_artist TEXT, picture_path TEXT)");
            db.execSQL("CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, bands TEXT,"
                    + " bass INTEGER, virtualizer INTEGER)");
            // Creates the favourites row with id FAVOURITE_ID and sort 0, so it comes before
            // playlists that createPlaylist makes later, whose sorts start at 1.
            db.execSQL("INSERT INTO playlist VALUES (?, ?, 0)",
                    new Object[]{FAVOURITE_ID, context.getString(R.string.ui_favourites)});
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
