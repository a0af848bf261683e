/*
 * Test helpers that play the device's side of the app. deliver hands each recorded service start
 * to a freshly built MusicPlayService. addSong creates an empty file, registers its duration with
 * ShadowMediaPlayer and inserts a matching library row. Tests call deliver after each interaction
 * so that commands sent by the screens actually run.
 */
package com.prisario.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The host's part in the tests: songs made on storage and in the library, and service intents delivered. */
public final class Host {

    private Host() {
    }

    /** Runs every recorded startService intent through MusicPlayService, then the main looper. */
    public static void deliver() {
        ShadowApplication app = shadowOf(MyApplication.instance);
        // Idling first runs posted work that may itself start services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Each intent is taken once, and ones for other services are dropped; the looper is idled
        // after each because a command can start further services.
        while ((intent = app.getNextStartedService()) != null) {
            // Each intent gets a new service instance, created and then given start id 1.
            if (MusicPlayService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A song file on storage, known to the player, and its row in the library; returns its id. */
    public static int addSong(String title, String artist, String album, String genre, int durationMs, long date) {
        try {
            File dir = new File(MyApplication.instance.getExternalFilesDir(null), album);
            dir.mkdirs();
            File file = new File(dir, title + ".mp3");
            new FileOutputStream(file).close();
            // Registers the path so a player preparing it reports durationMs, with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("artist", artist);
            values.put("album", album);
            values.put("genre", genre);
            values.put("path", file.getPath());
            values.put("folder_path", dir.getPath());
            values.put("duration", durationMs);
            values.put("date", date);
            // insert returns the new row id, or -1 if the row was rejected, narrowed to int for
            // callers.
            return (int) ConfigManager.getInstance().getDatabase().insert("musictbl", null, values);
        } catch (Exception e) {
            // Checked I/O failures become unchecked, so tests need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
