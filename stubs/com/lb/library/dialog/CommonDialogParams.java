// Stand-in for the com.lb.library dialog library: a message or custom view with OK/cancel buttons.
package com.lb.library.dialog;

import android.view.View;

public class CommonDialogParams extends DialogParams {
	public String message;
	public int messageTextColor;
	public float messageTextSize;
	/** Shown instead of the message when set. */
	public View contentView;
}
