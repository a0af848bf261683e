package com.prisario.music.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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

	/** The current song changed. */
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

	/** Runs on the UI thread with what loadData returned, while the fragment is added. */
	protected void applyData(Object data) {
	}

	/** Bridge for FragmentRefresher: loads on the calling thread and applies through mainHandler. */
	public final void loadAndPost(Handler mainHandler) {
		final Object data = loadData();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded())
					applyData(data);
			}
		});
	}

	/** Colours the texts and icons of an empty-list view with the skin. */
	public void applyEmptyViewSkin(View view, SkinConfig skin) {
		if (view == null || skin == null)
			return;
		if (view instanceof TextView) {
			((TextView) view).setTextColor(skin.getSecondaryTextColor());
		} else if (view instanceof ImageView) {
			((ImageView) view).setColorFilter(skin.getSecondaryTextColor());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyEmptyViewSkin(group.getChildAt(i), skin);
		}
	}
}
