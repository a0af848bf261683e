package com.prisario.music.activity.base;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.music.entity.Music;
import com.prisario.music.model.queue.MusicPlayer;

import java.util.ArrayList;

/**
 * Listens to the player and the skin while it lives and hands every event to each BaseFragment it
 * holds, child fragments included. While started and playing it reports the position once a second.
 */
public class BaseActivity extends FragmentActivity implements PlayStateListener {
	private static final long PROGRESS_INTERVAL = 1000L;

	private interface FragmentHook {
		void call(BaseFragment fragment);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			MusicPlayer player = MyApplication.instance.getPlayer();
			if (started && player.isPlaying()) {
				final int position = player.getPosition();
				dispatch(f -> f.updateProgress(position));
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};
	private final DataSetObserver skinWatcher = new DataSetObserver() {
		@Override
		public void onChanged() {
			onSkinChanged();
		}
	};
	private DataSetObservable skinObservable;
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		MyApplication.instance.listeners.add(this);
		skinObservable = MyApplication.skinObserver;
		skinObservable.registerObserver(skinWatcher);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		startProgress();
	}

	@Override
	protected void onStop() {
		started = false;
		handler.removeCallbacks(progressTick);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressTick);
		MyApplication.instance.listeners.remove(this);
		skinObservable.unregisterObserver(skinWatcher);
		super.onDestroy();
	}

	/**
	 * When the window draws under a translucent status bar, moves the title bar's content below it
	 * and makes a fixed-height bar that much taller.
	 */
	public void setActionBarHeight(View titleBar) {
		if (titleBar == null)
			return;
		Window window = getWindow();
		boolean underStatusBar = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
				|| (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
		if (!underStatusBar)
			return;
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		if (statusBarHeight <= 0)
			return;
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
				titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		ViewGroup.LayoutParams params = titleBar.getLayoutParams();
		if (params != null && params.height > 0) {
			params.height += statusBarHeight;
			titleBar.setLayoutParams(params);
		}
	}

	/** The skin changed: repaints the window background and tells the fragments. */
	protected void onSkinChanged() {
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		dispatch(BaseFragment::onSkinChanged);
	}

	@Override
	public void onCurrentMusicChanged(Music music) {
		dispatch(f -> f.onMusicChanged(music));
	}

	@Override
	public void onPlayModeChanged(int playMode) {
		dispatch(BaseFragment::onPlayModeChanged);
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		dispatch(f -> f.setPlaying(playing));
		startProgress();
	}

	@Override
	public void onQueueChanged() {
		dispatch(BaseFragment::refreshData);
	}

	@Override
	public void onMusicChanged() {
		dispatch(BaseFragment::refreshData);
	}

	@Override
	public void onSettingChanged() {
		dispatch(BaseFragment::refreshData);
	}

	@Override
	public void onLyricChanged() {
		dispatch(BaseFragment::updateLyrics);
	}

	private void startProgress() {
		handler.removeCallbacks(progressTick);
		if (started)
			progressTick.run();
	}

	private void dispatch(FragmentHook hook) {
		dispatch(getSupportFragmentManager(), hook);
	}

	/** Calls the hook on each BaseFragment of fm that has its view, then on their child fragments. */
	private static void dispatch(FragmentManager fm, FragmentHook hook) {
		for (Fragment fragment : new ArrayList<Fragment>(fm.getFragments())) {
			if (fragment == null || !fragment.isAdded())
				continue;
			if (fragment instanceof BaseFragment && fragment.getView() != null)
				hook.call((BaseFragment) fragment);
			if (fragment.isAdded())
				dispatch(fragment.getChildFragmentManager(), hook);
		}
	}
}
