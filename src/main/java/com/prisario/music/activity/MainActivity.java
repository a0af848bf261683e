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
	private static final String PREFS = "main_activity";
	private static final String KEY_GUIDE_SHOWN = "guide_shown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_container, MainFragment.newInstance(0), MainFragment.class.getSimpleName())
					.add(R.id.main_control_container, MainControlFragment.newInstance(0),
							MainControlFragment.class.getSimpleName())
					.commit();
			SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
			if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
				prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
				addOverlay(new GuideFragment(), null);
			}
		}
	}

	/**
	 * Opens a page over the current screen, tagged with its class's simple name; back closes it.
	 * The page below is hidden until then.
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment below = fm.findFragmentById(R.id.main_overlay_container);
		if (below == null)
			below = fm.findFragmentById(R.id.main_fragment_container);
		addOverlay(fragment, below);
	}

	public void openMenu() {
		showFragment(new MoreFragment());
	}

	private void addOverlay(Fragment fragment, Fragment below) {
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (below != null)
			transaction.hide(below);
		transaction.add(R.id.main_overlay_container, fragment, tag).addToBackStack(tag).commit();
	}
}
