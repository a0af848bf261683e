/*
 * Robolectric tests for the song and set menu dialogs, overflow popups, the More screen,
 * play-screen controls and batch edit. Each test checks the effect in ConfigManager, the play
 * queue, system settings or started intents. Helpers find views and fragments with await, which
 * polls the main looper between 20 ms real sleeps and returns null after 100 tries. tap clicks and
 * then calls Host.deliver(). pick opens a row's menu dialog and clicks the grid cell whose view id
 * equals the wanted item's string resource id. The dialogs that follow are answered through row,
 * name, ok, artwork and exit.
 */
package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.prisario.music.activity.*;
import com.prisario.music.activity.base.*;
import com.prisario.music.activity.fragment.*;
import com.prisario.music.entity.*;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.popup.*;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetProvider;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/** Song, set, overflow, More-screen and play-screen menus, and batch edit. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void songMenu() {
		int a = song("Alpha", 1000);
		MainActivity main = start();
		Fragment list = open(main, R.id.main_local_banner);
		// Row 0 is Alpha, the only song.
		pick(list, 0, R.string.operation_enqueue);
		assertEquals(a, q().getMusicList().get(0).getId());
		pick(list, 0, R.string.add_to);
		row(main, 1);
		assertTrue(cm().isFavourite(a));
		pick(list, 0, R.string.add_to);
		row(main, 0);
		name(main, "Road");
		assertEquals(a, cm().getMusicList(cm().getPlaylists(false).get(0)).get(0).getId());
		ShadowContentResolver.registerProviderInternal("media", new SearchRecentSuggestionsProvider() {
			public Cursor query(Uri u, String[] p, String s, String[] w, String o) {
				MatrixCursor c = new MatrixCursor(p);
				if (w[0].endsWith("First/Alpha.mp3")) c.addRow(new Object[] {7});
				return c;
			}
		});
		pick(list, 0, R.string.dlg_ringtone);
		// The ringtone becomes the media URI built from that id 7.
		assertEquals("content://media/external/audio/media/7", Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE));
		pick(list, 0, R.string.dlg_share_music);
		assertTrue(shared(main).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Alpha.mp3"));
		tap(menu(list, 0), R.id.music_menu_detail);
		// The 180000 ms duration appears as "03:00" between the album and the path.
		assertTrue(detail(main).matches("(?s).*Alpha.*Ann.*First.*03:00.*First/Alpha.mp3.*"));
	}

	@Test
	public void songMenuArtworkRemoveDelete() throws Exception {
		int a = song("Alpha", 1000);
		Music alpha = cm().getAllMusics().get(0);
		MainActivity main = start();
		Fragment list = open(main, R.id.main_local_banner);
		pick(list, 0, R.string.dlg_manage_artwork);
		String path = artwork(main, ArtworkRequest.forMusic(alpha));
		// The stored picture has the 3 bytes that artwork() wrote.
		assertEquals(3, new File(path).length());
		pick(list, 0, R.string.dlg_manage_artwork);
		tap(find(main, ArtworkDialog.class), R.id.artwork_restore);
		assertNull(ArtworkRequest.forMusic(alpha).getPicturePath());
		// Restoring drops the stored path and deletes the picture file.
		assertFalse(new File(path).exists());

		cm().addToPlaylist(a, 1);
		// Playing the song gives the recent-play set a row to remove.
		MusicPlayService.play(main, new MusicSet(-1), alpha);
		for (MusicSet set : new MusicSet[] {MusicSetProvider.getFavouriteSet(main), MusicSetProvider.getRecentPlaySet(main)}) {
			Fragment setList = MusicSetFragment.newInstance(set);
			main.showFragment(setList);
			Host.deliver();
			pick(setList, 0, R.string.dlg_remove);
			assertTrue(cm().getMusicList(set).isEmpty());
			main.onBackPressed();
		}
		pick(list, 0, R.string.dlg_delete_file);
		ok(main);
		// Deleting the file removes the song from the library and from the queue.
		assertTrue(cm().getAllMusics().isEmpty() && q().isEmpty());
		assertFalse(new File(alpha.getPath()).exists());
	}

	@Test
	public void setMenu() throws Exception {
		song("Alpha", 1000);
		song("Beta", 2000);
		// Gamma is on album Second and is already queued, so queueing album First adds two songs
		// to make 3.
		int g = Host.addSong("Gamma", "Ann", "Second", "Pop", 180000, 3000);
		cm().createPlaylist("Road");
		MainActivity main = start();
		MusicPlayService.enqueue(main, new Music(g, "Gamma", "Ann", "Second", "", 180000, 3000));
		Fragment albums = open(main, R.id.main_album_banner);
		MusicSet album = cm().getMusicSets(-5).get(0);
		pick(albums, 0, R.string.operation_enqueue);
		assertEquals(3, q().getMusicList().size());
		pick(albums, 0, R.string.operation_play);
		// Playing from the menu makes the album the queue's set and starts the player.
		assertTrue(album.equals(q().getMusicSet()) && MyApplication.instance.getPlayer().isPlaying());
		pick(albums, 0, R.string.add_to);
		row(main, 1);
		// Both songs of album First go to set 1.
		assertEquals(2, cm().getMusicList(new MusicSet(1)).size());
		pick(albums, 0, R.string.dlg_manage_artwork);
		assertNotNull(artwork(main, ArtworkRequest.forSet(album)));
		pick(albums, 0, R.string.slidingmenu_share);
		// Sharing an album sends one stream per song.
		assertEquals(2, shared(main).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		Fragment home = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
		for (int item : new int[] {R.string.operation_enqueue, R.string.slidingmenu_share}) {
			ShadowToast.reset();
			// Home row 2 is expected to be an empty set, so enqueue and share only toast
			// list_is_empty.
			pick(home, 2, item);
			assertEquals(main.getString(R.string.list_is_empty), ShadowToast.getTextOfLatestToast());
		}

		pick(albums, 0, R.string.equize_edit_delete);
		ok(main);
		// Deleting album First leaves only Gamma, and the queue ends up empty.
		await(() -> cm().getAllMusics().size() == 1 ? main : null);
		Host.deliver();
		assertTrue(q().isEmpty());
		ConfirmDialogFragment.newInstance(4).show(main.getSupportFragmentManager(), null);
		ok(main);
	}

	@Test
	public void batchEdit() {
		int a = song("Alpha", 1000);
		int b = song("Beta", 2000);
		MainActivity main = start();
		more(open(main, R.id.main_local_banner), R.id.music_more, R.id.more_betch_edit);
		// ActivityEdit is built from the intent the overflow entry started.
		ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView songs = edit.findViewById(R.id.edit_list);
		assertEquals(2, songs.getCount());
		songs.performItemClick(null, 0, 0);
		tap(edit, R.id.edit_add);
		row(edit, 1);
		assertTrue(cm().isFavourite(a) && !cm().isFavourite(b));
		songs.performItemClick(null, 0, 0);
		tap(edit, R.id.edit_add);
		row(edit, 0);
		name(edit, "Road");
		// The new playlist "Road" ends with one song.
		assertEquals(1, cm().getMusicList(cm().getPlaylists(false).get(0)).size());
		songs.performItemClick(null, 1, 1);
		tap(edit, R.id.edit_delete);
		ok(edit);
		// After deleting row 1, the list shrinks to one and Alpha remains.
		assertNotNull(await(() -> songs.getCount() == 1 ? edit : null));
		assertEquals(a, cm().getAllMusics().get(0).getId());
	}

	@Test
	public void overflowPopups() {
		// Both the album page and the songs page offer Settings and Exit; each round starts a
		// fresh activity because exit finishes it.
		for (int[] page : new int[][] {{R.id.main_album_banner, R.id.album_more}, {R.id.main_local_banner, R.id.music_more}}) {
			MainActivity main = start();
			Fragment list = open(main, page[0]);
			more(list, page[1], R.id.more_setting);
			assertStarted(main, SettingActivity.class);
			more(list, page[1], R.id.more_exit);
			exit(main);
		}
		MainActivity main = start();
		Fragment list = MusicSetFragment.newInstance(cm().createPlaylist("Road"));
		main.showFragment(list);
		more(list, R.id.music_more, R.id.more_add_songs);
		assertNotNull(find(main, AddToListFragment.class));
	}

	@Test
	public void moreScreen() {
		song("Alpha", 1000);
		MainActivity main = start();
		Fragment more = open(main, R.id.main_menu);
		tap(more, R.id.menu_share);
		assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_message)));
		tap(more, R.id.menu_setting);
		assertStarted(main, SettingActivity.class);
		// Starts playback so exiting can be shown to stop the player.
		MusicPlayService.play(main, new MusicSet(-1), null);
		tap(more, R.id.menu_exit);
		exit(main);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
	}

	@Test
	public void playScreen() {
		song("Alpha", 1000);
		MusicPlayService.play(start(), new MusicSet(-1), null);
		Host.deliver();
		MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		tap(play, R.id.music_play_control_add);
		row(play, 1);
		// Adding through row 1 marks the song as favourite, which selects the favourite button.
		assertTrue(play.findViewById(R.id.music_play_control_favourite).isSelected());
		tap(play, R.id.music_play_control_share);
		assertTrue(shared(play).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Alpha.mp3"));
		tap(play, R.id.music_play_control_detail);
		assertTrue(detail(play).contains("Ann"));
		tap(play, R.id.music_play_control_remove);
		ok(play);
		// Removing from the play screen also deletes the song from the library and the queue.
		assertTrue(cm().getAllMusics().isEmpty() && q().isEmpty());
	}

	private static int song(String title, long date) {
		return Host.addSong(title, "Ann", "First", "Pop", 180000, date);
	}

	private static ConfigManager cm() {
		return ConfigManager.getInstance();
	}

	private static PlayQueue q() {
		return MyApplication.instance.getPlayQueue();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static <T> T await(Supplier<T> s) {
		T t = null;
		// Stops at the first non-null value; it returns null after 100 tries without failing, so
		// callers fail only when they use the result.
		for (int i = 0; i < 100 && (t = s.get()) == null; i++) {
			LockSupport.parkNanos(20000000);
			// idle() runs tasks already due without moving the clock forward.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return t;
	}

	private static void tap(Object in, int id) {
		await(() -> {
			View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
					: in instanceof Fragment ? ((Fragment) in).getView() : (View) in;
			return root == null ? null : root.<View>findViewById(id);
		}).performClick();
		Host.deliver();
	}

	private static Fragment open(FragmentActivity a, int id) {
		tap(a, id);
		// The page a banner opens sits in main_overlay_container.
		return a.getSupportFragmentManager().findFragmentById(R.id.main_overlay_container);
	}

	private static Fragment find(FragmentActivity a, Class<?> c) {
		return await(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (c.isInstance(f) && f.getView() != null) return f;
			return null;
		});
	}

	private static Fragment menu(Fragment list, int i) {
		tap(await(() -> {
			RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
			// Scrolling first makes sure a view holder exists for the position.
			rows.scrollToPosition(i);
			RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(i);
			return h == null ? null : h.itemView;
		}), R.id.music_item_menu);
		// Returns the menu dialog the row's button opened.
		return find(list.getActivity(), BaseDialogFragment.class);
	}

	private static void pick(Fragment list, int row, int title) {
		GridView grid = menu(list, row).getView().findViewById(R.id.music_menu_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			// Cells are built from the adapter, not read from laid-out children, so items are
			// found even if the grid has not laid them out; if no cell matches, nothing is
			// clicked.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getId() == title) grid.performItemClick(cell, i, i);
		}
		Host.deliver();
	}

	/** Row 0 of the add-to-playlist dialog is "new playlist". */
	private static void row(FragmentActivity a, int i) {
		((ListView) find(a, AddToPlaylistDialog.class).getView()).performItemClick(null, i, i);
		Host.deliver();
	}

	private static void name(FragmentActivity a, String name) {
		Fragment dialog = find(a, PlaylistEditDialog.class);
		((EditText) dialog.getView().findViewById(R.id.new_playlist_edittext)).setText(name);
		// OK saves the typed name as a new playlist.
		tap(dialog, R.id.dialog_button_ok);
	}

	private static void ok(FragmentActivity a) {
		tap(find(a, ConfirmDialogFragment.class), R.id.dialog_button_ok);
	}

	private static String detail(FragmentActivity a) {
		return ((TextView) find(a, MusicDetailDialog.class).getView()).getText().toString();
	}

	private static String artwork(FragmentActivity a, ArtworkRequest request) throws Exception {
		tap(find(a, ArtworkDialog.class), R.id.artwork_pick);
		// A 3-byte file stands for the picked image; it is returned as a file Uri with RESULT_OK
		// to the picker started for result.
		File picture = new File(a.getCacheDir(), "p");
		Files.write(picture.toPath(), new byte[3]);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// Returns where the request now stores its picture.
		return request.getPicturePath();
	}

	private static void more(Fragment list, int button, int entry) {
		tap(list, button);
		// The entry is looked up inside the most recent popup window.
		tap(shadowOf(MyApplication.instance).getLatestPopupWindow().getContentView(), entry);
	}

	/** OK on the exit dialog that is showing leaves the app. */
	private static void exit(Activity a) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.deliver();
		// OK must finish the activity.
		assertTrue(a.isFinishing());
	}

	private static void assertStarted(Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent shared(Activity a) {
		// The started activity is a chooser; the share intent is carried in its EXTRA_INTENT.
		return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
