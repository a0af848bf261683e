/*
 * Keeps the list and its empty view in opposite visibility. The adapter's item count is rechecked
 * when the empty view is set, when an adapter is set, and when the adapter reports a full data
 * change through the observer. Nothing changes until both the empty view and an adapter are
 * present.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no rows.
 */
public class MusicRecyclerView extends RecyclerView {
	private View emptyView;
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}
	};

	public MusicRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmptyView(View view) {
		emptyView = view;
		updateEmptyView();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer moves from the old adapter to the new one, so only the adapter being shown
		// drives visibility.
		if (getAdapter() != null)
			getAdapter().unregisterAdapterDataObserver(observer);
		super.setAdapter(adapter);
		adapter.registerAdapterDataObserver(observer);
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (emptyView == null || getAdapter() == null)
			return;
		boolean empty = getAdapter().getItemCount() == 0;
		emptyView.setVisibility(empty ? VISIBLE : GONE);
		setVisibility(empty ? GONE : VISIBLE);
	}
}
