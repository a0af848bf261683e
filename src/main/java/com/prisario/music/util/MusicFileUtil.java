/*
 * Removes a song's file, then its MediaStore row by path.
 */
package com.prisario.music.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deleting song files.
 */
public final class MusicFileUtil {

    /** Deletes the file and its MediaStore row: 1 deleted (or already gone), 2 failed (the file stays). */
    public static int deleteFile(Context context, String path) {
        File file = new File(path);
        // A missing file counts as deleted. Only a failed delete returns 2, and it does so before
        // MediaStore is touched.
        if (file.exists() && !file.delete())
            return 2;
        // MediaStore errors are printed and ignored; the result stays 1.
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
