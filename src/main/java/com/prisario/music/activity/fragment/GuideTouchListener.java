/*
 * Consumes every touch event by returning true, so nothing under the guide view receives taps or
 * scrolls.
 */
package com.prisario.music.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the guide from reaching the screen beneath it; the guide closes by its button.
 */
final class GuideTouchListener implements View.OnTouchListener {

    GuideTouchListener(GuideFragment fragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
