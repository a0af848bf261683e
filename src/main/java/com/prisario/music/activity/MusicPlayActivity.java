/*
 * Hosts the play screen, rebuilding its fragments on every creation and opening the queue page on
 * the back stack. While the queue page is open, its container is shown. When the page closes, the
 * content pages reload, because moves made in the queue page are not reported to them.
 * refreshView(false) instead recreates each content page's view.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicPlayContentFragment;
import com.prisario.music.activity.fragment.MusicPlayControlFragment;
import com.prisario.music.activity.fragment.NowPlayingFragment;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The play screen: the pages of the queue (MusicPlayContentFragment) under the controls
 * (MusicPlayControlFragment). The queue page (NowPlayingFragment) opens over both and closes with back.
 */
public class MusicPlayActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
	/**
	 * Kept as a field so that refreshView and onBackStackChanged can reach its child pages.
	 */
	private final MusicPlayContentFragment content = new MusicPlayContentFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen is built again from the play queue, so no fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_music_play);
		// Registered before any transaction, so every back stack change reaches
		// onBackStackChanged.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.play_content_container, content)
				.add(R.id.play_control_container, new MusicPlayControlFragment()).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On every start, the current song is pushed through BaseActivity's dispatch to the
		// fragments that have views.
		onCurrentMusicChanged(MyApplication.instance.getPlayQueue().getCurrentMusic());
	}

	public void showPlayQueue() {
		refreshView(true);
	}

	/** true opens the queue page; false lays the pages out again, as the lyrics setting changed. */
	public void refreshView(boolean showQueue) {
		if (!showQueue) {
			FragmentTransaction transaction = content.getChildFragmentManager().beginTransaction();
			for (Fragment page : content.getChildFragmentManager().getFragments())
				transaction.detach(page).attach(page);
			transaction.commit();
		} else
			getSupportFragmentManager().beginTransaction().add(R.id.play_queue_container, new NowPlayingFragment())
					.addToBackStack(null).commit();
	}

	/** The pages are read again when the queue page closes, since its moves are not announced. */
	@Override
	public void onBackStackChanged() {
		// The queue container is visible exactly while the back stack has entries.
		boolean open = getSupportFragmentManager().getBackStackEntryCount() > 0;
		findViewById(R.id.play_queue_container).setVisibility(open ? View.VISIBLE : View.GONE);
		if (!open)
			content.refreshData();
	}
}
