/*
 * Drives playback under Robolectric by tapping views on MainActivity, MusicPlayActivity and their
 * dialogs, or by calling MusicPlayService and PlayQueue directly, then asserting on the shared
 * PlayQueue, the player and the text on screen. Each test starts from the three songs set up in
 * songs(). Song progress, song ends and the sleep timer move only when pass or waitFor idles the
 * main looper for a stretch of its clock. Every tap is followed by Host.deliver() before the
 * asserts read any state.
 */
package com.prisario.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.prisario.music.activity.*;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicSetFragment;
import com.prisario.music.entity.*;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.queue.*;
import com.prisario.music.popup.*;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetProvider;
import com.prisario.music.view.recycle.*;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/** Playback through its screens, and the queue rules under it; the app's clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prisario.music")
public class PlaybackTest {
	private MyApplication app;
	/**
	 * Fetched once per test in songs(); queueKeepsItsPlaceAndSurvivesARestart compares this
	 * instance with a PlayQueue newly built from the app.
	 */
	private PlayQueue queue;
	/**
	 * The values Host.addSong returned, used as the ids handed to playAll and
	 * ConfigManager.isFavourite.
	 */
	private int a, b, c;

	/**
	 * All three songs last 180000 ms, and the tests build on that: the total time reads "03:00", a
	 * seek to the middle lands near 90000, and pass(181) crosses one song end.
	 */
	@Before
	public void songs() {
		app = MyApplication.instance;
		queue = app.getPlayQueue();
		a = Host.addSong("A", "Ann", "X", "Pop", 180000, 1L);
		b = Host.addSong("B", "Bob", "Y", "Pop", 180000, 2L);
		c = Host.addSong("C", "Cy", "Y", "Pop", 180000, 3L);
	}

	/**
	 * idleFor runs every main-looper task due within the given span and moves the looper clock on,
	 * so pass(0) runs only what is already due.
	 */
	private static void pass(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Polls up to 100 times, about 2 s of real time, before the final assert fails; the real 20 ms
	 * sleep lets work that the looper clock does not drive progress, and pass(0) then runs
	 * whatever it posted.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			pass(0);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void tap(View view) {
		view.performClick();
		Host.deliver();
	}

	private static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Taps the row at position id or with view id. */
	private static void tapItem(AdapterView<?> list, int id) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh from the adapter rather than read from on-screen children,
			// so this works before the list is laid out; the loop does not stop at the first
			// match.
			View view = list.getAdapter().getView(i, null, list);
			if (view.getId() == id || i == id)
				list.performItemClick(view, i, i);
		}
		Host.deliver();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Root view of the first attached fragment of that class, or null when none is attached;
	 * dialogRowsClearAndMode uses null to confirm the dialog was dismissed.
	 */
	private static View view(FragmentActivity activity, Class<?> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return f.getView();
		return null;
	}

	/**
	 * Robolectric records which resource a drawable was inflated from, so this can be compared
	 * with PlayMode.getIconRes().
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private boolean playing() {
		return app.getPlayer().isPlaying();
	}

	private String current() {
		return queue.getCurrentMusic().getTitle();
	}

	private String titles() {
		// The queue in its current order, for example "[A, B, C]"; Stream.toList needs Java 16 or
		// later.
		return queue.getMusicList().stream().map(Music::getTitle).toList().toString();
	}

	private void playAll(int from) {
		// The start song is passed as a new Music whose only non-empty argument is the chosen id,
		// and the tests then expect that song to be current (playAll(c) makes C current).
		MusicPlayService.play(app, MusicSetProvider.getAllMusicSet(app), new Music(from, "", "", "", "", 0, 0L));
		Host.deliver();
	}

	private void mode(PlayMode mode) {
		// Changes the mode through the service, sending the mode's int value, not by setting it on
		// the queue.
		MusicPlayService.sendAction(app, "opraton_action_change_mode", mode.getModeValue());
		Host.deliver();
	}

	private static MainActivity main() {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static MusicPlayActivity playScreen() {
		return Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
	}

	@Test
	public void tappingASongPlaysItsSetOnEveryScreen() throws Exception {
		MainActivity main = main();
		tap(main, R.id.main_local_banner);
		RecyclerView list = view(main, MusicSetFragment.class).findViewById(R.id.recyclerview);
		// The rows arrive after the set loads, so the test waits for all three before tapping row
		// 1, which is B.
		waitFor(() -> list.getChildCount() == 3);
		tap(list.getChildAt(1));
		// Tapping one song queues the whole set with that song current, not that song alone.
		assertEquals("[A, B, C]", titles());
		assertTrue(playing());
		assertEquals("B Bob", text(main, R.id.main_music_title) + " " + text(main, R.id.main_music_artist));
		ProgressBar bar = main.findViewById(R.id.main_music_progress);
		assertEquals(180000, bar.getMax());
		pass(3);
		// 3 s have passed, but only 2000 ms is required, which leaves slack for when playback
		// actually started.
		assertTrue(bar.getProgress() >= 2000);
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1, list.getChildAt(i).findViewById(R.id.music_item_state).isShown());
		MusicPlayActivity play = playScreen();
		assertEquals("B Bob 03:00", text(play, R.id.music_play_title) + " " + text(play, R.id.music_play_artist)
				+ " " + text(play, R.id.music_play_total_time));
		// The play screen opened after the first 3 s, so 3 + 2 = 5 s of play gives "00:05",
		// showing it reads the same player position.
		pass(2);
		assertEquals("00:05", text(play, R.id.music_play_curr_time));
	}

	/**
	 * Renders the view into an ARGB bitmap and returns all its pixels as one string, so a HashSet
	 * can count distinct looks; the view must be laid out, because createBitmap rejects a zero
	 * width or height.
	 */
	private static String pixels(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] pixels = new int[view.getWidth() * view.getHeight()];
		bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
		return Arrays.toString(pixels);
	}

	/**
	 * Uses native graphics so that pixels() draws real images; the button presses and the seek act
	 * on the player that playAll started.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void controlsOnThePlayScreenAndTheMiniBar() {
		playAll(a);
		MusicPlayActivity play = playScreen();
		View playPause = play.findViewById(R.id.music_play_control_play_pause);
		tap(playPause);
		// The play/pause button's selected state has to follow the player both ways.
		assertFalse(playing() || playPause.isSelected());
		tap(playPause);
		assertTrue(playing() && playPause.isSelected());
		tap(play, R.id.music_play_control_next);
		assertEquals("B", current());
		tap(play, R.id.music_play_control_previous);
		assertEquals("A", current());
		View seek = play.findViewById(R.id.music_play_progress);
		// Centre of the track between the paddings: paddingLeft + (width - paddingLeft -
		// paddingRight) / 2; for example width 1000 with 40 px padding on each side gives 500.
		int middle = (seek.getWidth() + seek.getPaddingLeft() - seek.getPaddingRight()) / 2;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? seek.getPaddingLeft() : middle, 5, 0));
		Host.deliver();
		assertEquals(90000, app.getPlayer().getPosition(), 2000);
		ImageView mode = play.findViewById(R.id.music_play_control_model);
		HashSet<String> looks = new HashSet<String>();
		// Each tap moves the mode one step through this order and ends back at LOOP; each step
		// checks the queue's mode, the icon and the toast naming the mode.
		for (PlayMode expected : new PlayMode[] {PlayMode.SHUFFLE, PlayMode.ORDER, PlayMode.REPEAT_ONE, PlayMode.LOOP}) {
			tap(mode);
			assertEquals(expected, queue.getPlayMode());
			assertEquals(expected.getIconRes(), icon(mode));
			assertEquals(play.getString(expected.getNameRes()), ShadowToast.getTextOfLatestToast());
			looks.add(pixels(mode));
		}
		// Four different pixel dumps mean every mode looks different on screen, not just in its
		// resource id.
		assertEquals(4, looks.size());
		// The lyrics button toggles the search view on and then off, so two taps restore it.
		for (int search : new int[] {View.VISIBLE, View.GONE}) {
			tap(play, R.id.music_play_lrc);
			assertEquals(search, play.findViewById(R.id.play_lrc_search).getVisibility());
		}
		// The lyrics taps must not have changed the mode.
		assertEquals(PlayMode.LOOP, queue.getPlayMode());
		MainActivity main = main();
		// A newly created MainActivity shows the current song and its length at once, without
		// waiting for a change.
		assertEquals("A 180000", text(main, R.id.main_music_title) + " "
				+ main.<ProgressBar>findViewById(R.id.main_music_progress).getMax());
		tap(main, R.id.main_play_pause);
		assertFalse(playing());
		tap(main, R.id.main_next);
		assertEquals("B", text(main, R.id.main_music_title));
	}

	@Test
	public void shuffleAllPlaysTheSetAtRandom() {
		MainActivity main = main();
		tap(main, R.id.main_local_banner);
		tap(main, R.id.music_more);
		tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_shuffle_all));
		// Expects shuffle mode, set id -1 (the same id homePlayButtonPlaysAllSongs expects) and
		// playback running.
		assertEquals("SHUFFLE -1 true", queue.getPlayMode() + " " + queue.getMusicSet().getId() + " " + playing());
	}

	@Test
	public void dialogRowsClearAndMode() {
		playAll(a);
		MainActivity main = main();
		tap(main, R.id.main_list);
		View dialog = view(main, CurrentQueueDialog.class);
		AdapterView<?> rows = dialog.findViewById(R.id.current_list_listview);
		// Row 2 is C; the remove below then acts on row 0, which is A.
		tapItem(rows, 2);
		assertEquals("C", current());
		tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.current_list_remove));
		assertEquals(2, rows.getCount());
		assertEquals("[B, C]", titles());
		ImageView mode = dialog.findViewById(R.id.current_list_mode);
		// The mode starts as LOOP here, so one tap gives SHUFFLE; the dialog's title leads with
		// the mode's name.
		tap(mode);
		assertEquals(PlayMode.SHUFFLE.getIconRes(), icon(mode));
		assertTrue(((TextView) dialog.findViewById(R.id.current_list_title)).getText().toString()
				.startsWith(main.getString(PlayMode.SHUFFLE.getNameRes())));
		tap(dialog.findViewById(R.id.current_list_delete));
		// Deleting only asks; the queue empties only after OK, and then playback stops and the
		// dialog fragment is gone.
		tap(okButton());
		assertTrue(queue.isEmpty());
		assertFalse(playing());
		assertNull(view(main, CurrentQueueDialog.class));
	}

	/**
	 * The OK button of whichever dialog was shown last, whichever screen opened it.
	 */
	private static View okButton() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok);
	}

	@Test
	public void nowPlayingRowsDragClearAndSave() throws Exception {
		playAll(a);
		MusicPlayActivity play = playScreen();
		tap(play, R.id.music_play_extra);
		View page = play.getSupportFragmentManager().findFragmentById(R.id.play_queue_container).getView();
		RecyclerView rows = page.findViewById(R.id.recyclerview);
		waitFor(() -> rows.getChildCount() == 3);
		// Plays C, so the removal and the move below run with a song other than A current.
		tap(rows.getChildAt(2));
		assertEquals("C", current());
		// The row menu of row 0 removes A directly, and the list shrinks to two rows.
		tap(rows.getChildAt(0).findViewById(R.id.music_item_menu));
		assertEquals("[B, C]", titles());
		waitFor(() -> rows.getChildCount() == 2);
		((DraggableAdapter) rows.getAdapter()).onItemMove(1, 0);
		Host.deliver();
		// Moving row 1 to row 0 gives [C, B]; the current index follows C to 0 instead of staying
		// at 1.
		assertEquals("[C, B]", titles());
		assertEquals(0, queue.getCurrentIndex());
		tap(page.findViewById(R.id.music_play_save));
		((TextView) view(play, PlaylistEditDialog.class).findViewById(R.id.new_playlist_edittext)).setText("Mine");
		tap(okButton());
		MusicSet saved = ConfigManager.getInstance().getPlaylists(false).get(0);
		// Saving the queue as "Mine" creates the first playlist holding the 2 songs left.
		assertEquals("Mine 2", saved.getName() + " " + ConfigManager.getInstance().getMusicList(saved).size());
		tap(page.findViewById(R.id.music_play_clear));
		tap(okButton());
		assertTrue(queue.isEmpty());
	}

	@Test
	public void homePlayButtonPlaysAllSongs() {
		tap(main(), R.id.main_local_play);
		// The home play button queues all three songs in order, with set id -1, and starts them.
		assertEquals("[A, B, C] -1 true", titles() + " " + queue.getMusicSet().getId() + " " + playing());
	}

	@Test
	public void favouriteButtonToggles() {
		playAll(a);
		View favourite = playScreen().findViewById(R.id.music_play_control_favourite);
		tap(favourite);
		// One tap sets both the stored favourite and the button's selected state, and a second tap
		// clears both.
		assertTrue(ConfigManager.getInstance().isFavourite(a) && favourite.isSelected());
		tap(favourite);
		assertFalse(ConfigManager.getInstance().isFavourite(a) || favourite.isSelected());
	}

	@Test
	public void pagerSwipePlaysAndFollows() {
		playAll(a);
		MusicPlayActivity play = playScreen();
		RecyclerViewPager pager = play.findViewById(R.id.recycler_viewpager);
		pager.smoothScrollToPosition(1);
		// Two seconds of looper time let the smooth scroll settle before the swipe's song change
		// is checked.
		pass(2);
		Host.deliver();
		assertEquals("B", current());
		tap(play, R.id.music_play_control_next);
		// The pager follows the queue in the other direction too: next moves it to page 2 and
		// shows C's title.
		assertEquals(2, pager.getCurrentPosition());
		assertEquals("C", text(play, R.id.music_play_title));
	}

	@Test
	public void sleepTimer() {
		playAll(a);
		MainActivity main = main();
		tap(main, R.id.main_menu);
		sleep(main, 1);
		// Choice 1 asks for 10 minutes; 600 s later playback has stopped and the label reads
		// close.
		assertEquals(main.getString(R.string.sleep_mode_tips, 10), ShadowToast.getTextOfLatestToast());
		pass(1);
		// One second into a 10:00 countdown the label reads 09:5x.
		assertTrue(text(main, R.id.menu_sleep_time).startsWith("09:5"));
		pass(600);
		assertFalse(playing());
		assertEquals(main.getString(R.string.close), text(main, R.id.menu_sleep_time));
		tap(main, R.id.main_play_pause);
		sleep(main, 1);
		// Choice 0 cancels the timer, so 660 s, more than the 10 minutes set, pass with the music
		// still playing.
		sleep(main, 0);
		assertEquals(main.getString(R.string.sleep_close), ShadowToast.getTextOfLatestToast());
		pass(660);
		assertTrue(playing());
	}

	/**
	 * MainActivity starts ActivitySleep for a result; the test builds that activity from the same
	 * intent, taps the choice and hands its result code and intent back through receiveResult.
	 */
	private static void sleep(MainActivity main, int choice) {
		tap(main, R.id.menu_sleep);
		Intent request = shadowOf(main).getNextStartedActivity();
		ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class, request).setup().get();
		tapItem(sleep.findViewById(R.id.sleep_list), choice);
		shadowOf(main).receiveResult(request, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
		Host.deliver();
	}

	@Test
	public void songEndMovesOnByMode() {
		for (PlayMode mode : PlayMode.values()) {
			// The mode is set before playAll, so every round starts again from C, the last song,
			// in the new mode.
			mode(mode);
			playAll(c);
			HashSet<String> heard = new HashSet<String>();
			for (int i = 0; i < 3; i++) {
				// 181 s is just over one 180 s song, so each step crosses exactly one song end.
				pass(181);
				heard.add(current());
			}
			assertEquals(mode != PlayMode.ORDER, playing());
			// ORDER stops after C and REPEAT_ONE replays C, while LOOP goes on to A, B, C; the
			// expected string relies on a HashSet of these one-letter titles printing A, B, C in
			// that order.
			assertEquals(mode == PlayMode.ORDER || mode == PlayMode.REPEAT_ONE ? "[C]" : "[A, B, C]", heard.toString());
		}
	}

	@Test
	public void queueKeepsItsPlaceAndSurvivesARestart() {
		playAll(c);
		// [A, B, C] with C current becomes [B, C, A], and C stays current at index 1.
		queue.move(0, 2);
		assertEquals("[B, C, A]", titles());
		assertEquals("C", current());
		queue.move(1, 0);
		// The second move gives [C, B, A] with C at 0, so the previous index wraps round to 2.
		assertEquals(2, queue.previousIndex());
		queue.setCurrentIndex(2);
		// Removing A while it is current makes C current again.
		queue.remove(queue.getMusicList().get(2));
		assertEquals("C", current());
		playAll(b);
		mode(PlayMode.SHUFFLE);
		// A new PlayQueue built from the app must restore the list, index 1 (B), set id -1 and
		// SHUFFLE.
		PlayQueue restored = new PlayQueue(app);
		assertEquals(queue.getMusicList() + " 1 -1 SHUFFLE", restored.getMusicList() + " " + restored.getCurrentIndex()
				+ " " + restored.getMusicSet().getId() + " " + restored.getPlayMode());
	}
}
