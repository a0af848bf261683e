/*
 * Forwards player, skin and position events to every BaseFragment that has a view. The activity
 * registers with the application's listener list and skin observer in onCreate and removes both in
 * onDestroy. Each public callback maps to an event code, and dispatch walks the fragment tree
 * recursively, descending into child fragment managers. A handler loop reposts itself once a
 * second while the activity is started and playing; onStart and play state changes restart it.
 */
package com.prisario.music.activity.base;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.music.entity.Music;
import com.prisario.music.model.queue.MusicPlayer;

/**
 * Listens to the player and the skin while it lives and hands every event to each BaseFragment it
 * holds, child fragments included. While started and playing it reports the position once a second.
 */
public class BaseActivity extends FragmentActivity implements PlayStateListener {
	/**
	 * Event codes used only to choose the fragment callback inside dispatch.
	 */
	private static final int MUSIC = 0, PLAY_STATE = 1, PLAY_MODE = 2, DATA = 3, LYRICS = 4, SKIN = 5, PROGRESS = 6;

	private final Handler handler = new Handler();
	/**
	 * Reposts itself only while started and playing. Otherwise the chain ends until startProgress
	 * runs again.
	 */
	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			MusicPlayer player = MyApplication.instance.getPlayer();
			if (started && player.isPlaying()) {
				dispatch(PROGRESS, player.getPosition());
				handler.postDelayed(this, 1000L);
			}
		}
	};
	private final DataSetObserver skinWatcher = new DataSetObserver() {
		@Override
		public void onChanged() {
			onSkinChanged();
		}
	};
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		// Paired with the removals in onDestroy, so that a destroyed activity gets no further
		// events.
		MyApplication.instance.listeners.add(this);
		MyApplication.skinObserver.registerObserver(skinWatcher);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		startProgress();
	}

	@Override
	protected void onStop() {
		// The next tick sees this flag and does not repost, which ends the loop.
		started = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApplication.instance.listeners.remove(this);
		MyApplication.skinObserver.unregisterObserver(skinWatcher);
		super.onDestroy();
	}

	/**
	 * Subclasses that override this must call super, or fragments miss the SKIN event.
	 */
	protected void onSkinChanged() {
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		dispatch(SKIN, null);
	}

	/** Under a translucent status bar, moves the title bar's content below it. */
	public void setActionBarHeight(View titleBar) {
		// Adjusts the title bar only when the window has a translucent status bar.
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0)
			return;
		int height = getResources().getDimensionPixelSize(
				getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// The padding grows on every call, so each title bar should be passed in once.
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
				titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		ViewGroup.LayoutParams params = titleBar.getLayoutParams();
		// Only a fixed positive height is grown; match_parent and wrap_content are negative
		// constants and stay as they are.
		if (params.height > 0)
			params.height += height;
	}

	@Override
	public void onCurrentMusicChanged(Music music) {
		dispatch(MUSIC, music);
	}

	@Override
	public void onPlayModeChanged(int playMode) {
		dispatch(PLAY_MODE, null);
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		dispatch(PLAY_STATE, playing);
		// A change of play state restarts the tick, so progress resumes as soon as playback
		// starts.
		startProgress();
	}

	@Override
	public void onQueueChanged() {
		dispatch(DATA, null);
	}

	@Override
	public void onMusicChanged() {
		dispatch(DATA, null);
	}

	@Override
	public void onSettingChanged() {
		dispatch(DATA, null);
	}

	@Override
	public void onLyricChanged() {
		dispatch(LYRICS, null);
	}

	private void startProgress() {
		// Removes any pending tick first so that two chains never run at once, then ticks at once.
		handler.removeCallbacks(progressTick);
		progressTick.run();
	}

	private void dispatch(int event, Object value) {
		dispatch(getSupportFragmentManager(), event, value);
	}

	private static void dispatch(FragmentManager fm, int event, Object value) {
		for (Fragment fragment : fm.getFragments()) {
			// Fragments without a view are skipped, but child fragments of every fragment are
			// still visited.
			if (fragment instanceof BaseFragment && fragment.getView() != null) {
				BaseFragment f = (BaseFragment) fragment;
				switch (event) {
				case MUSIC:
					f.onMusicChanged((Music) value);
					break;
				case PLAY_STATE:
					f.setPlaying((Boolean) value);
					break;
				case PLAY_MODE:
					f.onPlayModeChanged();
					break;
				case DATA:
					f.refreshData();
					break;
				case LYRICS:
					f.updateLyrics();
					break;
				case SKIN:
					f.onSkinChanged();
					break;
				case PROGRESS:
					f.updateProgress((Integer) value);
					break;
				}
			}
			dispatch(fragment.getChildFragmentManager(), event, value);
		}
	}
}
