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
	private interface FragmentHook {
		void call(BaseFragment fragment);
	}

	private final Handler handler = new Handler();
	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			MusicPlayer player = MyApplication.instance.getPlayer();
			if (started && player.isPlaying()) {
				int position = player.getPosition();
				dispatch(f -> f.updateProgress(position));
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
		started = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApplication.instance.listeners.remove(this);
		MyApplication.skinObserver.unregisterObserver(skinWatcher);
		super.onDestroy();
	}

	protected void onSkinChanged() {
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		dispatch(BaseFragment::onSkinChanged);
	}

	/** Under a translucent status bar, moves the title bar's content below it. */
	public void setActionBarHeight(View titleBar) {
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0)
			return;
		int height = getResources().getDimensionPixelSize(
				getResources().getIdentifier("status_bar_height", "dimen", "android"));
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
				titleBar.getPaddingRight(), titleBar.getPaddingBottom());
		ViewGroup.LayoutParams params = titleBar.getLayoutParams();
		if (params.height > 0)
			params.height += height;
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
		progressTick.run();
	}

	private void dispatch(FragmentHook hook) {
		dispatch(getSupportFragmentManager(), hook);
	}

	private static void dispatch(FragmentManager fm, FragmentHook hook) {
		for (Fragment fragment : fm.getFragments()) {
			if (fragment instanceof BaseFragment && fragment.getView() != null)
				hook.call((BaseFragment) fragment);
			dispatch(fragment.getChildFragmentManager(), hook);
		}
	}
}
