// Stand-in for the com.lb.library dialog library: a message or custom view with OK/cancel buttons.
package com.lb.library.dialog;

import android.graphics.Color;
import android.view.View;

public class CommonDialogParams extends DialogParams {
	public String message;
	public int messageTextColor = Color.DKGRAY;
	/** Pixels; 0 keeps the default size. */
	public float messageTextSize;
	/** Shown instead of the message when set. */
	public View contentView;
}
