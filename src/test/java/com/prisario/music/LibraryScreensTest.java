/*
 * Robolectric tests that drive the main activity's library screens by tapping views and reading
 * back the song rows that are on screen. The screens covered are albums, artists, folders, all
 * songs, search, playlists, drag reordering and row artwork. Each test seeds songs through
 * Host.addSong and ConfigManager, calls start(), moves around with tap, back and popup, and checks
 * results with shows or waitFor. Views are found by walking the visible window tree, so only the
 * top page's rows count. Waits poll the main looper in 20 ms steps up to 100 times, and the Art
 * shadow serves embedded pictures from files registered in its static map.
 */
package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.*;
import android.widget.*;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.*;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The tall h2000dp screen lets each RecyclerView lay out every seeded row at once, which rows()
 * needs because it only sees attached children. Art stands in for MediaMetadataRetriever in every
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = LibraryScreensTest.Art.class)
public class LibraryScreensTest {
	/**
	 * Set by start(); every view helper reads through this activity's window, so none of them work
	 * before start().
	 */
	private MainActivity a;

	/** The platform's reading of a song file's embedded picture. */
	@Implements(MediaMetadataRetriever.class)
	public static class Art extends ShadowMediaMetadataRetriever {
		/**
		 * Maps a song file's name, not its full path, to the path of an image file; a song whose
		 * name is absent has no embedded picture.
		 */
		static final Map<String, String> PICTURES = new HashMap<>();
		private String picture;

		@Implementation
		protected void setDataSource(String path) {
			// Only the last path segment is looked up, so "/any/dir/Alpha.mp3" matches the key
			// "Alpha.mp3".
			picture = PICTURES.get(new File(path).getName());
		}

		@Implementation
		protected byte[] getEmbeddedPicture() throws Exception {
			// Returns the registered image file's raw bytes, or null when setDataSource found no
			// entry.
			return picture == null ? null : Files.readAllBytes(new File(picture).toPath());
		}
	}

	@Test
	public void bannersOpenSetListsAsChosenAndSetsOpenTheirSongs() {
		add("One");
		add("Two", "Ann", "Blue");
		add("Three", "Bob", "Blue");
		start();
		tap(R.id.main_album_banner);
		shows("[Blue, Red]");
		tap(R.id.album_more);
		popup(R.id.more_view_as);
		popup(R.id.view_as_grid);
		// grid() turns true once rows are narrower than 300 px, which is how the grid layout is
		// detected.
		waitFor(this::grid);
		tap("Blue");
		shows("[Three, Two]");
		back();
		back();
		tap(R.id.main_album_banner);
		// Reopening the album page shows a grid again without choosing it, so the view choice is
		// kept; the artist page checked next stays a list.
		waitFor(this::grid);
		back();
		tap(R.id.main_artist_banner);
		shows("[Ann, Bob]");
		assertFalse(grid());
		tap("Ann");
		shows("[One, Two, Blue, Red]");
		back();
		back();
		tap(R.id.main_folder_banner);
		// A folder row's title is a path; the row ending in "/Blue" is followed by another row in
		// the title list.
		waitFor(() -> titles().contains("/Blue, "));
	}

	@Test
	public void songListHighlightsPlayingSongAndRecentListFollowsTracks() {
		add("One");
		add("Two");
		start();
		tap(R.id.main_local_banner);
		tap("Two");
		// Delivered before waiting so the playing state reaches the list.
		Host.deliver();
		// Only the playing row shows its state icon; the next line checks that the other row's
		// icon stays hidden.
		waitFor(() -> rows().get("Two").findViewById(R.id.music_item_state).isShown());
		assertFalse(rows().get("One").findViewById(R.id.music_item_state).isShown());
		back();
		tap(R.id.main_list_banner);
		tap(R.id.list_recent_play_banner);
		shows("[Two]");
		// After skipping to One, the recent list shows the newest play first: [One, Two].
		tap(R.id.main_next);
		Host.deliver();
		shows("[One, Two]");
	}

