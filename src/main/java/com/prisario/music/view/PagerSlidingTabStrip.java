/*
 * Builds one TextView tab per page of the attached ViewPager and gives each tab equal width
 * through a layout weight of 1. Tabs and pager stay in step both ways: a tab's click calls
 * setCurrentItem, and the pager's page-selected callback recolours the tabs and redraws. onDraw
 * then paints an indicator bar under the child at the pager's current index. setViewPager must be
 * called once, after the pager has its adapter, because the tabs are built from the adapter's
 * count and titles at that moment.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager, one equal-width tab per page. A tap selects its page; the
 * current tab is white and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the indicator would never be painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Copied into a final local so each click listener keeps its own page number rather
            // than the loop variable.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Colours by matching child index to the pager's current item: for current item 2, child 2
     * gets opaque white and every other tab a translucent white.
     */
    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? 0xffffffff : 0xb3ffffff);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null when no tab exists at the current index, and then nothing is
        // drawn. The bar spans the tab's width and the bottom twelfth of the strip: for a height
        // of 48 it runs from y 44 to 48.
        View tab = getChildAt(pager.getCurrentItem());
        if (tab != null)
            canvas.drawRect(tab.getLeft(), getHeight() - getHeight() / 12, tab.getRight(), getHeight(), indicatorPaint);
    }
}
