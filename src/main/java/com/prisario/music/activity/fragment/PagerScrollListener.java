/*
 * Recomputes every visible page's alpha on each scroll step from its distance to the pager's left
 * edge.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Fades the play screen's pages as they move away from the centre. */
final class PagerScrollListener extends RecyclerView.OnScrollListener {
	private final MusicPlayContentFragment fragment;

	PagerScrollListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		float width = fragment.pager.getWidth();
		// width > 0 skips the loop before the first layout and avoids dividing by zero.
		for (int i = 0; width > 0 && i < fragment.pager.getChildCount(); i++) {
			View page = fragment.pager.getChildAt(i);
			// Example: in a 1000-pixel pager, a page whose left edge is at -250 gets alpha 0.75;
			// at 1000 or beyond it is fully transparent.
			page.setAlpha(1f - Math.min(1f, Math.abs(page.getLeft() / width)));
		}
	}
}