	@Test
	public void searchFiltersIgnoringCaseAndPlaysWithinAllSongs() {
		add("Blue Sky");
		add("Red", "BLUEs band", "Red");
		add("Green", "Carl", "Red");
		start();
		tap(R.id.main_search);
		var edit = (TextView) find(R.id.main_search_edittext);
		waitFor(() -> rows().size() == 3);
		// "bLuE" matches the title "Blue Sky" and the artist "BLUEs band", so case is ignored both
		// in the query and in the data.
		edit.setText("bLuE");
		shows("[Blue Sky, Red]");
		tap(R.id.main_search_cancel);
		assertEquals("", edit.getText() + "");
		waitFor(() -> rows().size() == 3);
		edit.setText("green");
		waitFor(() -> rows().size() == 1);
		tap("Green");
		Host.deliver();
		var q = MyApplication.instance.getPlayQueue();
		// Playing from a filtered list of one song still queues all three songs, and the queue's
		// set reports id -1.
		assertEquals("Green -1 3", q.getCurrentMusic().getTitle() + " " + q.getMusicSet().getId() + " " + q.getMusicList().size());
		rows().get("Green").findViewById(R.id.music_item_menu).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void playlistPageCountsTheSetsAndOpensEach() {
		int one = add("One");
		var c = ConfigManager.getInstance();
		c.addToPlaylist(one, c.createPlaylist("Mine").getId());
		c.addToPlaylist(add("Two"), ConfigManager.FAVOURITE_ID);
		// Gives One a play record so the recent-play count reads 1.
		c.updateMusicRecord(one, 5, 1);
		start();
		tap(R.id.main_list_banner);
		shows("[Mine]");
		// Everything but digits, spaces and parentheses is stripped from the four labels, leaving
		// only their counts: 1 recent, 2 recently added, 1 favourite and "( 1 )" on the playlist
		// header.
		assertEquals("1 2 1  ( 1 )", (text(R.id.list_recent_play_artist) + text(R.id.list_recent_add_artist)
				+ text(R.id.list_favourite_artist) + text(R.id.main_list_artist)).replaceAll("[^ 0-9()]", ""));
		tap(R.id.list_favourite_banner);
		shows("[Two]");
		back();
		tap("Mine");
		shows("[One]");
	}

	@Test
	public void addSongsPicksOrSelectsAllLeavingOutSongsAlreadyIn() {
		add("One");
		add("Two");
		add("Three");
		ConfigManager.getInstance().createPlaylist("Mine");
		start();
		tap(R.id.main_list_banner);
		tap("Mine");
		// The empty playlist's button opens the picker of songs to add.
		tap(R.id.empty_button);
		tap("Two");
		save("[Two]");
		tap(R.id.music_more);
		popup(R.id.more_add_songs);
		// Two is already in the playlist, so it is listed but disabled.
		waitFor(() -> rows().size() == 3 && !rows().get("Two").isEnabled());
		tap(R.id.main_info_selectall);
		// Select all takes only the two enabled rows, so the tip mentions 2.
		assertTrue(text(R.id.main_info_tip).contains("2"));
		// Newly added songs go after the ones already in the playlist.
		save("[Two, One, Three]");
	}

	@Test
	public void dragsReorderPlaylistsAndSongsAndTheOrderIsKept() throws Exception {
		var c = ConfigManager.getInstance();
		MusicSet p1 = c.createPlaylist("P1");
		c.createPlaylist("P2");
		for (String title : new String[] {"A", "B", "C"})
			c.addToPlaylist(add(title), p1.getId());
		start();
		// The drag is tried on the home page before the playlist page is opened; assertTrue
		// requires the callback to allow it there.
		assertTrue(drag("P1", "P2"));
		tap(R.id.main_list_banner);
		shows("[P2, P1]");
		assertTrue(drag("P2", "P1"));
		// Waits until ConfigManager's stored order puts P1 first, proving the drop is saved and
		// not only shown.
		waitFor(() -> c.getPlaylists(false).get(0).getName().equals("P1"));
		back();
		// With true, getPlaylists puts favourites first, ahead of the user playlists.
		String favourites = c.getPlaylists(true).get(0).getName();
		shows("[" + favourites + ", P1, P2]");
		// Both calls must return false: the favourites row can neither be dragged nor take a drop.
		assertFalse(drag("P1", favourites) || drag(favourites, "P1"));
		tap("P1");
		assertTrue(drag("A", "B"));
		back();
		tap("P1");
		// The A-before-B drop survives leaving and reopening the playlist.
		shows("[B, A, C]");
	}

	@Test
	public void rowsShowChosenPictureElseEmbeddedArtElsePlaceholder() throws Exception {
		// Alpha has both a chosen picture (10x20) and an embedded one (70x80), and the chosen one
		// must win. Beta has only embedded art (30x40), and Gamma has neither, so it shows the
		// placeholder. Each album shows its song's picture, except Al3, which shows its own chosen
		// picture (50x60).
		int alpha = add("Alpha", "Ann", "Al1");
		add("Beta", "Ann", "Al2");
		add("Gamma", "Ann", "Al3");
		Art.PICTURES.put("Alpha.mp3", picture(70, 80));
		Art.PICTURES.put("Beta.mp3", picture(30, 40));
		// Only the id is filled in; the other Music fields are left empty.
		ArtworkRequest.forMusic(new Music(alpha, "", "", "", "", 0, 0)).save(picture(10, 20));
		ArtworkRequest.forSet(new MusicSet(-5, "Al3")).save(picture(50, 60));
		start();
		tap(R.id.main_local_banner);
		waitFor(() -> art("Alpha").equals("10x20") && art("Beta").equals("30x40"));
		// The placeholder's expected size comes from the skin's default artwork drawable.
		var p = a.getDrawable(MyApplication.instance.skin.getDefaultArtwork(-1, false));
		assertEquals(p.getIntrinsicWidth() + "x" + p.getIntrinsicHeight(), art("Gamma"));
		back();
		tap(R.id.main_album_banner);
		waitFor(() -> art("Al1").equals("10x20") && art("Al2").equals("30x40") && art("Al3").equals("50x60"));
	}

	private static int add(String title) {
		return add(title, "Ann", "Red");
	}

	private static int add(String title, String artist, String album) {
		// Returns the new song's id; the album name is passed twice, and the duration and date are
		// fixed.
		return Host.addSong(title, artist, album, album, 100000, 1);
	}

	private void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// gide_button is tapped right after setup, before any test step runs.
		tap(R.id.gide_button);
	}

