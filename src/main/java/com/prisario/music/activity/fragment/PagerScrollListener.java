package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Fades the play screen's pages as they move away from the centre.
 */
final class PagerScrollListener extends RecyclerView.OnScrollListener {
	private final MusicPlayContentFragment fragment;

	PagerScrollListener(MusicPlayContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		fadePages(fragment.pager);
	}

	/** A page in the centre is opaque; one a whole page away is faded out. */
	static void fadePages(RecyclerView pager) {
		int width = pager.getWidth();
		if (width == 0)
			return;
		float center = width / 2f;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			float offset = Math.abs((page.getLeft() + page.getRight()) / 2f - center) / width;
			page.setAlpha(1f - Math.min(1f, offset));
		}
	}
}
