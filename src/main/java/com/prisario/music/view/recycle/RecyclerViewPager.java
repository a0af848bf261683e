/*
 * Tracks a current page index separately from the scroll position. Programmatic calls set
 * currentPosition first and then scroll. onScrollStateChanged asks the snap helper which page is
 * centred once scrolling is idle; if that page differs, it updates currentPosition and tells every
 * listener in the order added. Because of that order, a programmatic jump is already recorded when
 * the scroll settles, so it does not reach the listeners.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView of full-size pages, centred by a PagerSnapHelper. When a swipe settles on another
 * page the OnPageChangedListeners hear it; setCurrentPosition moves the pager without telling them.
 */
public class RecyclerViewPager extends RecyclerView {

	public interface OnPageChangedListener {
		void onPageChanged(int oldPosition, int newPosition);
	}

	private final List<OnPageChangedListener> pageListeners = new ArrayList<OnPageChangedListener>();
	private PagerSnapHelper snapHelper;
	private int currentPosition;

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A fling moves one page and stops on it. */
	public void enablePageFling() {
		// The null check keeps a second helper from being attached when both enable methods are
		// called.
		if (snapHelper == null) {
			snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(this);
		}
	}

	/** A scroll stops with a page in the centre. */
	public void enableCenterSnap() {
		enablePageFling();
	}

	/** A long press on a page performs the pager's long click. */
	public void enableLongPress() {
		final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
		addOnItemTouchListener(new SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Every touch passes through the detector, but returning false never takes the
				// gesture from the list.
				detector.onTouchEvent(e);
				return false;
			}
		});
	}

	public void addOnPageChangedListener(OnPageChangedListener listener) {
		pageListeners.add(listener);
	}

	public void resetPosition() {
		currentPosition = 0;
		scrollToPosition(0);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/** Shows the page at position; one out of the adapter is ignored. */
	public void setCurrentPosition(int position) {
		// With five pages, positions 0 to 4 are shown, and 5 or -1 change nothing.
		if (position >= 0 && position < getAdapter().getItemCount()) {
			currentPosition = position;
			scrollToPosition(position);
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Needs enablePageFling or enableCenterSnap first, since snapHelper is used here without a
		// check. Example: idle with page 3 centred and currentPosition 2 calls onPageChanged(2,
		// 3).
		View page = snapHelper.findSnapView(getLayoutManager());
		int shown = page == null ? NO_POSITION : getChildAdapterPosition(page);
		if (state == SCROLL_STATE_IDLE && shown != NO_POSITION && shown != currentPosition) {
			int old = currentPosition;
			currentPosition = shown;
			for (OnPageChangedListener listener : pageListeners)
				listener.onPageChanged(old, shown);
		}
	}
}
