package com.prisario.music.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads the device's audio (MediaStore, or the files on external storage when there is no
 * MediaStore) into musictbl: new songs are added, known paths keep their rows, rows whose path is
 * gone are dropped. Shows the progress and, at the end, the number of songs found.
 */
public final class ScanMusicActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PERMISSION = 1;
    private static final int BATCH = 50;
    private static final String UNKNOWN = "<unknown>";
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".flac", ".ogg", ".oga",
            ".opus", ".wav", ".wma", ".amr", ".mid", ".ape"};

    private ProgressBar progressBar;
    private TextView countView;
    private TextView pathView;
    private Button button;
    private boolean started;
    private volatile boolean scanning;
    private volatile boolean cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        View titleLayout = findViewById(R.id.scanner_title_layout);
        titleLayout.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
        setActionBarHeight(titleLayout);
        findViewById(R.id.scanner_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.scanner_progress);
        countView = (TextView) findViewById(R.id.scanner_count);
        pathView = (TextView) findViewById(R.id.scanner_path);
        button = (Button) findViewById(R.id.scanner_button);
        button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            startScanIfAllowed();
        }
    }

    private String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void startScanIfAllowed() {
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED) {
            countView.setText(R.string.scanner_permission);
            requestPermissions(new String[]{readPermission()}, REQUEST_PERMISSION);
            return;
        }
        startScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startScan();
        else
            showFinished(getString(R.string.scanner_permission_denied));
    }

    private void startScan() {
        scanning = true;
        cancelled = false;
        progressBar.setIndeterminate(true);
        countView.setText(getString(R.string.scanner_count, 0));
        pathView.setText("");
        button.setText(R.string.scanner_stop);
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(getApplicationContext());
            }
        }, "music-scan").start();
    }

    /** Stops a running scan (what was read so far is kept) and closes the screen. */
    public void stopScan() {
        cancelled = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        if (scanning)
            ConfirmDialogFragment.newInstance(2).show(getSupportFragmentManager(), null);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scanner_back || scanning)
            onBackPressed();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }

    private void showFinished(String text) {
        scanning = false;
        progressBar.setIndeterminate(false);
        progressBar.setMax(1);
        progressBar.setProgress(1);
        countView.setText(text);
        pathView.setText("");
        button.setText(R.string.scanner_done);
    }

    private void postProgress(final int done, final int total, final int found, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                if (total > 0) {
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(total);
                    progressBar.setProgress(done);
                }
                countView.setText(getString(R.string.scanner_count, found));
                pathView.setText(path);
            }
        });
    }

    private void postFinished(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    showFinished(text);
            }
        });
    }

    /** Runs on the worker thread. */
    private void scan(Context context) {
        ConfigManager manager = ConfigManager.getInstance();
        Map<String, Integer> known = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = manager.getDatabase().rawQuery("SELECT path, _id FROM musictbl", null);
            while (cursor.moveToNext())
                known.put(cursor.getString(0), cursor.getInt(1));
        } finally {
            manager.close(cursor);
        }

        Set<String> seen = new HashSet<>();
        boolean complete;
        try {
            Cursor media = null;
            try {
                media = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, null);
                if (media != null)
                    complete = readMediaStore(context, media, manager, known, seen);
                else
                    complete = readFiles(manager, known, seen);
            } finally {
                manager.close(media);
            }
        } catch (SecurityException e) {
            scanning = false;
            postFinished(getString(R.string.scanner_permission_denied));
            return;
        }

        if (complete && !cancelled) {
            for (Map.Entry<String, Integer> entry : known.entrySet()) {
                if (!seen.contains(entry.getKey()))
                    manager.deleteMusic(entry.getValue());
            }
        }
        scanning = false;
        MusicPlayService.notifyDataChanged(context);
        postFinished(getString(R.string.scanner_finished, seen.size()));
    }

    private boolean readMediaStore(Context context, Cursor media, ConfigManager manager,
            Map<String, Integer> known, Set<String> seen) {
        int total = media.getCount();
        int idIndex = media.getColumnIndex(MediaStore.Audio.Media._ID);
        int musicIndex = media.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
        int genreIndex = media.getColumnIndex("genre");
        List<ContentValues> batch = new ArrayList<>();
        int done = 0;
        while (media.moveToNext()) {
            if (cancelled) {
                write(manager, batch, known);
                return false;
            }
            done++;
            String path = getString(media, MediaStore.Audio.Media.DATA);
            if (path == null || path.isEmpty() || seen.contains(path))
                continue;
            if (musicIndex >= 0 && !media.isNull(musicIndex) && media.getInt(musicIndex) == 0)
                continue;
            long mediaId = idIndex >= 0 ? media.getLong(idIndex) : 0;
            String genre = genreIndex >= 0 ? media.getString(genreIndex) : readGenre(context, mediaId);
            long added = getLong(media, MediaStore.Audio.Media.DATE_ADDED) * 1000L;
            batch.add(songValues(mediaId, getString(media, MediaStore.Audio.Media.TITLE),
                    getString(media, MediaStore.Audio.Media.ARTIST), getString(media, MediaStore.Audio.Media.ALBUM),
                    path, (int) getLong(media, MediaStore.Audio.Media.DURATION), added,
                    (int) getLong(media, MediaStore.Audio.Media.YEAR), genre));
            seen.add(path);
            if (batch.size() >= BATCH)
                write(manager, batch, known);
            if (done % 10 == 0 || done == total)
                postProgress(done, total, seen.size(), path);
        }
        write(manager, batch, known);
        return true;
    }

    private String readGenre(Context context, long mediaId) {
        if (mediaId <= 0)
            return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) mediaId),
                    new String[]{MediaStore.Audio.Genres.NAME}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Without a MediaStore: walks external storage for audio files. */
    private boolean readFiles(ConfigManager manager, Map<String, Integer> known, Set<String> seen) {
        List<File> files = new ArrayList<>();
        collectAudioFiles(Environment.getExternalStorageDirectory(), files);
        if (cancelled)
            return false;
        List<ContentValues> batch = new ArrayList<>();
        int done = 0;
        for (File file : files) {
            if (cancelled) {
                write(manager, batch, known);
                return false;
            }
            done++;
            String path = file.getAbsolutePath();
            if (!seen.add(path))
                continue;
            batch.add(fileValues(file));
            if (batch.size() >= BATCH)
                write(manager, batch, known);
            if (done % 10 == 0 || done == files.size())
                postProgress(done, files.size(), seen.size(), path);
        }
        write(manager, batch, known);
        return true;
    }

    private void collectAudioFiles(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            if (cancelled)
                return;
            if (child.getName().startsWith("."))
                continue;
            if (child.isDirectory()) {
                collectAudioFiles(child, out);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String extension : AUDIO_EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        out.add(child);
                        break;
                    }
                }
            }
        }
    }

    private static ContentValues fileValues(File file) {
        String title = null, artist = null, album = null, genre = null;
        int duration = 0, year = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            year = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
        } catch (RuntimeException e) {
            // unreadable tags: the file name stands in for the title
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long added = file.lastModified();
        return songValues(0, title, artist, album, file.getAbsolutePath(), duration, added, year, genre);
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static ContentValues songValues(long mediaId, String title, String artist, String album,
            String path, int duration, long date, int year, String genre) {
        File file = new File(path);
        if (title == null || title.trim().isEmpty()) {
            title = file.getName();
            int dot = title.lastIndexOf('.');
            if (dot > 0)
                title = title.substring(0, dot);
        }
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        values.put("title", title);
        values.put("artist", orUnknown(artist));
        values.put("album", orUnknown(album));
        values.put("path", path);
        values.put("folder_path", file.getParent() == null ? "" : file.getParent());
        values.put("genre", orUnknown(genre));
        values.put("duration", duration);
        values.put("date", date > 0 ? date : System.currentTimeMillis());
        values.put("year", year);
        return values;
    }

    private static String orUnknown(String s) {
        return s == null || s.trim().isEmpty() ? UNKNOWN : s;
    }

    /** Inserts the new songs; a known path keeps its row (id, play record, playlists) and gets the new tags. */
    private static void write(ConfigManager manager, List<ContentValues> batch, Map<String, Integer> known) {
        if (batch.isEmpty())
            return;
        SQLiteDatabase db = manager.getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : batch) {
                Integer id = known.get(values.getAsString("path"));
                if (id == null) {
                    db.insert("musictbl", null, values);
                } else {
                    values.remove("date");
                    db.update("musictbl", values, "_id = ?", new String[]{String.valueOf(id)});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        batch.clear();
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }
}
