/*
 * Adds nothing to RecyclerView.ViewHolder; the adapter builds it directly for the header row.
 */
package com.prisario.music.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder of every BaseRecyclerAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View itemView) {
		super(itemView);
	}
}
