// Stand-in for the com.lb.library dialog library: the settings shared by CommonDialog and ListDialog.
package com.lb.library.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Text sizes, colours and button backgrounds are taken but the platform's are shown. */
public class DialogParams {
	public int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT, titleColor, positiveButtonTextColor, negativeButtonTextColor;
	public Drawable background, positiveButtonBackground, negativeButtonBackground;
	public boolean cancelable = true, canceledOnTouchOutside = true;
	public float dimAmount = 0.5F, titleTextSize, buttonTextSize;
	public String title, positiveText, negativeText;
	public DialogInterface.OnClickListener positiveListener, negativeListener;
	private Dialog dialog;

	/** Shows the builder's dialog; a button with a listener leaves closing to it. */
	void show(AlertDialog.Builder builder) {
		dismiss();
		AlertDialog shown = builder.setTitle(title).setPositiveButton(positiveText, null)
				.setNegativeButton(negativeText, null).setCancelable(cancelable).show();
		listen(shown.getButton(DialogInterface.BUTTON_POSITIVE), shown, positiveListener, DialogInterface.BUTTON_POSITIVE);
		listen(shown.getButton(DialogInterface.BUTTON_NEGATIVE), shown, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
		if (background != null)
			shown.getWindow().setBackgroundDrawable(background);
		shown.getWindow().setDimAmount(dimAmount);
		shown.getWindow().setLayout(width, height);
		dialog = shown;
	}

	private static void listen(Button button, final DialogInterface dialog, final DialogInterface.OnClickListener listener,
			final int which) {
		if (listener != null)
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
	}

	void dismiss() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
