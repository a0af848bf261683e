package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.*;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.*;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.*;
import android.widget.*;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.*;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.popup.MusicMenuDialog;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp", shadows = LibraryScreensTest.Art.class)
public class LibraryScreensTest {
	private MainActivity a;

	/** The platform's reading of a song file's embedded picture. */
	@Implements(MediaMetadataRetriever.class)
	public static class Art extends ShadowMediaMetadataRetriever {
		static final Map<String, File> PICTURES = new HashMap<>();
		private String path;

		@Implementation
		protected void setDataSource(String path) {
			this.path = path;
		}

		@Implementation
		protected byte[] getEmbeddedPicture() throws Exception {
			return PICTURES.containsKey(path) ? Files.readAllBytes(PICTURES.get(path).toPath()) : null;
		}
	}

	@Test
	public void bannersOpenSetListsAsChosenAndSetsOpenTheirSongs() throws Exception {
		add("One", "Ann", "Red");
		add("Two", "Ann", "Blue");
		add("Three", "Bob", "Blue");
		start();
		tap(R.id.main_album_banner);
		waitFor(() -> titles().equals("[Blue, Red]"));
		tap(R.id.album_more);
		popup(R.id.more_view_as);
		popup(R.id.view_as_grid);
		waitFor(() -> grid() && titles().equals("[Blue, Red]"));
		tap("Blue");
		waitFor(() -> titles().equals("[Three, Two]"));
		a.onBackPressed();
		a.onBackPressed();
		tap(R.id.main_album_banner);
		waitFor(() -> grid());
		a.onBackPressed();
		tap(R.id.main_artist_banner);
		waitFor(() -> titles().equals("[Ann, Bob]"));
		assertFalse(grid());
		tap("Ann");
		waitFor(() -> titles().equals("[One, Two, Blue, Red]"));
		a.onBackPressed();
		a.onBackPressed();
		tap(R.id.main_folder_banner);
		waitFor(() -> rows().size() == 2);
	}

	@Test
	public void songListHighlightsPlayingSongAndRecentListFollowsTrackChanges() throws Exception {
		add("One", "Ann", "Red");
		add("Two", "Ann", "Red");
		start();
		tap(R.id.main_local_banner);
		waitFor(() -> rows().size() == 2);
		tap("Two");
		Host.deliver();
		waitFor(() -> rows().get("Two").findViewById(R.id.music_item_state).isShown());
		assertFalse(rows().get("One").findViewById(R.id.music_item_state).isShown());
		a.onBackPressed();
		tap(R.id.main_list_banner);
		tap(R.id.list_recent_play_banner);
		waitFor(() -> titles().equals("[Two]"));
		MusicPlayService.sendAction(a, "music_action_next");
		Host.deliver();
		waitFor(() -> titles().equals("[One, Two]"));
	}

