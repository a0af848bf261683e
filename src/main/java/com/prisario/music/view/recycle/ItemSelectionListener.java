/*
 * Marks a holder as draggable and receives the start and the end of its drag.
 */
package com.prisario.music.view.recycle;

/**
 * A row holder that can be dragged; told when its drag starts and ends.
 */
public interface ItemSelectionListener {
	void onItemSelected();

	void onItemClear();
}
