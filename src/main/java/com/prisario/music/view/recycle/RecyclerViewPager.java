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
 * A RecyclerView of full-size pages. When a swipe settles on another page the
 * OnPageChangedListeners hear it; setCurrentPosition moves the pager without telling them.
 */
public class RecyclerViewPager extends RecyclerView {

	public interface OnPageChangedListener {
		void onPageChanged(int oldPosition, int newPosition);
	}

	private final List<OnPageChangedListener> pageListeners = new ArrayList<OnPageChangedListener>();
	private PagerSnapHelper snapHelper;
	private boolean centerSnap;
	private GestureDetector longPressDetector;
	private int currentPosition;

	public RecyclerViewPager(Context context) {
		super(context);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A fling moves one page and stops on it. */
	public void enablePageFling() {
		if (snapHelper == null) {
			snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(this);
		}
	}

	/** After each layout the page nearest the centre is brought to the centre. */
	public void enableCenterSnap() {
		centerSnap = true;
	}

	/** A long press on a page performs the pager's long click. */
	public void enableLongPress() {
		if (longPressDetector != null)
			return;
		longPressDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
		addOnItemTouchListener(new SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				longPressDetector.onTouchEvent(e);
				return false;
			}
		});
	}

	public void addOnPageChangedListener(OnPageChangedListener listener) {
		pageListeners.add(listener);
	}

	/** Back to the first page. */
	public void resetPosition() {
		currentPosition = 0;
		scrollToPosition(0);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/** Shows the page at position: a neighbour by scrolling, any other at once. -1 is ignored. */
	public void setCurrentPosition(int position) {
		Adapter adapter = getAdapter();
		if (adapter == null || position < 0 || position >= adapter.getItemCount())
			return;
		currentPosition = position;
		int shown = getShownPosition();
		if (shown == position)
			return;
		if (shown != NO_POSITION && Math.abs(shown - position) == 1 && getScrollState() == SCROLL_STATE_IDLE)
			smoothScrollToPosition(position);
		else
			scrollToPosition(position);
	}

	/** The adapter position of the page in view, or NO_POSITION. */
	private int getShownPosition() {
		LayoutManager layoutManager = getLayoutManager();
		if (layoutManager == null || layoutManager.getChildCount() == 0)
			return NO_POSITION;
		View page = snapHelper != null ? snapHelper.findSnapView(layoutManager) : layoutManager.getChildAt(0);
		return page == null ? NO_POSITION : getChildAdapterPosition(page);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE)
			return;
		int shown = getShownPosition();
		if (shown != NO_POSITION && shown != currentPosition) {
			int old = currentPosition;
			currentPosition = shown;
			for (OnPageChangedListener listener : new ArrayList<OnPageChangedListener>(pageListeners))
				listener.onPageChanged(old, shown);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!centerSnap || snapHelper == null || getLayoutManager() == null || getScrollState() != SCROLL_STATE_IDLE)
			return;
		View page = snapHelper.findSnapView(getLayoutManager());
		if (page == null)
			return;
		int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), page);
		if (distance != null && (distance[0] != 0 || distance[1] != 0))
			scrollBy(distance[0], distance[1]);
	}
}
