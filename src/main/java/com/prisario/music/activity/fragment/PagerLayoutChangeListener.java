/*
 * Receives every layout pass but acts only when the width changes; height changes are ignored.
 */
package com.prisario.music.activity.fragment;

import android.view.View;

/** When the play screen's pager changes width, its current page is shown again in full. */
final class PagerLayoutChangeListener implements View.OnLayoutChangeListener {
	private final MusicPlayContentFragment fragment;

	PagerLayoutChangeListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// After a width change, such as a rotation, the old scroll offset no longer lines up with
		// page edges, so scrolling to the current position realigns it.
		if (oldRight - oldLeft != right - left)
			fragment.pager.scrollToPosition(fragment.pager.getCurrentPosition());
	}
}
