/*
 * Holds the owning adapter plus the row's title, artist and remove views, which are filled in
 * after construction.
 */
package com.prisario.music.popup;

import android.view.View;
import android.widget.TextView;

/** The views of one CurrentQueueAdapter row, kept in the row's tag. */
final class QueueViewHolder {
	final CurrentQueueAdapter adapter;
	TextView title;
	TextView artist;
	View remove;

	QueueViewHolder(CurrentQueueAdapter adapter) {
		this.adapter = adapter;
	}
}
