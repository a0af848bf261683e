package com.prisario.music.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deleting song files.
 */
public final class MusicFileUtil {

    public static final int DELETED = 1;
    public static final int FAILED = 2;

    private MusicFileUtil() {
    }

    /** Deletes the file and its MediaStore row: DELETED, or FAILED when the file stays. */
    public static int deleteFile(Context context, String path) {
        if (PathUtil.isEmpty(path))
            return FAILED;
        File file = new File(path);
        if (file.exists() && !file.delete())
            return FAILED;
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DELETED;
    }
}
