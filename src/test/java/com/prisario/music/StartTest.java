/*
 * Tests the start-up screens of MainActivity, mostly by finding its fragments by tag: the home
 * counts and playlists, the first-start guide, the More page, LockRightLayout's drag to close, and
 * the song list's empty view.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Like PlaybackTest.waitFor, except that each poll also moves the looper clock on 20 ms.
	 */
	private static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String text(View view) {
		StringBuilder out = new StringBuilder();
		StartMain.collectText(view, out);
		return out.toString();
	}

	private static Fragment tagged(MainActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void homeShowsCountsPlaylistsAndMiniPlayer() throws Exception {
		for (int i = 0; i < 4; i++)
			Host.addSong("s" + i, "A" + Math.min(i, 2), "Al" + i / 2, "G", 1000, i);
		ConfigManager.getInstance().createPlaylist("Road");
		MainActivity activity = start();
		View home = tagged(activity, "MainFragment").getView();
		await(() -> text(home).contains("Road"));
		String counts = "";
		for (int id : new int[] { R.id.main_local_count, R.id.main_artist_count, R.id.main_album_count,
				R.id.main_folder_count, R.id.main_genre_count })
			counts += text(home.findViewById(id)).trim();
		// The trimmed counts joined up: 4 songs, 3 artists, 2 albums, 2 folders, 1 genre.
		assertEquals("43221", counts);
		assertTrue(activity.findViewById(R.id.main_play_pause).isShown());
	}

	@Test
	public void guideShowsOnFirstStartOnlyAndItsButtonClosesIt() {
		MainActivity activity = start();
		Fragment guide = tagged(activity, "GuideFragment");
		assertTrue(guide.isVisible() && tagged(activity, "MainFragment").isVisible());
		guide.getView().findViewById(R.id.gide_button).performClick();
		idle(0);
		assertNull(tagged(activity, "GuideFragment"));
		// A second start() shows no guide, so having shown it once is remembered beyond this
		// activity.
		assertNull(tagged(start(), "GuideFragment"));
	}

	@Test
	public void menuButtonOpensMoreAndBackReturns() {
		MainActivity activity = start();
		activity.onBackPressed();
		activity.findViewById(R.id.main_menu).performClick();
		idle(0);
		assertTrue(tagged(activity, "MoreFragment").isVisible());
		activity.onBackPressed();
		idle(0);
		assertNull(tagged(activity, "MoreFragment"));
		assertTrue(tagged(activity, "MainFragment").isVisible());
	}

	/**
	 * Down at x = 10, then move and up at x, 20 ms apart at y = 100; then 100 frames of 16 ms,
	 * each followed by computeScroll, let the settle animation finish.
	 */
	private static void drag(LockRightLayout layout, int x) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], i == 0 ? 10 : x, 100, 0));
		for (int i = 0; i < 100; i++) {
			idle(16);
			layout.computeScroll();
		}
	}

	@Test
	public void lockLayoutClosesOnLongRightDragOnly() {
		MainActivity activity = start();
		LockRightLayout layout = new LockRightLayout(activity);
		View container = new FrameLayout(activity);
		container.setId(R.id.container);
		layout.addView(container);
		activity.setContentView(layout);
		idle(20);
		int width = layout.getWidth();
		// A one-element array, so the lambda can count calls.
		int[] closed = { 0 };
		layout.setOnCloseListener(() -> closed[0]++);
		drag(layout, width * 2 / 5);
		// A drag to 2/5 of the width springs back to 0 and does not close; summing both values
		// checks both at once.
		assertEquals(0, container.getLeft() + closed[0]);
		drag(layout, width * 4 / 5);
		// A drag to 4/5 of the width settles the container fully to the right and calls the close
		// listener exactly once.
		assertEquals(width, container.getLeft());
		assertEquals(1, closed[0]);
	}

	@Test
	public void songListShowsEmptyViewWhileEmpty() throws Exception {
		MainActivity activity = start();
		activity.onBackPressed();
		activity.findViewById(R.id.main_local_banner).performClick();
		idle(0);
		View page = tagged(activity, "MusicSetFragment").getView();
		await(() -> page.findViewById(R.id.layout_list_empty).isShown());
		Host.addSong("s", "A", "Al", "G", 1000, 1);
		// The new song shows only after the service reports a data change; the list then replaces
		// the empty view.
		MusicPlayService.notifyDataChanged(activity);
		Host.deliver();
		await(() -> page.findViewById(R.id.recyclerview).isShown()
				&& !page.findViewById(R.id.layout_list_empty).isShown());
	}
}
