/*
 * ViewDragHelper callback that LockRightLayout uses. It captures only the container, lets it move
 * horizontally between 0 and the layout's width while keeping its top fixed, and on release sets
 * opened and starts settling to one end.
 */
package com.prisario.music.model.lock;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Lets LockRightLayout's container be dragged to the right. Let go past half its width, it settles
 * off screen and the layout is marked opened (computeScroll then calls onClose); a shorter drag
 * springs back.
 */
final class DragCallback extends ViewDragHelper.Callback {
	private final LockRightLayout layout;

	DragCallback(LockRightLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Other children cannot be dragged.
		return child == layout.container;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		// A non-zero range lets the helper treat horizontal moves as drags.
		return layout.getWidth();
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// The container never moves left of its resting place or beyond the right edge.
		return Math.max(0, Math.min(left, layout.getWidth()));
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {
		return child.getTop();
	}

	@Override
	public void onViewReleased(View child, float xvel, float yvel) {
		// The threshold is half the child's width. On a 1080-wide child, releasing at 600 opens it
		// and settles at the layout width, while releasing at 400 springs back to 0.
		layout.opened = child.getLeft() > child.getWidth() / 2;
		layout.dragHelper.settleCapturedViewAt(layout.opened ? layout.getWidth() : 0, child.getTop());
		// Requests a new frame so the settle animation keeps going.
		ViewCompat.postInvalidateOnAnimation(layout);
	}
}
