/*
 * A FrameLayout whose touches are handed to a ViewDragHelper driven by DragCallback. When a settle
 * animation ends while opened is set, it clears the flag and calls the close listener once. The
 * container child is looked up again on every layout pass. The time of each touch-down is kept in
 * lastTouchTime.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.style.musicfree.player2018.music.musicstare.R;

public class LockRightLayout extends FrameLayout {
	/**
	 * Field initializers run before the constructor bodies, so this callback already exists when
	 * initDragHelper passes it to ViewDragHelper.
	 */
	private ViewDragHelper.Callback dragCallback = new DragCallback(this);
	ViewDragHelper dragHelper;
	long lastTouchTime;
	private CloseListener listener;
	/**
	 * Cleared before onClose is called, so a later computeScroll does not report the same close
	 * again. While no listener is set the flag stays set, and the close is reported on a later
	 * pass.
	 */
	boolean opened;
	View container;

	public LockRightLayout(Context context) {
		super(context);
		initDragHelper();
	}

	public LockRightLayout(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initDragHelper();
	}

	public LockRightLayout(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		initDragHelper();
	}

	public LockRightLayout(Context context, AttributeSet attributeset, int i, int j) {
		super(context, attributeset, i, j);
		initDragHelper();
	}

	private void initDragHelper() {
		dragHelper = ViewDragHelper.create(this, dragCallback);
	}

	public final void setOnCloseListener(CloseListener closelistener) {
		listener = closelistener;
	}

	@Override
	public void computeScroll() {
		// Keep animating while the drag settles; once it stops in the opened state, notify the listener
		if (dragHelper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
		else if (opened && listener != null) {
			opened = false;
			listener.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		// The result of shouldInterceptTouchEvent decides whether this layout takes the gesture.
		switch (motionevent.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// Clears any leftover drag state so each new or cancelled gesture starts fresh.
			dragHelper.cancel();
			break;
		}
		return dragHelper.shouldInterceptTouchEvent(motionevent);
	}

	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		super.onLayout(flag, i, j, k, l);
		container = findViewById(R.id.container);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
			lastTouchTime = System.currentTimeMillis();
		dragHelper.processTouchEvent(motionevent);
		// Always true, so this layout keeps getting the rest of the gesture and the drag helper
		// sees every move and up event.
		return true;
	}
}
