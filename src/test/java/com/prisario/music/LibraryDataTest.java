/*
 * End-to-end tests that operate the app only through what is on screen. views collects every
 * window from the shadow WindowManager, lays out each root at 1080 by 1080 and flattens the tree,
 * so find, row and screen see dialogs and popups as well as activities. Every tap ends with
 * Host.deliver so service commands run. Checks that depend on background work poll with until
 * instead of asserting once.
 */
package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.prisario.music.activity.*;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LibraryDataTest {

    @Test
    public void scan() {
        // Holds the provider's query until released, so the first scan is still querying when it
        // is cancelled.
        CountDownLatch gate = new CountDownLatch(1);
        // MediaStore: only query is called, any concrete provider does
        ShadowContentResolver.registerProviderInternal("media", new SearchRecentSuggestionsProvider() {
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                while (gate.getCount() > 0)
                    LockSupport.parkNanos(1000000);
                MatrixCursor c = new MatrixCursor(new String[]{"_data", "artist", "album", "genre", "date_added"});
                // Five rows: i % 3 gives folders /m/0, /m/1 and /m/2 (3), i % 2 gives albums B0
                // and B1 (2), i % 4 gives genres G0 to G3 (4), and all share artist A (1).
                for (int i = 0; i < 5; i++)
                    c.addRow(new Object[]{"/m/" + i % 3 + "/" + i, "A", "B" + i % 2, "G" + i % 4, 5});
                return c;
            }
        });
        shadowOf(MyApplication.instance).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        BooleanSupplier sent = () -> shadowOf(MyApplication.instance).peekNextStartedService() != null;
        MainActivity main = start();
        tap(find(R.id.main_menu));
        ScanMusicActivity scan = openScan();
        // Backing out and confirming the dialog abandons the blocked scan; once released, it must
        // have stored nothing counted by getMusicCount(-1).
        scan.onBackPressed();
        tap(find(R.id.dialog_button_ok));
        gate.countDown();
        // Waits until some service start has been recorded before counting.
        until(sent);
        assertEquals(0, ConfigManager.getInstance().getMusicCount(-1));
        ScanMusicActivity again = openScan();
        // The second scan runs unblocked; each poll delivers pending service intents until the
        // counter reads finished with 5.
        until(() -> {
            Host.deliver();
            return again.getString(R.string.scanner_finished, 5).equals(((TextView) again.findViewById(R.id.scanner_count)).getText().toString());
        });
        main.onBackPressed();
        // The expected "5 1 2 3 4 " follows from the row counts worked out above.
        until(() -> texts(R.id.main_local_count, R.id.main_artist_count, R.id.main_album_count, R.id.main_folder_count,
                R.id.main_genre_count).equals("5 1 2 3 4 "));
    }

    @Test
    public void playlists() {
        start();
        tap(find(R.id.main_playlist_add));
        // The empty name is refused; then "Road" is created, and the lower-case "road" is refused
        // against it.
        refused("", R.string.equize_edit_input_error);
        name("Road");
        tap(find(R.id.main_list_banner));
        tap(find(R.id.main_playlist_add));
        refused("road", R.string.name_exist);
        name("Trip");
        // Trip is renamed: "Road" is refused as taken and "Walk" is accepted; Walk is then deleted
        // after confirming.
        tap(menu("Trip"));
        tap(find(R.string.list_rename));
        refused("Road", R.string.name_exist);
        name("Walk");
        tap(menu("Walk"));
        tap(find(R.string.list_delete));
        tap(find(R.id.dialog_button_ok));
        until(() -> screen().contains("\n ( 1 )\n") && screen().contains("\nRoad\n"));
    }

    @Test
    public void sorting() {
        // Each entry is title, artist, album; the genre, the 1000 ms duration and the date are the
        // same for all songs.
        for (String song : "Alpha Mid Xray,Bravo Zed Yank,Charlie Amy Xray,Delta Mid Xray".split(",")) {
            String[] tags = song.split(" ");
            Host.addSong(tags[0], tags[1], tags[2], "g", 1000, 1);
        }
        MainActivity main = start();
        tap(find(R.id.main_local_banner));
        sort(R.id.music_more, R.id.sort_artist);
        // Artists Amy, Mid, Mid and Zed put Charlie first; Alpha and Delta tie on Mid.
        order("Charlie", "Alpha", "Delta", "Bravo");
        sort(R.id.music_more, R.id.sort_reverse);
        // Reverse flips the artist order, but the tied Alpha and Delta keep their relative order.
        order("Bravo", "Alpha", "Delta", "Charlie");
        main.onBackPressed();
        tap(find(R.id.main_album_banner));
        sort(R.id.album_more, R.id.sort_album_music_count);
        // Albums are ordered by song count: Yank has 1 and Xray has 3.
        order("Yank", "Xray");
        main.onBackPressed();
        tap(find(R.id.main_artist_banner));
        sort(R.id.album_more, R.id.sort_artist_music_count);
        // Artists by song count: Amy with 1 and Zed with 1 come before Mid with 2.
        order("Amy", "Zed", "Mid");
    }

    @Test
    public void builtInLists() {
        Host.addSong("Old", "A", "B", "g", 60000, 1000);
        Host.addSong("New", "A", "B", "g", 60000, 2000);
        start();
        tap(find(R.id.main_local_banner));
        // Adds each song to Favourites through its item menu, then taps the song's own row.
        // idleMainLooper(1, SECONDS) advances the looper clock by a second, so the two passes fall
        // at different times.
        for (String title : new String[]{"Old", "New"}) {
            tap(menu(title));
            tap(find(R.string.add_to));
            tap(row("Favourites"));
            tap(row(title));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        tap(find(R.id.music_back));
        tap(find(R.id.main_list_banner));
        tap(find(R.id.list_favourite_banner));
        order("Old", "New");
        tap(find(R.id.music_back));
        tap(find(R.id.list_recent_add_banner));
        // Recently added follows the stored date: 2000 comes before 1000.
        order("New", "Old");
        tap(find(R.id.music_back));
        tap(find(R.id.list_recent_play_banner));
        order("New", "Old");
        tap(menu("New"));
        tap(find(R.string.dlg_remove));
        // After New is removed, the only row texts left are Old and its artist.
        until(() -> screen().equals("\nOld\nA\n"));
    }

    @Test
    public void rules() {
        ConfigManager config = ConfigManager.getInstance();
        int a = Host.addSong("A", "x", "y", "g", 1000, 1);
        Host.addSong("B", "x", "y", "g", 1000, 2);
        MusicSet list = config.createPlaylist("L");
        config.addToPlaylist(a, list.getId());
        // Adding all songs when A is already listed still succeeds, and the count of 2 shows A is
        // not doubled; a MusicSet with id -1 is refused.
        assertTrue(config.addMusicsToPlaylist(config.getAllMusics(), list) && !config.addSetToPlaylist(new MusicSet(-1), list));
        assertEquals(2, config.getMusicCount(list.getId()));
        // Deleting a song also removes it from the playlist.
        config.deleteMusic(a);
        assertEquals(1, config.getMusicCount(list.getId()));
    }

    private static ScanMusicActivity openScan() {
        tap(find(R.id.menu_scan));
        // Builds the scan screen from the intent the main screen started, consuming that start.
        return Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(MyApplication.instance).getNextStartedActivity()).setup().get();
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        return main;
    }

    private static void sort(int more, int entry) {
        tap(find(more));
        tap(find(R.id.more_sort_by));
        tap(find(entry));
    }

    private static void name(String name) {
        ((EditText) find(R.id.new_playlist_edittext)).setText(name);
        tap(find(R.id.dialog_button_ok));
    }

    private static void refused(String name, int message) {
        // Cleared first so that a toast left from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        name(name);
        assertEquals(MyApplication.instance.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void order(String... titles) {
        // With (?s) the dot also matches line breaks, so this only checks that the titles appear
        // as whole lines in the given order: for titles A and B the pattern is
        // (?s).*\nA\n(.*\n)?B\n.*
        until(() -> screen().matches("(?s).*\n" + String.join("\n(.*\n)?", titles) + "\n.*"));
    }

    private static void until(BooleanSupplier condition) {
        // Polls up to 100 times, 20 ms apart (about two seconds), then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            LockSupport.parkNanos(20000000);
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View view) {
        // Rows of AdapterViews, as in dialog lists, are clicked as items at their child index;
        // everything else gets performClick.
        if (view.getParent() instanceof AdapterView)
            ((AdapterView<?>) view.getParent()).performItemClick(view, ((ViewGroup) view.getParent()).indexOfChild(view), 0);
        else
            view.performClick();
        Host.deliver();
    }

    private static String texts(int... ids) {
        String s = "";
        for (int id : ids)
            s += ((TextView) find(id)).getText() + " ";
        return s;
    }

    private static List<View> views() {
        ShadowLooper.idleMainLooper();
        List<View> out = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(MyApplication.instance.getSystemService(Context.WINDOW_SERVICE))).getViews());
        // An EXACTLY measure spec of 1080, used for both width and height.
        int size = 1080 | View.MeasureSpec.EXACTLY;
        for (View root : out) {
            root.measure(size, size);
            root.layout(0, 0, 1080, 1080);
        }
        // Breadth-first flattening: children are appended to the list being walked, and the size
        // check picks them up.
        for (int i = 0; i < out.size(); i++)
            for (int j = 0; out.get(i) instanceof ViewGroup && j < ((ViewGroup) out.get(i)).getChildCount(); j++)
                out.add(((ViewGroup) out.get(i)).getChildAt(j));
        // Hidden views are dropped, and so are children of hidden parents.
        out.removeIf(view -> !view.isShown());
        return out;
    }

    private static View find(int id) {
        for (View view : views())
            if (view.getId() == id)
                return view;
        // Views are searched in window order, roots first, and the first match wins; no match
        // fails with the id.
        throw new AssertionError(id);
    }

    private static View rowOf(View view) {
        // Climbs until the view's parent is a RecyclerView or an AdapterView and returns that
        // direct child as the row, or null outside any list.
        ViewParent parent = view.getParent();
        return parent instanceof RecyclerView || parent instanceof AdapterView ? view
                : parent instanceof View ? rowOf((View) parent) : null;
    }

    private static View row(String title) {
        // Waits for the title to appear as a whole line, then returns the row of the first
        // TextView whose text equals it exactly.
        until(() -> screen().contains("\n" + title + "\n"));
        for (View view : views())
            if (view instanceof TextView && title.contentEquals(((TextView) view).getText()) && rowOf(view) != null)
                return rowOf(view);
        return null;
    }

    private static View menu(String title) {
        return row(title).findViewById(R.id.music_item_menu);
    }

    private static String screen() {
        // Starts and ends every text with a line break, so checks such as \nRoad\n match whole row
        // texts only.
        String text = "\n";
        for (View view : views())
            if (view instanceof TextView && rowOf(view) != null)
                text += ((TextView) view).getText() + "\n";
        return text;
    }
}
