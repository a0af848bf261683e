package com.prisario.music.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prisario.music.model.data.ConfigManager;

import java.io.File;

/**
 * Checks on names and paths, and setting a song as the ringtone.
 */
public final class PathUtil {

    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    private PathUtil() {
    }

    /** True for null and for text of only white space. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when the name is empty or holds a character a file or playlist name cannot hold. */
    public static boolean isInvalidName(String name) {
        if (isEmpty(name) || name.length() > 255)
            return true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || INVALID_NAME_CHARS.indexOf(c) >= 0)
                return true;
        }
        return false;
    }

    /**
     * Makes the song the phone's default ringtone. Without the right to change system settings the
     * screen that grants it is opened and false returned.
     */
    public static boolean setAsRingtone(Context context, int musicId) {
        Uri uri = getMediaUri(context, musicId);
        if (uri == null)
            return false;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, 1);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            return true;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The song's MediaStore uri; its file uri when MediaStore has no row for it. */
    private static Uri getMediaUri(Context context, int musicId) {
        ConfigManager manager = ConfigManager.getInstance();
        long mediaId = 0;
        String path = null;
        Cursor cursor = null;
        try {
            cursor = manager.getDatabase().rawQuery("SELECT media_id, path FROM musictbl WHERE _id = ?",
                    new String[]{String.valueOf(musicId)});
            if (cursor.moveToFirst()) {
                mediaId = cursor.getLong(0);
                path = cursor.getString(1);
            }
        } finally {
            manager.close(cursor);
        }
        if (path == null)
            return null;
        if (mediaId <= 0) {
            Cursor media = null;
            try {
                media = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                        new String[]{path}, null);
                if (media != null && media.moveToFirst())
                    mediaId = media.getLong(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                manager.close(media);
            }
        }
        if (mediaId > 0)
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
        return Uri.fromFile(new File(path));
    }
}
