/*
 * Sets up the home screen and stacks further pages in an overlay container. Each page hides the
 * page beneath it and is pushed onto the back stack, so back removes the top page and shows the
 * one below again. The guide uses the same overlay path, but nothing sits beneath it.
 */
package com.prisario.music.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.GuideFragment;
import com.prisario.music.activity.fragment.MainControlFragment;
import com.prisario.music.activity.fragment.MainFragment;
import com.prisario.music.activity.fragment.MoreFragment;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The home screen: MainFragment above the MainControlFragment bar. Other pages open over both
 * through showFragment and close with back; the guide shows over the home screen on first start.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on a fresh start. On recreation the fragment manager restores these fragments
		// itself, and adding them again would duplicate them.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_container, MainFragment.newInstance(0), "MainFragment")
					.add(R.id.main_control_container, MainControlFragment.newInstance(0), "MainControlFragment")
					.commit();
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (!prefs.getBoolean("guide_shown", false)) {
				// The flag is saved before the guide opens, so the guide appears once even if it
				// is never finished.
				prefs.edit().putBoolean("guide_shown", true).apply();
				addOverlay(new GuideFragment(), null);
			}
		}
	}

	/** Opens a page over the current screen, hiding that one; back closes it. */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// The overlay container's current page if there is one, otherwise the home fragment, is
		// the page that gets hidden.
		Fragment below = fm.findFragmentById(R.id.main_overlay_container);
		addOverlay(fragment, below != null ? below : fm.findFragmentById(R.id.main_fragment_container));
	}

	public void openMenu() {
		showFragment(new MoreFragment());
	}

	private void addOverlay(Fragment fragment, Fragment below) {
		// The simple class name serves as both the fragment tag and the back stack name. Popping
		// the entry undoes both the add and the hide.
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (below != null)
			transaction.hide(below);
		transaction.add(R.id.main_overlay_container, fragment, tag).addToBackStack(tag).commit();
	}
}
