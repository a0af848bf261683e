/*
 * Implemented by code that must act when the drag-to-close gesture completes.
 */
package com.prisario.music.model.lock;

/**
 * Told once when LockRightLayout's content has been dragged off to the right.
 */
public interface CloseListener {
	void onClose();
}
