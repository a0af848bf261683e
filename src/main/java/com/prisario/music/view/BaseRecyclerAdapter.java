/*
 * Inserts the header at position 0 only while a header view is set. All position shifting and
 * header span handling live here, so subclasses only ever see data positions.
 */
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
	/**
	 * A header type kept apart from type 0, which every data row uses.
	 */
	private static final int TYPE_HEADER = 0x7f000001;

	private View headerView;

	public abstract int getCount();

	protected abstract BaseViewHolder createViewHolder();

	protected abstract void bindItem(BaseViewHolder holder, int position);

	public void setHeaderView(View view) {
		headerView = view;
		notifyDataSetChanged();
	}

	private boolean isHeader(int position) {
		return headerView != null && position == 0;
	}

	@Override
	public final int getItemCount() {
		return getCount() + (headerView != null ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : 0;
	}

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The single header view may still sit in an earlier parent. RecyclerView cannot add a
		// view that already has one, so it is detached first.
		if (viewType == TYPE_HEADER && headerView.getParent() != null)
			((ViewGroup) headerView.getParent()).removeView(headerView);
		BaseViewHolder holder = viewType == TYPE_HEADER ? new BaseViewHolder(headerView) : createViewHolder();
		// Rows without layout params get full width and wrapped height.
		if (holder.itemView.getLayoutParams() == null)
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return holder;
	}

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position) {
		// With a header, adapter position 3 maps to data position 2.
		if (!isHeader(position))
			bindItem(holder, headerView != null ? position - 1 : position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// Checked only when attached, so a GridLayoutManager must be set before the adapter for
		// the header to span the full width.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return isHeader(position) ? grid.getSpanCount() : 1;
				}
			});
		}
	}
}
