package com.prisario.music.activity.fragment;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.recycle.RecyclerViewPager;

/**
 * A swipe to another page of the play screen plays that page's song.
 */
final class PageChangedListener implements RecyclerViewPager.OnPageChangedListener {
	private final MusicPlayContentFragment fragment;

	PageChangedListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageChanged(int oldPosition, int newPosition) {
		if (newPosition < 0 || newPosition >= fragment.pagerMusics.size())
			return;
		Music music = (Music) fragment.pagerMusics.get(newPosition);
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		if (music.equals(queue.getCurrentMusic()))
			return;
		int index = queue.getMusicList().indexOf(music);
		if (index >= 0)
			MusicPlayService.playAt(fragment.activity, index);
	}
}
