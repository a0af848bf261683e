package com.prisario.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicPlayContentFragment;
import com.prisario.music.activity.fragment.MusicPlayControlFragment;
import com.prisario.music.activity.fragment.NowPlayingFragment;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The play screen: the pages of the queue (MusicPlayContentFragment) above the controls
 * (MusicPlayControlFragment). The queue page (NowPlayingFragment) opens over both and closes with
 * back.
 */
public class MusicPlayActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
	private static final String TAG_CONTENT = "content";
	private View queueContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen is built again from the play queue, so no fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_music_play);
		queueContainer = findViewById(R.id.play_queue_container);
		FragmentManager fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(this);
		fm.beginTransaction()
				.add(R.id.play_content_container, new MusicPlayContentFragment(), TAG_CONTENT)
				.add(R.id.play_control_container, new MusicPlayControlFragment())
				.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onCurrentMusicChanged(MyApplication.instance.getPlayQueue().getCurrentMusic());
	}

	public void showPlayQueue() {
		refreshView(true);
	}

	/** Shows or closes the queue page. */
	public void refreshView(boolean showQueue) {
		FragmentManager fm = getSupportFragmentManager();
		fm.executePendingTransactions();
		boolean shown = fm.findFragmentById(R.id.play_queue_container) != null;
		if (showQueue && !shown) {
			fm.beginTransaction()
					.add(R.id.play_queue_container, new NowPlayingFragment())
					.addToBackStack(null)
					.commit();
		} else if (!showQueue && shown) {
			fm.popBackStack();
		}
	}

	/**
	 * The queue page sits in a container that covers the screen only while it is open. On closing,
	 * the pages are read again, since moves made on the queue page are not announced.
	 */
	@Override
	public void onBackStackChanged() {
		boolean open = getSupportFragmentManager().getBackStackEntryCount() > 0;
		queueContainer.setVisibility(open ? View.VISIBLE : View.GONE);
		if (!open) {
			Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
			if (content instanceof MusicPlayContentFragment && content.getView() != null)
				((MusicPlayContentFragment) content).refreshData();
		}
	}
}
