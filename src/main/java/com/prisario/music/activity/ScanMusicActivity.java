/*
 * Scans the device's audio on a background thread after the audio read permission is granted. All
 * rows go into musictbl inside one transaction, with progress posted to the UI after each song.
 * The scanning flag makes back ask for confirmation. The cancelled flag, set by stopScan or
 * onDestroy, ends the loop early and skips removing missing rows. When the scan ends, the service
 * is told that the data changed.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the device's audio from MediaStore into musictbl: new songs are added, known paths keep
 * their rows, and after a full scan the rows whose song is gone are dropped.
 */
public final class ScanMusicActivity extends BaseActivity {

    /**
     * READ_MEDIA_AUDIO from Android 13 onward, READ_EXTERNAL_STORAGE before that.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO
            : Manifest.permission.READ_EXTERNAL_STORAGE;

    private ProgressBar progressBar;
    private TextView countView;
    /**
     * Both flags are volatile because the UI thread writes them and the scan thread reads them.
     */
    private volatile boolean scanning;
    private volatile boolean cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        TextView title = (TextView) findViewById(R.id.scanner_title);
        title.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
        setActionBarHeight(title);
        progressBar = (ProgressBar) findViewById(R.id.scanner_progress);
        countView = (TextView) findViewById(R.id.scanner_count);
        countView.setTextColor(MyApplication.instance.skin.getTextColor());
        if (checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED)
            startScan();
        else
            requestPermissions(new String[]{PERMISSION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as an interrupted request, counts as a denial and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startScan();
        else
            finish();
    }

    private void startScan() {
        // Set before the thread starts, so back pressed during startup already asks for
        // confirmation.
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "music-scan").start();
    }

    /** Stops a running scan (what was read so far is kept) and closes the screen. */
    public void stopScan() {
        // The loop notices the flag at its next row, and the rows read so far are still committed.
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
    protected void onDestroy() {
        // Leaving the screen in any way stops the loop as well.
        cancelled = true;
        super.onDestroy();
    }

    private void scan() {
        SQLiteDatabase db = ConfigManager.getInstance().getDatabase();
        final Set<String> seen = new HashSet<>();
        // Only rows that MediaStore marks as music are read.
        try (Cursor media = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            final int total = media.getCount();
            // One transaction covers every insert and delete, so the changes are committed
            // together.
            db.beginTransaction();
            try {
                while (!cancelled && media.moveToNext()) {
                    String path = text(media, MediaStore.Audio.Media.DATA);
                    String title = text(media, MediaStore.Audio.Media.TITLE);
                    File file = new File(path);
                    ContentValues values = new ContentValues();
                    // Without a title, the file name is used minus its last extension; for
                    // example, "a.b.mp3" becomes "a.b".
                    values.put("title", title != null ? title : file.getName().replaceFirst("\\.[^.]*$", ""));
                    values.put("artist", text(media, MediaStore.Audio.Media.ARTIST));
                    values.put("album", text(media, MediaStore.Audio.Media.ALBUM));
                    // text returns null when the cursor has no "genre" column, so the value is
                    // stored as null.
                    values.put("genre", text(media, "genre"));
                    values.put("path", path);
                    values.put("folder_path", file.getParent());
                    values.put("duration", text(media, MediaStore.Audio.Media.DURATION));
                    // DATE_ADDED is multiplied by 1000 before storing; for example, 1500 becomes
                    // 1500000.
                    values.put("date", Long.parseLong(text(media, MediaStore.Audio.Media.DATE_ADDED)) * 1000L);
                    values.put("year", text(media, MediaStore.Audio.Media.YEAR));
                    // An insert that conflicts with a table constraint is skipped, and the
                    // existing row stays unchanged.
                    db.insertWithOnConflict("musictbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    // seen is both the progress count and the set of paths kept; a repeated path
                    // counts once.
                    seen.add(path);
                    // During a long scan, this lets other threads reach the database between rows
                    // by committing and reopening the transaction.
                    db.yieldIfContendedSafely();
                    // Copied into a final local so that the posted runnable shows this row's
                    // count.
                    final int done = seen.size();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setMax(total);
                            progressBar.setProgress(done);
                            countView.setText(getString(R.string.scanner_count, done));
                        }
                    });
                }
                // Missing songs are removed only after a full scan, since an early stop would
                // otherwise drop songs that were never read.
                if (!cancelled) {
                    try (Cursor known = db.rawQuery("SELECT _id, path FROM musictbl", null)) {
                        while (known.moveToNext())
                            if (!seen.contains(known.getString(1)))
                                ConfigManager.getInstance().deleteMusic(known.getInt(0));
                    }
                }
                // Marked successful even when cancelled, so the rows read so far are committed.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // Cleared even when the scan throws, so back works normally afterward.
            scanning = false;
        }
        MusicPlayService.notifyDataChanged(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countView.setText(getString(R.string.scanner_finished, seen.size()));
            }
        });
    }

    /**
     * Returns null when the column is missing from the cursor.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
