/*
 * String checks for names, plus a ringtone helper that goes from the app's song id to its stored
 * path and then to the MediaStore entry.
 */
package com.prisario.music.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prisario.music.model.data.ConfigManager;

/**
 * Checks on names, and setting a song as the ringtone.
 */
public final class PathUtil {

    /** True for null and for text of only white space. */
    public static boolean isEmpty(String s) {
        // Trimmed first, so "  " counts as empty.
        return s == null || s.trim().isEmpty();
    }

    /** True when the name is empty or holds a character a file name cannot hold. */
    public static boolean isInvalidName(String name) {
        // Rejects backslash, slash, colon, star, question mark, double quote, angle brackets, pipe
        // and control characters; for example, "a/b" is invalid and "My Song" is not.
        return isEmpty(name) || name.matches(".*[\\\\/:*?\"<>|\\p{Cntrl}].*");
    }

    /**
     * Makes the song (its MediaStore row) the default ringtone. Without the right to change system
     * settings the screen that grants it is opened and false returned.
     */
    public static boolean setAsRingtone(Context context, int musicId) {
        // Both cursors are closed by try-with-resources. The first finds the song's path in
        // musictbl; the second finds the MediaStore id whose DATA equals that path.
        try (Cursor cursor = ConfigManager.getInstance().getDatabase().rawQuery(
                "SELECT path FROM musictbl WHERE _id = ?", new String[]{String.valueOf(musicId)});
             Cursor media = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                     new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                     new String[]{cursor.moveToFirst() ? cursor.getString(0) : ""}, null)) {
            // With no MediaStore row the method returns false and the ringtone is unchanged.
            if (media == null || !media.moveToFirst())
                return false;
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media.getLong(0)));
            return true;
        } catch (SecurityException e) {
            // Setting the ringtone throws SecurityException without the write-settings right. The
            // grant screen for this package then opens in a new task, since the context may not be
            // an activity.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return false;
        }
    }
}
