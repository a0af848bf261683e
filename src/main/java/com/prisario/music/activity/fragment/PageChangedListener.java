/*
 * Maps the new page position to that song's index in the play queue and asks MusicPlayService to
 * play it.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.recycle.RecyclerViewPager;

/** A swipe to another page of the play screen plays that page's song. */
final class PageChangedListener implements RecyclerViewPager.OnPageChangedListener {
	private final MusicPlayContentFragment fragment;

	PageChangedListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageChanged(int oldPosition, int newPosition) {
		int index = MyApplication.instance.getPlayQueue().getMusicList().indexOf(fragment.pagerMusics.get(newPosition));
		// Skipped when that song is already the queue's current one, so a page move that only
		// follows playback makes no new play call.
		if (index != MyApplication.instance.getPlayQueue().getCurrentIndex())
			MusicPlayService.playAt(fragment.activity, index);
	}
}
