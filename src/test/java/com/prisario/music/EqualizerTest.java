/*
 * Robolectric tests that drive the equalizer screen through its views and check the results on the
 * audio effect objects held by EqualizerEngine, which they read through reflection. Clicks and
 * list picks idle the main looper after each step so posted work finishes. Dialogs are found as
 * the latest AlertDialog. Outcomes are read from view texts, toasts and the shadowed effects.
 */
package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.audiofx.*;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.prisario.music.activity.*;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Preset;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.equalizer.EqualizerEngine;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @Test
    public void opensFromMorePlayScreenAndBothPopups() {
        // Each route is a tap sequence; assertOpened then consumes the activity start it recorded,
        // so the next check sees only its own launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_menu, R.id.menu_equalizer);
        assertOpened(main);
        tap(main, R.id.main_local_banner, R.id.music_more);
        // The more button opens a popup window, and the equalizer entry inside it is clicked
        // directly.
        tapPopup();
        assertOpened(main);
        tap(main, R.id.main_album_banner, R.id.album_more);
        tapPopup();
        assertOpened(main);
        Activity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        tap(play, R.id.music_play_control_equalizer);
        assertOpened(play);
    }

    @Test
    public void controlsChangeSessionAndAreKept() {
        ActivityEqualizer eq = open();
        // Turns the effects on, then drags the band bar at child 5, the bass bar and the
        // virtualizer bar to their right ends, and the volume bar to its left end.
        tap(eq, R.id.equalizer_switch);
        touch(((ViewGroup) eq.findViewById(R.id.equalizer_bands)).getChildAt(5), 1);
        touch(eq.findViewById(R.id.equalizer_bass), 1);
        touch(eq.findViewById(R.id.equalizer_virtualizer), 1);
        touch(eq.findViewById(R.id.equalizer_volume), 0);
        // After the band touch, band 0 reads 1500, the top of the range that open() set, and the
        // preset label switches to Custom.
        assertEquals(1500, band(0));
        assertEquals("Custom", preset(eq));
        assertEquals(0, eq.getSystemService(AudioManager.class).getStreamVolume(3));
        // A fresh application created on the same base context must restore the effects from
        // stored settings: all enabled, full strengths, and the band value kept in the engine's
        // current preset.
        MyApplication app = new MyApplication();
        shadowOf(app).callAttach(MyApplication.instance.getBaseContext());
        app.onCreate();
        assertTrue(fx("equalizer").getEnabled() && fx("bassBoost").getEnabled() && fx("virtualizer").getEnabled());
        assertEquals(1000, ((BassBoost) fx("bassBoost")).getRoundedStrength());
        assertEquals(1000, ((Virtualizer) fx("virtualizer")).getRoundedStrength());
        assertEquals(1500, EqualizerEngine.getInstance().getCurrentPreset().bands[0]);
    }

    @Test
    public void effectAndReverbPicksApplyResetIsFlat() {
        ActivityEqualizer eq = open();
        // Effect list entry 3 and reverb list entry 5 are checked by the labels and the effect
        // state they produce; reset must return both labels and band 4 to their defaults.
        tap(eq, R.id.equalizer_effect);
        pick(3);
        assertEquals("Folk", preset(eq));
        assertEquals(-100, band(4));
        tap(eq, R.id.equalizer_reverb_layout);
        pick(5);
        assertEquals("Large Hall", text(eq, R.id.equalizer_reverb_name));
        assertEquals(5, ((PresetReverb) fx("reverb")).getPreset());
        tap(eq, R.id.equalizer_reset);
        assertEquals("Normal", preset(eq));
        assertEquals("None", text(eq, R.id.equalizer_reverb_name));
        assertEquals(0, band(4));
    }

    @Test
    public void saveRefusesInvalidAndTakenNames() {
        ActivityEqualizer eq = open();
        // Each type call fills the latest dialog and presses OK, so a refused name must still
        // leave a dialog to type into.
        tap(eq, R.id.equalizer_save);
        type("a/b", R.string.equize_edit_input_error);
        type("rock", R.string.name_exist);
        type("Mine", R.string.equize_save_success);
        assertEquals("Mine", preset(eq));
        assertEquals("Mine", ConfigManager.getInstance().getUserPresets().get(0).name);
    }

    @Test
    public void editRenamesAndDeletesUserPresets() {
        // Starts with one stored user preset whose first band is 200, so renaming it can be told
        // apart from applying it.
        ConfigManager.getInstance().savePreset(new Preset("Mine", new int[]{200, 0, 0, 0, 0}));
        ActivityEqualizer eq = open();
        tap(eq, R.id.equalizer_edit);
        // pick(0, 0) clicks item 0 of the latest dialog list, idles, then clicks item 0 of
        // whichever dialog is latest after that.
        pick(0, 0);
        type("", R.string.equize_edit_input_error);
        type("Pop", R.string.name_exist);
        type("Ours", R.string.equize_edit_rename_success);
        // Renaming a preset that is not applied leaves the label and band 0 untouched.
        assertEquals("Normal 0", preset(eq) + " " + band(0));
        assertEquals("Ours", ConfigManager.getInstance().getUserPresets().get(0).name);
        tap(eq, R.id.equalizer_effect);
        // Effect entry 9 applies the user preset, as the later label "Us 200" shows; renaming it
        // while it is applied updates the label.
        pick(9);
        tap(eq, R.id.equalizer_edit);
        pick(0, 0);
        type("Us", R.string.equize_edit_rename_success);
        assertEquals("Us 200", preset(eq) + " " + band(0));
        tap(eq, R.id.equalizer_edit);
        // The second item of the following list deletes the preset; with the applied preset gone,
        // the label falls back to Custom.
        pick(0, 1);
        assertToast(R.string.equize_edit_delete_success);
        assertTrue(ConfigManager.getInstance().getUserPresets().isEmpty());
        assertEquals("Custom", preset(eq));
    }

    @Test
    public void helpShowsItsDialog() {
        ActivityEqualizer eq = open();
        tap(eq, R.id.equalizer_help);
        assertEquals(eq.getString(R.string.equize_failed_tip),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void visualizerDrawsThePlayingAudio() {
        // Reaches the Visualizer inside the play-control fragment's equalizer field and fires one
        // capture. The view is then laid out 255 by 100, and the end y of every line it draws is
        // recorded; exactly 255 lines ending at y 0 are expected.
        FragmentActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Object effect = ReflectionHelpers.getField(play.getSupportFragmentManager()
                .findFragmentById(R.id.play_control_container), "equalizer");
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.getField(effect, "visualizer"));
        visualizer.triggerDataCapture();
        View view = play.findViewById(R.id.music_play_visualizer);
        view.layout(0, 0, 255, 100);
        List<Float> ys = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                ys.add(y1);
            }
        });
        assertEquals(Collections.nCopies(255, 0F), ys);
    }

    static ActivityEqualizer open() {
        ((Equalizer) fx("equalizer")).setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        return Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
    }

    static AudioEffect fx(String name) {
        // Reads the named private field of the engine singleton, so renaming fields in
        // EqualizerEngine breaks these tests.
        return ReflectionHelpers.getField(EqualizerEngine.getInstance(), name);
    }

    /**
     * Clicks each id in turn on the given activity and idles the main looper after every click, so
     * a popup or activity started by one tap exists before the next.
     */
    static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tapPopup() {
        shadowOf(MyApplication.instance).getLatestPopupWindow().getContentView()
                .findViewById(R.id.more_equalizer).performClick();
    }

    static void assertOpened(Activity from) {
        assertEquals(ActivityEqualizer.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Dispatches a press and a release at fraction at of the width, y 0: at 1 on a 200-pixel bar
     * lands at x 200, and at 0 lands at x 0.
     */
    static void touch(View bar, float at) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at * bar.getWidth(), 0, 0));
    }

    static int band(int i) {
        return ((Equalizer) fx("equalizer")).getBandLevel((short) i);
    }

    static String preset(Activity eq) {
        return text(eq, R.id.equalizer_preset_name);
    }

    static String text(Activity eq, int id) {
        return ((TextView) eq.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks each position in the latest dialog's view, treated as a ListView, using the index as
     * both position and id. It idles between picks so the next dialog can appear.
     */
    static void pick(int... positions) {
        for (int i : positions) {
            ((ListView) shadowOf(dialog()).getView()).performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Fills the latest dialog's view, treated as an EditText, presses its positive button and
     * checks the toast that follows.
     */
    static void type(String name, int toast) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertToast(toast);
    }

    /**
     * Compares only the most recent toast's text with the string resource.
     */
    static void assertToast(int id) {
        assertEquals(MyApplication.instance.getString(id), ShadowToast.getTextOfLatestToast());
    }
}
