package com.prisario.music.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter with an optional header row above the data rows. Subclasses count their
 * data in getCount(), make rows in createViewHolder() and fill them in bindItem() with the position
 * in the data (the header not counted). In a grid the header spans the full width.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	public static final int TYPE_HEADER = 0x7f000001;

	private View headerView;

	public abstract int getCount();

	protected abstract BaseViewHolder createViewHolder();

	protected abstract void bindItem(BaseViewHolder holder, int position);

	public void setHeaderView(View view) {
		headerView = view;
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return getCount() + (headerView != null ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return headerView != null && position == 0 ? TYPE_HEADER : 0;
	}

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		if (viewType == TYPE_HEADER && headerView != null) {
			if (headerView.getParent() instanceof ViewGroup)
				((ViewGroup) headerView.getParent()).removeView(headerView);
			holder = new BaseViewHolder(headerView);
		} else {
			holder = createViewHolder();
		}
		if (holder.itemView.getLayoutParams() == null)
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return holder;
	}

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position) {
		if (headerView != null) {
			if (position == 0)
				return;
			position--;
		}
		bindItem(holder, position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return headerView != null && position == 0 ? grid.getSpanCount() : 1;
				}
			});
		}
	}
}
