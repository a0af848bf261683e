/*
 * A dialog fragment base that takes the host activity and the app's skin on attach, drops the
 * system title on create and sizes its window once started. applyWindowLayout runs from both
 * onStart and setTitleBarStyle, so a height set before the dialog exists is kept in windowHeight
 * and applied on start.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.prisario.music.model.skin.SkinConfig;

/**
 * A dialog without a system title. shouldShowAsDialog() true puts it at the bottom, full width,
 * with the height given by setTitleBarStyle (wrap content by default); otherwise it is centred,
 * 85% of the screen wide.
 */
public class BaseDialogFragment extends DialogFragment {
	public Activity activity;
	public SkinConfig skin;
	private int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
		skin = MyApplication.instance.skin;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		applyWindowLayout();
	}

	protected boolean shouldShowAsDialog() {
		return false;
	}

	/** Sets the dialog's height in pixels, or -2 for wrap content. */
	public void setTitleBarStyle(int height) {
		windowHeight = height;
		applyWindowLayout();
	}

	public void refreshHeader() {
	}

	private void applyWindowLayout() {
		// Before onStart there is no dialog yet, so only the stored height changes here.
		if (getDialog() == null)
			return;
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		window.setGravity(shouldShowAsDialog() ? Gravity.BOTTOM : Gravity.CENTER);
		// Example: on a 1080-pixel-wide screen the centred dialog is 918 pixels wide.
		window.setLayout(shouldShowAsDialog() ? ViewGroup.LayoutParams.MATCH_PARENT
				: (int) (getResources().getDisplayMetrics().widthPixels * 0.85F), windowHeight);
	}
}
