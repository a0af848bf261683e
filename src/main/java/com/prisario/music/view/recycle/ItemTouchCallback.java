/*
 * Configures ItemTouchHelper so that only holders implementing ItemSelectionListener can be
 * dragged, in list or grid directions. During a drag, each onMove hands the pair of adapter
 * positions to the DraggableAdapter and then animates the swap with notifyItemMoved.
 * onSelectedChanged and clearView bracket the drag by calling the holder's onItemSelected and
 * onItemClear.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder for rows whose holders are ItemSelectionListeners; no swiping. A long press
 * starts the drag unless useHandleDrag() was called, in which case holders call startDrag themselves.
 * A row drops only over rows of its own view type. A move goes to the listener, or without one to the
 * adapter, and the row is then moved on screen.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
	private final DraggableAdapter listener;
	private boolean handleDrag;

	public ItemTouchCallback(DraggableAdapter listener) {
		this.listener = listener;
	}

	public void useHandleDrag() {
		handleDrag = true;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return !handleDrag;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
		// Zero flags make the row undraggable, so rows of other kinds stay fixed.
		if (!(holder instanceof ItemSelectionListener))
			return 0;
		// Grids add left and right so a cell can move to a neighbour in the same row; swipe flags
		// are always 0.
		boolean grid = recyclerView.getLayoutManager() instanceof GridLayoutManager;
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
				| (grid ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0), 0);
	}

	@Override
	public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
			RecyclerView.ViewHolder target) {
		return target instanceof ItemSelectionListener && target.getItemViewType() == current.getItemViewType();
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
			RecyclerView.ViewHolder target) {
		int from = holder.getAdapterPosition();
		// Both positions are read before the move is applied and announced; with no listener the
		// adapter itself must implement DraggableAdapter.
		int to = target.getAdapterPosition();
		(listener != null ? listener : (DraggableAdapter) recyclerView.getAdapter()).onItemMove(from, to);
		recyclerView.getAdapter().notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
		super.onSelectedChanged(holder, actionState);
		// ItemTouchHelper also calls this with a null holder when a drag ends, and that case fails
		// this check.
		if (holder instanceof ItemSelectionListener)
			((ItemSelectionListener) holder).onItemSelected();
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
		super.clearView(recyclerView, holder);
		((ItemSelectionListener) holder).onItemClear();
	}
}
