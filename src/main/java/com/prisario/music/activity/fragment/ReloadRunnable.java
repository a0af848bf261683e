package com.prisario.music.activity.fragment;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.widget.FragmentRefresher;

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
            FragmentRefresher.refresh(fragment);
    }
}