	@Test
	public void searchFiltersAllSongsIgnoringCaseAndPlaysWithinAllSongs() throws Exception {
		add("Blue Sky", "Ann", "Red");
		add("Red", "BLUEs band", "Red");
		add("Green", "Carl", "Red");
		start();
		tap(R.id.main_search);
		EditText edit = (EditText) find(R.id.main_search_edittext);
		waitFor(() -> rows().size() == 3);
		edit.setText("bLuE");
		waitFor(() -> titles().equals("[Blue Sky, Red]"));
		tap(R.id.main_search_cancel);
		assertEquals("", edit.getText().toString());
		waitFor(() -> rows().size() == 3);
		edit.setText("green");
		waitFor(() -> rows().size() == 1);
		tap("Green");
		Host.deliver();
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		assertEquals("Green", queue.getCurrentMusic().getTitle());
		assertEquals(-1, queue.getMusicSet().getId());
		assertEquals(3, queue.getMusicList().size());
		rows().get("Green").findViewById(R.id.music_item_menu).performClick();
		waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicMenuDialog));
	}

	@Test
	public void playlistPageCountsTheSetsAndOpensEach() throws Exception {
		int one = add("One", "Ann", "Red");
		ConfigManager c = ConfigManager.getInstance();
		c.addToPlaylist(one, c.createPlaylist("Mine").getId());
		c.createPlaylist("Empty");
		c.addToPlaylist(add("Two", "Ann", "Red"), ConfigManager.FAVOURITE_ID);
		c.updateMusicRecord(one, 5, 1);
		start();
		tap(R.id.main_list_banner);
		waitFor(() -> titles().equals("[Mine, Empty]"));
		assertEquals("1 2 1  ( 2 )", (text(R.id.list_recent_play_artist) + text(R.id.list_recent_add_artist)
				+ text(R.id.list_favourite_artist) + text(R.id.main_list_artist)).replaceAll("[^ 0-9()]", ""));
		tap(R.id.list_favourite_banner);
		waitFor(() -> titles().equals("[Two]"));
		a.onBackPressed();
		tap("Mine");
		waitFor(() -> titles().equals("[One]"));
	}

	@Test
	public void addSongsPicksOrSelectsAllLeavingOutSongsAlreadyIn() throws Exception {
		add("One", "Ann", "Red");
		add("Two", "Ann", "Red");
		add("Three", "Ann", "Red");
		MusicSet mine = ConfigManager.getInstance().createPlaylist("Mine");
		start();
		tap(R.id.main_list_banner);
		waitFor(() -> rows().size() == 1);
		tap("Mine");
		tap(R.id.empty_button);
		waitFor(() -> rows().size() == 3);
		tap("Two");
		save();
		waitFor(() -> titles().equals("[Two]"));
		tap(R.id.music_more);
		popup(R.id.more_add_songs);
		waitFor(() -> rows().size() == 3);
		tap(R.id.main_info_selectall);
		save();
		waitFor(() -> titles().equals("[Two, One, Three]"));
		assertEquals(3, ConfigManager.getInstance().getMusicCount(mine.getId()));
	}

	@Test
	public void dragsReorderPlaylistsAndTheirSongsAndTheOrderIsKept() throws Exception {
		ConfigManager c = ConfigManager.getInstance();
		MusicSet p1 = c.createPlaylist("P1");
		c.createPlaylist("P2");
		for (String title : new String[] {"A", "B", "C"})
			c.addToPlaylist(add(title, "Ann", "Red"), p1.getId());
		start();
		waitFor(() -> rows().size() == 3);
		drag("P1", "P2");
		waitFor(() -> c.getPlaylists(false).get(0).getName().equals("P2"));
		tap(R.id.main_list_banner);
		waitFor(() -> titles().equals("[P2, P1]"));
		drag("P2", "P1");
		waitFor(() -> c.getPlaylists(false).get(0).getName().equals("P1"));
		tap("P1");
		waitFor(() -> rows().size() == 3);
		drag("A", "B");
		waitFor(() -> c.getMusicList(p1).get(0).getTitle().equals("B"));
		a.onBackPressed();
		tap("P1");
		waitFor(() -> titles().equals("[B, A, C]"));
	}

	@Test
	public void rowsShowChosenPictureElseEmbeddedArtElsePlaceholder() throws Exception {
		int alpha = add("Alpha", "Ann", "Al1");
		add("Beta", "Ann", "Al2");
		add("Gamma", "Ann", "Al3");
		File songs = MyApplication.instance.getExternalFilesDir(null);
		Art.PICTURES.put(new File(songs, "Al1/Alpha.mp3").getPath(), picture("a.png", 70, 80));
		Art.PICTURES.put(new File(songs, "Al2/Beta.mp3").getPath(), picture("b.png", 30, 40));
		ArtworkRequest.forMusic(new Music(alpha, "", "", "", "", 0, 0)).save(picture("c.png", 10, 20).getPath());
		ArtworkRequest.forSet(new MusicSet(-5, "Al3")).save(picture("d.png", 50, 60).getPath());
		start();
		tap(R.id.main_local_banner);
		waitFor(() -> art("Alpha").equals("10x20") && art("Beta").equals("30x40"));
		assertEquals("none", art("Gamma"));
		a.onBackPressed();
		tap(R.id.main_album_banner);
		waitFor(() -> art("Al1").equals("10x20") && art("Al2").equals("30x40") && art("Al3").equals("50x60"));
	}

	private static int add(String title, String artist, String album) {
		return Host.addSong(title, artist, album, album, 100000, 1);
	}

	private void start() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(R.id.gide_button);
		waitFor(() -> true);
	}

	/** Lets background loads finish and the main looper run, until done or about 2 s pass. */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && (i < 5 || !done.getAsBoolean()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The views on screen (the pages below the top one are hidden), outer ones first. */
	private List<View> shown() {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = new ArrayList<>(Collections.singleton(a.getWindow().getDecorView()));
		for (int i = 0; i < views.size(); i++)
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		views.removeIf(view -> !view.isShown());
		return views;
	}

	private View find(int id) {
		return shown().stream().filter(view -> view.getId() == id).findFirst().get();
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private void tap(int id) {
		find(id).performClick();
	}

	private void tap(String title) {
		rows().get(title).performClick();
	}

	private Map<String, View> rows() {
		Map<String, View> rows = new LinkedHashMap<>();
		for (View view : shown())
			if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.music_item_title) != null)
				rows.put(((TextView) view.findViewById(R.id.music_item_title)).getText().toString(), view);
		return rows;
	}

	private String titles() {
		return rows().keySet().toString();
	}

	private boolean grid() {
		return ((RecyclerView) rows().values().iterator().next().getParent()).getLayoutManager() instanceof GridLayoutManager;
	}

	private static void popup(int id) {
		shadowOf(MyApplication.instance).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** AddToListFragment's save: waits until it has added the songs and gone back. */
	private void save() throws Exception {
		tap(R.id.main_info_save);
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("AddToListFragment") == null);
		Host.deliver();
	}

	/** What ItemTouchHelper does for one drag step from one row onto another. */
	private void drag(String from, String to) throws Exception {
		RecyclerView rv = (RecyclerView) rows().get(from).getParent();
		Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
		field.setAccessible(true);
		ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(0));
		RecyclerView.ViewHolder holder = rv.getChildViewHolder(rows().get(from));
		RecyclerView.ViewHolder target = rv.getChildViewHolder(rows().get(to));
		assertNotEquals(0, callback.getMovementFlags(rv, holder));
		assertTrue(callback.canDropOver(rv, holder, target));
		callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG);
		assertTrue(callback.onMove(rv, holder, target));
		callback.clearView(rv, holder);
	}

	private String art(String title) {
		Drawable d = ((ImageView) rows().get(title).findViewById(R.id.music_item_album)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x"
				+ ((BitmapDrawable) d).getBitmap().getHeight() : "none";
	}

	private static File picture(String name, int width, int height) throws Exception {
		File file = new File(MyApplication.instance.getFilesDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
