/*
 * Lets the user switch one screen between list and grid layout, and saves the choice in
 * AppSettings under the given view mode. It reuses the SortMusicPopup window and placement. A tap
 * also updates a visible AlbumFragment right away.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.AlbumFragment;
import com.prisario.music.util.AppSettings;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public final class ViewAsPopup extends SortMusicPopup {

	/**
	 * Key passed to AppSettings to read and write this screen's layout choice.
	 */
	private int viewMode;

	public ViewAsPopup(Activity activity, int mode) {
		super(activity);
		viewMode = mode;
	}

	@Override
	protected final View createContentView(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_view_as, null);
		int drawableSize = getIconSize();
		// Saved index: 0 means list and 1 means grid, following the order of refs. Any other value
		// leaves both rows unmarked.
		int index = AppSettings.getInstance().getViewAs(viewMode);
		int[] refs = {
			R.id.view_as_list, R.id.view_as_grid
		};
		TextView[] labels = new TextView[refs.length];
		Resources res = this.activity.getResources();
		for (int i = 0; i < labels.length; i++) {
			labels[i] = (TextView) contentView.findViewById(refs[i]);
			Drawable drawable;
			// No reverse row here, so both rows act as radio buttons with the tinted marker on the
			// current one.
			if (index == i) {
				labels[i].setSelected(true);
				drawable = res.getDrawable(com.daasuu.ei.R.drawable.abc_text_cursor_material);
				drawable.setColorFilter(skin.getColorFilter());
			} else {
				drawable = res.getDrawable(com.daasuu.ei.R.drawable.abc_textfield_activated_mtrl_alpha);
				labels[i].setSelected(false);
			}
			drawable.setBounds(0, 0, drawableSize, drawableSize);
			labels[i].setCompoundDrawables(null, null, drawable, null);
			labels[i].setOnClickListener(this);
			labels[i].setTag(Integer.valueOf(i));
		}
		if (ScreenUtil.isLandscape(this.activity)) {
			contentView.findViewById(R.id.view_as_title).setVisibility(View.GONE);
		}
		return contentView;

	}

	@Override
	public final void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		// Stored before the fragment lookup, so a fragment built later also reads the new layout.
		AppSettings.getInstance().setViewAs(viewMode, index);
		// The activity must be a BaseActivity. The fragment is found by its simple class name as
		// tag, and if none is attached, only the setting changes.
		AlbumFragment fragment = (AlbumFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(
				AlbumFragment.class.getSimpleName());
		if (fragment != null)
			fragment.updateLayout(index);
		popupWindow.dismiss();
	}
}