	private static void waitFor(BooleanSupplier done) {
		// Each round first sleeps 20 ms of real time, then advances the main looper 20 ms, giving
		// up after 100 rounds (about 2 s). The final assert calls the supplier unguarded, so a
		// lasting exception surfaces there instead of a bare failure.
		for (int i = 0; i < 100 && !holds(done); i++) {
			LockSupport.parkNanos(20000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * An exception such as a missing row or view counts as not done yet, so the wait keeps
	 * polling.
	 */
	private static boolean holds(BooleanSupplier done) {
		try {
			return done.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	private List<View> shown() {
		// Pending main-thread work runs first so the tree reflects recent taps.
		shadowOf(Looper.getMainLooper()).idle();
		var views = new ArrayList<View>(List.of(a.getWindow().getDecorView()));
		// Breadth-first walk: children are appended to the same list it is iterating, so the loop
		// bound grows as it goes.
		for (int i = 0; i < views.size(); i++)
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		views.removeIf(v -> !v.isShown()); // pages below the top one are hidden
		return views;
	}

	private View find(int id) {
		// Returns the first shown view with the id in walk order and throws NoSuchElementException
		// when there is none.
		return shown().stream().filter(v -> v.getId() == id).findFirst().get();
	}

	private String text(int id) {
		return ((TextView) find(id)).getText() + "";
	}

	private void tap(int id) {
		find(id).performClick();
	}

	private void back() {
		a.onBackPressed();
	}

	private void tap(String title) {
		waitFor(() -> rows().containsKey(title));
		rows().get(title).performClick();
	}

	private Map<String, View> rows() {
		// Ordered by screen walk; rows with equal titles collapse to the last one.
		var rows = new LinkedHashMap<String, View>();
		for (View view : shown())
			if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.music_item_title) != null)
				rows.put(((TextView) view.findViewById(R.id.music_item_title)).getText().toString(), view);
		return rows;
	}

	private String titles() {
		return rows().keySet().toString();
	}

	private void shows(String titles) {
		waitFor(() -> titles().equals(titles));
	}

	private boolean grid() {
		return rows().values().stream().anyMatch(v -> v.getWidth() < 300);
	}

	private static void popup(int id) {
		// Clicks the item inside the most recently shown popup window.
		shadowOf(MyApplication.instance).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private void save(String titles) {
		tap(R.id.main_info_save);
		waitFor(() -> {
			// Delivered on each poll because the saved list arrives through Host.
			Host.deliver();
			return titles().equals(titles);
		});
	}

	// one drag step as ItemTouchHelper makes it, where the callback lets the row move there
	private boolean drag(String from, String to) throws Exception {
		// Both rows must be on screen before their view holders are read.
		waitFor(() -> rows().containsKey(to));
		var rv = (RecyclerView) rows().get(from).getParent();
		// ItemTouchHelper keeps its callback in a private field, read here by reflection from the
		// RecyclerView's first item decoration.
		var field = ItemTouchHelper.class.getDeclaredField("mCallback");
		field.setAccessible(true);
		var callback = (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(0));
		RecyclerView.ViewHolder holder = rv.getChildViewHolder(rows().get(from)), target = rv.getChildViewHolder(rows().get(to));
		// Zero movement flags mean the row cannot be dragged; canDropOver decides whether the
		// target accepts it.
		if (callback.getMovementFlags(rv, holder) == 0 || !callback.canDropOver(rv, holder, target))
			return false;
		callback.onMove(rv, holder, target);
		// clearView ends the drag as the helper does when the row is released.
		callback.clearView(rv, holder);
		return true;
	}

	private String art(String title) {
		var d = ((ImageView) rows().get(title).findViewById(R.id.music_item_album)).getDrawable();
		// Sizes are compared as "WxH" strings, for example "10x20" for picture(10, 20).
		return d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
	}

	private static String picture(int width, int height) throws Exception {
		// A blank RGB PNG of the given size, named by its width, so two pictures with the same
		// width would share one file.
		var file = new File(MyApplication.instance.getFilesDir(), width + ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}
}
