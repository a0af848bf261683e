package com.prisario.music.activity.fragment;

import android.view.View;

/**
 * When the play screen's pager changes width, its current page is shown again in full, and the
 * pages' fading is redone for the new layout.
 */
final class PagerLayoutChangeListener implements View.OnLayoutChangeListener {
	private final MusicPlayContentFragment fragment;

	PagerLayoutChangeListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		int oldWidth = oldRight - oldLeft;
		if (oldWidth > 0 && oldWidth != right - left)
			fragment.pager.scrollToPosition(fragment.pager.getCurrentPosition());
		PagerScrollListener.fadePages(fragment.pager);
	}
}
