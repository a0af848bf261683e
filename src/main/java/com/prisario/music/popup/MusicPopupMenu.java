/*
 * Shows an overflow menu in a PopupWindow pinned to the screen's top-right edge at the height of
 * an anchor view. show builds a fresh content view each time through createContentView, which
 * subclasses may override, and the mode chooses the rows: sort-by appears only for modes -5 and
 * -4, and view-as appears for every mode except -6. Clicks reach onClick, which starts an
 * activity, shows the exit dialog, or opens a secondary sort or view-as popup that is given both
 * the clicked row and the saved anchorView.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.dialog.ExitDialog;
import com.prisario.music.activity.fragment.ExitCallback;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.SettingActivity;
import com.lb.library.DpUtil;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class MusicPopupMenu implements View.OnClickListener {

	protected Activity activity;
	protected PopupWindow popupWindow;
	protected int mode;
	protected View anchorView;

	public MusicPopupMenu(Activity activity, int mode) {
		super();
		this.activity = activity;
		this.mode = mode;
		// Being focusable and outside-touchable, with a background drawable set, lets a touch
		// outside the window dismiss it; the width is fixed at 170 dp while the height follows the
		// content.
		popupWindow = new PopupWindow(activity);
		popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
            popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(DpUtil.dp2px(activity, 170));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	protected final Drawable createArrowDrawable() {
		Drawable drawable = activity.getResources().getDrawable(com.daasuu.ei.R.drawable.abc_spinner_mtrl_am_alpha);
		int height = DpUtil.dp2px(activity, 14);
		// setCompoundDrawables uses these bounds as set, so they must be given here; the width is
		// half the height by integer division, so for example a 29 px height gives a 14 px width.
		drawable.setBounds(0, 0, height / 2, height);
		return drawable;
	}

	protected View createContentView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_album_more, null);
		view.findViewById(R.id.more_equalizer).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		view.findViewById(R.id.more_exit).setOnClickListener(this);

		TextView textView = (TextView) view.findViewById(R.id.more_sort_by);
		if (mode == -5 || mode == -4) {
			textView.setCompoundDrawables(null, null, createArrowDrawable(), null);
			textView.setOnClickListener(this);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.more_view_as);
		if (mode == -6) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setCompoundDrawables(null, null, createArrowDrawable(), null);
			textView.setOnClickListener(this);
		}
		return view;
	}

	public final void show(View anchorView) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		View contentView = createContentView(activity);
		popupWindow.setContentView(contentView);
		// Saved so onClick can pass the original anchor on to the secondary popups.
		this.anchorView = anchorView;
            // In portrait the popup's top lines up with the anchor's top and covers it; in
            // landscape the anchor's height is added, so the popup starts just below the anchor.
            // In both cases the x offset places it 5 dp in from the right edge.
            if (!ScreenUtil.isLandscape(activity)) {
                popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, DpUtil.dp2px(activity, 5), location[1]);
            } else {
                popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, DpUtil.dp2px(activity, 5), location[1] + anchorView.getHeight());
            }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.more_sort_by:
                    // In portrait the main menu closes before the sort popup opens, while in
                    // landscape it stays open beneath it; modes other than -5 and -4 open nothing
                    // here, and this class hides their sort row anyway.
                    if (!ScreenUtil.isLandscape(activity)) {
                        popupWindow.dismiss();
                    }
                    if (mode == -5) {
                        new SortAlbumPopup(activity).show(view, anchorView);
                    } else if (mode == -4) {
                        new SortArtistPopup(activity).show(view, anchorView);
                    }
			    break;
			case R.id.more_view_as:
                    if (!ScreenUtil.isLandscape(activity)) {
                        popupWindow.dismiss();
                    }
                    new ViewAsPopup(activity, mode).show(view, anchorView);
			    break;
			case R.id.more_equalizer:
                    popupWindow.dismiss();
                    activity.startActivity(new Intent(activity, ActivityEqualizer.class));
			    break;
			case R.id.more_setting:
                    popupWindow.dismiss();
                    activity.startActivity(new Intent(activity, SettingActivity.class));
			    break;
			case R.id.more_exit:
                    popupWindow.dismiss();
                    ExitDialog.show(activity, new ExitCallback(activity));
			    break;
			default:
			    break;
		}
	}

}
