package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.popup.LrcSearchDialog;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.MusicSetProvider;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    private static Music song(String title, String lrc) throws Exception {
        Host.addSong(title, "A", "X", "Pop", 60000, 1);
        Music music = ConfigManager.getInstance().getAllMusics().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
        if (lrc != null)
            write(music.getPath().replace(".mp3", ".lrc"), lrc);
        return music;
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(path)) {
            out.write(text);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MusicPlayActivity playScreen(Music music) {
        MusicPlayService.play(MyApplication.instance, MusicSetProvider.getAllMusicSet(MyApplication.instance), music);
        Host.deliver();
        return Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
    }

    /** The lyrics view on the page of the song. */
    private static LrcView lyrics(MusicPlayActivity activity, Music music) {
        idle(0);
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("content").getChildFragmentManager().getFragments())
            if (music.equals(page.getArguments().getSerializable("music")))
                return page.getView().findViewById(R.id.music_play_lrc);
        return null;
    }

    @Test
    public void eachPageShowsItsSongsLyricsFollowingPlayback() throws Exception {
        Music alpha = song("Alpha", "[ti:Alpha]\n[00:00.50]one\n[00:02.00][00:06.00]two\n[00:03.00]three\n");
        Music beta = song("Beta", null);
        MusicPlayActivity activity = playScreen(alpha);
        LrcView view = lyrics(activity, alpha);
        assertNull(view.getContentDescription());
        for (String line : new String[] { "two", "three", "two" }) {
            idle(2500);
            assertEquals(line, view.getContentDescription());
        }
        MusicPlayService.sendAction(MyApplication.instance, MusicPlayService.ACTION_NEXT);
        Host.deliver();
        idle(2500);
        assertNull(lyrics(activity, beta).getContentDescription());
    }

    @Test
    public void fullScreenSettingSwitchesTheStyleAndIsKept() throws Exception {
        Music alpha = song("Alpha", null);
        CheckBox check = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_lrc_full_screen);
        for (boolean fullScreen : new boolean[] { true, false }) {
            check.performClick();
            CheckBox kept = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_lrc_full_screen);
            assertEquals(fullScreen, kept.isChecked());
            View search = playScreen(alpha).findViewById(R.id.play_lrc_search);
            assertEquals(fullScreen ? View.VISIBLE : View.GONE, search.getVisibility());
        }
    }

    @Test
    public void searchLinksThePickedFileAndShowsIt() throws Exception {
        Music gamma = song("Gamma", "[00:00.00]beside\n");
        String found = Environment.getExternalStorageDirectory() + "/Lyrics/A - gamma.lrc";
        write(found, "[00:00.00]found\n");
        write(Environment.getExternalStorageDirectory() + "/Lyrics/other.lrc", "[00:00.00]other\n");
        AppSettings.getInstance().setLrcFullScreen(true);
        MusicPlayActivity activity = playScreen(gamma);
        LrcView view = lyrics(activity, gamma);
        assertEquals("beside", view.getContentDescription());
        activity.findViewById(R.id.play_lrc_search).performClick();
        idle(0);
        LrcSearchDialog dialog = (LrcSearchDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LrcSearchDialog).findFirst().get();
        ListView list = dialog.getView().findViewById(R.id.lrc_search_list);
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(1, list.getCount());
        assertEquals(found, list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals("found", lyrics(activity, gamma).getContentDescription());
    }

    private static String deskLine(DeskLrcService desk) {
        Object windowManager = desk.getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
            if (view instanceof TextView)
                return ((TextView) view).getText().toString();
        return null;
    }

    private static void assertStopped() {
        assertEquals(DeskLrcService.class.getName(), shadowOf(MyApplication.instance).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deskLyricsToggleShowsTheLineWhileMusicPlays() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Music alpha = song("Alpha", "[00:00.00]desk line\n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu).performClick();
        idle(0);
        main.findViewById(R.id.menu_desk_lrc_image).performClick();
        assertStopped();
        MusicPlayService.play(main, MusicSetProvider.getAllMusicSet(main), alpha);
        ServiceController<DeskLrcService> desk = null;
        Intent intent;
        while ((intent = shadowOf(MyApplication.instance).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DeskLrcService.class.getName()))
                desk = Robolectric.buildService(DeskLrcService.class, intent).create();
            else
                Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1);
            idle(0);
        }
        assertEquals("desk line", deskLine(desk.get()));
        assertTrue(AppSettings.getInstance().isDeskLrcEnabled());
        main.findViewById(R.id.menu_desk_lrc_image).performClick();
        assertStopped();
        assertTrue(!AppSettings.getInstance().isDeskLrcEnabled());
        assertNull(deskLine(desk.destroy().get()));
    }
}
