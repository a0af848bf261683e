/*
 * Checks isAdded when it runs, because the fragment may be detached during the delay, and the
 * reload is then skipped.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.activity.base.BaseFragment;

/**
 * Reloads a fragment's data later (posted with a delay), if the fragment is still shown.
 */
final class ReloadRunnable implements Runnable {
    private final BaseFragment fragment;

    ReloadRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded())
            fragment.refreshData();
    }
}
