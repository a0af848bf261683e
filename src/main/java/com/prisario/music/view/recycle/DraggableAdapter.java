/*
 * Receives each single-step move of a dragged row as a pair of from and to adapter positions.
 */
package com.prisario.music.view.recycle;

/**
 * Takes a row's move from one adapter position to another while it is dragged.
 */
public interface DraggableAdapter {
	void onItemMove(int from, int to);
}
