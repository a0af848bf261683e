/*
 * Compares before setting, so repeated loads with the same value do not restart the fade.
 */
package com.prisario.music.activity.fragment;

import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Puts a new count into one of MainFragment's banners; a changed value fades in.
 */
final class TextUpdater implements Runnable {
    private final TextView textView;
    private final String text;

    TextUpdater(MainFragment fragment, TextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void run() {
        // contentEquals compares characters, so a styled text holding the same characters counts
        // as equal.
        if (text.contentEquals(textView.getText()))
            return;
        textView.setText(text);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        textView.startAnimation(animation);
    }
}
