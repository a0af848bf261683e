// Stand-in for the com.lb.library dialog library: the settings shared by CommonDialog and ListDialog.
package com.lb.library.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class DialogParams {
	public int width = -2;
	public int height = -2;
	public Drawable background;
	public boolean cancelable = true;
	public boolean canceledOnTouchOutside = true;
	public float dimAmount = 0.5F;

	public String title;
	public int titleColor = Color.BLACK;
	/** Pixels; 0 keeps the default size. */
	public float titleTextSize;

	public float buttonTextSize;
	public String positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public Drawable positiveButtonBackground;
	public int positiveButtonTextColor = Color.BLACK;
	public String negativeText;
	public DialogInterface.OnClickListener negativeListener;
	public Drawable negativeButtonBackground;
	public int negativeButtonTextColor = Color.BLACK;

	/** The dialog last shown with these params. */
	Dialog dialog;
}
