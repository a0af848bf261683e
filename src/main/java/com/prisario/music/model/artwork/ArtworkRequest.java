/*
 * A key into album_picture built from a song or a set, with query, save and clear all sharing one
 * where clause and its arguments. Type 0 matches on id alone; type 1 also matches name and artist,
 * with null turned into empty so that stored rows and queries agree. save clears first, so while
 * only save writes, at most one row exists per key.
 */
package com.prisario.music.model.artwork;

import android.content.ContentValues;
import android.database.Cursor;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;

import java.io.File;
import java.io.Serializable;

/**
 * Names the song (type 0, by id) or set (type 1, by kind or playlist id, name and artist) whose
 * picture is chosen, and keeps that choice in the album_picture table.
 */
public final class ArtworkRequest implements Serializable {
	public final int type;
	public final int id;
	public String name;
	public String artist = "";
	public String album = "";

	public ArtworkRequest(int type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public static ArtworkRequest forMusic(Music music) {
		ArtworkRequest request = new ArtworkRequest(0, music.getId(), "");
		request.album = music.getAlbum();
		request.artist = music.getArtist();
		return request;
	}

	/** The key the set menu saves under: artists by artist, folders by the folder's own name. */
	public static ArtworkRequest forSet(MusicSet set) {
		ArtworkRequest request = new ArtworkRequest(1, set.getId(), set.getName());
		// Artists keep their name in artist and an empty name; folder sets keep only the last path
		// segment, so a set named /sdcard/Music/Rock is keyed as Rock.
		if (set.getId() == -4) {
			request.name = "";
			request.artist = set.getName();
		} else if (set.getId() == -6) {
			request.name = new File(set.getName()).getName();
		}
		return request;
	}

	private String where() {
		// s_type and the column names match the album_picture table that ConfigManager creates.
		return type == 0 ? "s_type = 0 AND s_id = ?" : "s_type = 1 AND s_id = ? AND s_name = ? AND s_artist = ?";
	}

	private String[] whereArgs() {
		return type == 0 ? new String[] { String.valueOf(id) }
				: new String[] { String.valueOf(id), nonNull(name), nonNull(artist) };
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** The chosen picture's file, or null when the default picture is shown. */
	public String getPicturePath() {
		Cursor cursor = ConfigManager.getInstance().getDatabase().query("album_picture",
				new String[] { "picture_path" }, where(), whereArgs(), null, null, null);
		try {
			// If several rows share the key, only the first match is read.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Keeps picturePath as the chosen picture, replacing any earlier one. */
	public void save(String picturePath) {
		clear();
		ContentValues values = new ContentValues();
		values.put("s_id", id);
		values.put("s_name", nonNull(name));
		values.put("s_artist", nonNull(artist));
		values.put("s_type", type);
		values.put("picture_path", picturePath);
		ConfigManager.getInstance().getDatabase().insert("album_picture", null, values);
	}

	/** Restores the default picture: the row goes, and with it the copied picture file. */
	public void clear() {
		String old = getPicturePath();
		// The boolean result of delete is ignored, and the row is removed either way.
		if (old != null)
			new File(old).delete();
		ConfigManager.getInstance().getDatabase().delete("album_picture", where(), whereArgs());
	}
}
