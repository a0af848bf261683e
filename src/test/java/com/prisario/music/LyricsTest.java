/*
 * Robolectric tests for lyrics: the lyric view that follows playback, the full-screen setting,
 * searching for and linking a .lrc file, and the desktop lyric service. song() seeds a song
 * through Host and may write a .lrc next to the song's .mp3 path, which is never created.
 * playScreen() starts playback through MusicPlayService and then builds the play activity.
 * lyrics() finds the lyric view on the page whose "music" argument is that song. Time moves only
 * through the main looper's idleFor, and the current lyric line is read from the view's content
 * description.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetProvider;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    private static Music song(String title, String lrc) throws Exception {
        int id = Host.addSong(title, "A", "X", "Pop", 60000, 1);
        // The .lrc is written next to where the .mp3 would be, under "X" in the app's external
        // files directory.
        String path = app().getExternalFilesDir(null) + "/X/" + title;
        if (lrc != null)
            write(path + ".lrc", lrc);
        return new Music(id, title, "A", "X", path + ".mp3", 60000, 1);
    }

    private static void write(String path, String text) throws Exception {
        // Creates missing parent directories so the write can't fail on a fresh path.
        new File(path).getParentFile().mkdirs();
        Files.write(Paths.get(path), text.getBytes());
    }

    private static MyApplication app() {
        return MyApplication.instance;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MusicPlayActivity playScreen(Music music) {
        // Playback is started and delivered before the activity is built, so the screen opens on a
        // song that is already current.
        MusicPlayService.play(app(), MusicSetProvider.getAllMusicSet(app()), music);
        Host.deliver();
        return Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
    }

    private static LrcView lyrics(MusicPlayActivity activity, Music music) {
        // Runs pending fragment transactions so the pager's pages exist before they are searched.
        idle(0);
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.play_content_container).getChildFragmentManager().getFragments())
            if (music.equals(page.getArguments().getSerializable("music")))
                return page.getView().findViewById(R.id.music_play_lrc);
        // Null when no page holds the song.
        return null;
    }

    @Test
    public void pagesShowTheirSongsLyricsFollowingPlayback() throws Exception {
        // The "[ti:A]" tag line has no time. "one" is at 0.5 s, "two" at 2 s and 6.2 s, and
        // "three" at 3 s. Stepping 2.5 s reads "two" at 2.5 s, "three" at 5 s, and "two" again at
        // 7.5 s from its second stamp.
        Music alpha = song("Mr. Alpha", "[ti:A]\n[00:00.50]one\n[00:02][00:06.2]two\n[00:03.000]three\n");
        Music beta = song("Beta", null);
        AppSettings.getInstance().setLrcFullScreen(true);
        MusicPlayActivity activity = playScreen(alpha);
        LrcView view = lyrics(activity, alpha);
        assertNull(view.getContentDescription());
        Set<Integer> colors = new HashSet<>();
        // This canvas draws nothing and only records the paint colour of each text line.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                colors.add(paint.getColor());
            }
        };
        for (String line : new String[] { "two", "three", "two" }) {
            idle(2500);
            assertEquals(line, view.getContentDescription());
            view.draw(canvas);
        }
        SkinConfig skin = app().skin;
        // Exactly two colours are used: the theme colour and the secondary text colour.
        assertEquals(Set.of(skin.themeColor, skin.getSecondaryTextColor()), colors);
        MusicPlayService.sendAction(activity, "music_action_next");
        Host.deliver();
        idle(2500);
        // Beta has no lyric file, so its page keeps no line.
        assertNull(lyrics(activity, beta).getContentDescription());
    }

    @Test
    public void fullScreenSettingSwitchesTheStyleAndIsKept() throws Exception {
        Music alpha = song("Alpha", null);
        // Each click flips the setting: the first turns it on and shows the search button, the
        // second hides it. A new play screen is built each time, so the stored value is read
        // again.
        View check = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_lrc_full_screen);
        for (int search : new int[] { View.VISIBLE, View.GONE }) {
            check.performClick();
            assertEquals(search, playScreen(alpha).findViewById(R.id.play_lrc_search).getVisibility());
        }
    }

    @Test
    public void searchLinksThePickedFileAndShowsIt() throws Exception {
        Music gamma = song("Gamma", "[00:00.00]beside\n");
        // Only "A - gamma.lrc" (artist - title, in lower case) should be found; "other.lrc" in the
        // same folder must not be.
        String root = Environment.getExternalStorageDirectory() + "/L/", found = root + "A - gamma.lrc";
        write(found, "[00:00]found\n");
        write(root + "other.lrc", "[00:00]other\n");
        AppSettings.getInstance().setLrcFullScreen(true);
        MusicPlayActivity activity = playScreen(gamma);
        assertEquals("beside", lyrics(activity, gamma).getContentDescription());
        ListView list = search(activity);
        assertEquals(found, list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        // The picked file replaces the lyrics found beside the song, so "beside" becomes "found".
        assertEquals("found", lyrics(activity, gamma).getContentDescription());
    }

    /** Taps Find lyrics where it shows and waits for the one file found. */
    private static ListView search(MusicPlayActivity activity) throws Exception {
        // Down and up touches are sent at the centre of the view's window position, not a
        // performClick.
        View search = activity.findViewById(R.id.play_lrc_search);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f, 0));
        idle(0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lrc_search_list);
        // Real 20 ms sleeps between looper runs, up to 100 times, until the dialog's list has an
        // entry.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(1, list.getCount());
        return list;
    }

    @Test
    public void searchForAFileWithoutExtensionMatchesItsWholeName() throws Exception {
        Music delta = song("Delta", null);
        // The stored path loses its extension; the media info lets the player accept that path.
        String path = delta.getPath().replace(".mp3", "");
        ContentValues values = new ContentValues();
        values.put("path", path);
        ConfigManager.getInstance().getDatabase().update("musictbl", values, "_id = ?", new String[] { "" + delta.getId() });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        write(Environment.getExternalStorageDirectory() + "/L/other.lrc", "[00:00]other\n");
        write(Environment.getExternalStorageDirectory() + "/L/delta.lrc", "[00:00]delta\n");
        AppSettings.getInstance().setLrcFullScreen(true);
        // The name "Delta" without an extension matches "delta.lrc" and not "other.lrc".
        assertTrue(search(playScreen(delta)).getItemAtPosition(0).toString().endsWith("delta.lrc"));
    }

    private static void assertDesk(Intent intent) {
        assertEquals(DeskLrcService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void deskLyricsToggleShowsTheLineWhileMusicPlays() throws Exception {
        // Overlay permission is granted so the desktop lyric window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        Music alpha = song("Alpha", "[00:00.00]desk line\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu).performClick();
        idle(0);
        main.findViewById(R.id.menu_desk_lrc_image).performClick();
        // The first tap already leads to a stop request for DeskLrcService; it is started only
        // once MusicPlayService handles a play command.
        assertDesk(shadowOf(app()).getNextStoppedService());
        MusicPlayService.play(main, MusicSetProvider.getAllMusicSet(app()), alpha);
        // Robolectric queues started services without running them, so MusicPlayService is built
        // from its queued intent and its start command is run by hand.
        Robolectric.buildService(MusicPlayService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Intent intent = shadowOf(app()).getNextStartedService();
        assertDesk(intent);
        DeskLrcService desk = Robolectric.buildService(DeskLrcService.class, intent).create().get();
        // The lyric line is the first TextView among the views DeskLrcService added to its window
        // manager.
        View line = ((ShadowWindowManagerImpl) Shadow.extract(desk.getSystemService(DeskLrcService.WINDOW_SERVICE))).getViews().stream().filter(TextView.class::isInstance).findFirst().get();
        assertEquals("desk line", ((TextView) line).getText().toString());
        main.findViewById(R.id.menu_desk_lrc_image).performClick();
        assertDesk(shadowOf(app()).getNextStoppedService());
        // The second tap stops the service and stores the setting as off.
        assertFalse(AppSettings.getInstance().isDeskLrcEnabled());
    }
}
