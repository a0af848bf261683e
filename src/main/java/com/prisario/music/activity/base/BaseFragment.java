/*
 * A fragment base whose empty hooks subclasses override to follow the player, the skin and data
 * changes. loadAndPost splits a refresh in two: loadData runs on the calling thread, and its
 * result reaches applyData through a Handler on the main looper. applyEmptyViewSkin walks a view
 * tree recursively, so every nested text and icon takes the skin's secondary colour.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.skin.SkinConfig;

/**
 * A screen part that BaseActivity keeps informed: the hooks below are empty until a subclass
 * overrides them. loadData/applyData are run by FragmentRefresher.refresh(this).
 */
public class BaseFragment extends Fragment {
	public Activity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}

	public void onMusicChanged(Music music) {
	}

	public void setPlaying(boolean playing) {
	}

	public void onPlayModeChanged() {
	}

	/** The queue, the library or the settings changed. */
	public void refreshData() {
	}

	public void updateLyrics() {
	}

	public void onSkinChanged() {
	}

	/** Called once a second while playing, with the position in ms. */
	public void updateProgress(int ms) {
	}

	/** Runs off the UI thread; its result goes to applyData. */
	protected Object loadData() {
		return null;
	}

	protected void applyData(Object data) {
	}

	/** FragmentRefresher's bridge: loads here, then applies on the UI thread while still added. */
	public final void loadAndPost() {
		final Object data = loadData();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The fragment may have been removed while data loaded, so the result is dropped
				// instead of being applied to a fragment that is no longer added.
				if (isAdded())
					applyData(data);
			}
		});
	}

	/** Colours the texts and icons of an empty-list view with the skin. */
	public void applyEmptyViewSkin(View view, SkinConfig skin) {
		// A TextView or ImageView is coloured and not descended into; other views that are not
		// groups are left as they are.
		if (view instanceof TextView)
			((TextView) view).setTextColor(skin.getSecondaryTextColor());
		else if (view instanceof ImageView)
			((ImageView) view).setColorFilter(skin.getSecondaryTextColor());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				applyEmptyViewSkin(((ViewGroup) view).getChildAt(i), skin);
	}
}
