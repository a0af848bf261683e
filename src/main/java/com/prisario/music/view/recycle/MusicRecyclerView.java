package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.view.BaseRecyclerAdapter;

/**
 * A RecyclerView that swaps itself for an empty view while its adapter has no data rows (a
 * BaseRecyclerAdapter's header does not count), following the adapter's changes.
 */
public class MusicRecyclerView extends RecyclerView {
	private View emptyView;
	private Adapter observedAdapter;
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyView();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyView();
		}
	};

	public MusicRecyclerView(Context context) {
		super(context);
	}

	public MusicRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEmptyView(View view) {
		emptyView = view;
		updateEmptyView();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (observedAdapter != null)
			observedAdapter.unregisterAdapterDataObserver(observer);
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null)
			adapter.registerAdapterDataObserver(observer);
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (emptyView == null)
			return;
		Adapter adapter = getAdapter();
		int count = adapter == null ? 0
				: adapter instanceof BaseRecyclerAdapter ? ((BaseRecyclerAdapter) adapter).getCount()
						: adapter.getItemCount();
		boolean empty = count == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
