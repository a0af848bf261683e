package com.prisario.music.model.artwork;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;

import java.io.File;
import java.io.Serializable;

/**
 * Names the song or set whose picture is chosen, and keeps that choice in the album_picture table.
 * A song (type 0) is found by its id; a set (type 1) by its kind or playlist id (s_id), its name
 * (s_name) and, for an artist, the artist (s_artist). picture_path is the picture file.
 */
public final class ArtworkRequest implements Serializable {
	public static final int TYPE_MUSIC = 0;
	public static final int TYPE_SET = 1;

	private static final String TABLE = "album_picture";

	public final int type;
	public final int id;
	public String name;
	public String artist;
	public String album;

	public ArtworkRequest(int type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.artist = "";
		this.album = "";
	}

	public static ArtworkRequest forMusic(Music music) {
		ArtworkRequest request = new ArtworkRequest(TYPE_MUSIC, music.getId(), "");
		request.album = music.getAlbum();
		request.artist = music.getArtist();
		return request;
	}

	/**
	 * The key the set menu saves under: artists by artist, folders by the folder's own name, other
	 * sets by their name.
	 */
	public static ArtworkRequest forSet(MusicSet set) {
		ArtworkRequest request = new ArtworkRequest(TYPE_SET, set.getId(), set.getName());
		if (set.getId() == -4) {
			request.name = "";
			request.artist = set.getName();
		} else if (set.getId() == -6) {
			request.name = new File(set.getName()).getName();
		}
		return request;
	}

	/** Where chosen pictures are copied; only files in here are deleted when replaced. */
	public static File pictureDir(Context context) {
		File dir = new File(context.getFilesDir(), "artwork");
		dir.mkdirs();
		return dir;
	}

	private static void deletePicture(String path) {
		File file = new File(path);
		if (pictureDir(MyApplication.instance).equals(file.getParentFile()))
			file.delete();
	}

	private String where() {
		return type == TYPE_MUSIC ? "s_type = ? AND s_id = ?"
				: "s_type = ? AND s_id = ? AND s_name = ? AND s_artist = ?";
	}

	private String[] whereArgs() {
		if (type == TYPE_MUSIC)
			return new String[] { String.valueOf(type), String.valueOf(id) };
		return new String[] { String.valueOf(type), String.valueOf(id), nonNull(name), nonNull(artist) };
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static SQLiteDatabase database() {
		return ConfigManager.getInstance().getDatabase();
	}

	/** The chosen picture's file, or null when the default picture is shown. */
	public String getPicturePath() {
		Cursor cursor = null;
		try {
			cursor = database().query(TABLE, new String[] { "picture_path" }, where(), whereArgs(), null, null, null);
			if (cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ConfigManager.getInstance().close(cursor);
		}
		return null;
	}

	/** Keeps picturePath as the chosen picture, replacing (and deleting) any earlier one. */
	public boolean save(String picturePath) {
		String old = getPicturePath();
		try {
			SQLiteDatabase db = database();
			db.delete(TABLE, where(), whereArgs());
			ContentValues values = new ContentValues();
			values.put("s_id", id);
			values.put("s_name", nonNull(name));
			values.put("s_artist", nonNull(artist));
			values.put("s_type", type);
			values.put("picture_path", picturePath);
			if (db.insert(TABLE, null, values) == -1)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (old != null && !old.equals(picturePath))
			deletePicture(old);
		return true;
	}

	/** Restores the default picture: the row goes, and with it the copied picture file. */
	public boolean clear() {
		String old = getPicturePath();
		int rows = 0;
		try {
			rows = database().delete(TABLE, where(), whereArgs());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (old != null)
			deletePicture(old);
		return rows > 0;
	}
}
