// Stand-in for the com.lb.library dialog library: builds the plain Dialog both dialog kinds share.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DpUtil;

final class DialogBuilder {
	private DialogBuilder() {
	}

	/** Title, then body, then the buttons the params name. */
	static Dialog build(Activity activity, DialogParams params, View body) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DpUtil.dp2px(activity, 16F);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(0, padding, 0, 0);
		if (params.title != null) {
			TextView title = new TextView(activity);
			title.setText(params.title);
			title.setTextColor(params.titleColor);
			setTextSize(title, params.titleTextSize);
			title.setPadding(padding, 0, padding, padding / 2);
			root.addView(title, new LinearLayout.LayoutParams(-1, -2));
		}
		if (body != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			lp.weight = 1F;
			root.addView(body, lp);
		}
		if (params.negativeText != null || params.positiveText != null) {
			LinearLayout buttons = new LinearLayout(activity);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.END);
			buttons.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
			if (params.negativeText != null)
				buttons.addView(button(activity, dialog, params, params.negativeText, params.negativeButtonTextColor,
						params.negativeButtonBackground, params.negativeListener, DialogInterface.BUTTON_NEGATIVE));
			if (params.positiveText != null)
				buttons.addView(button(activity, dialog, params, params.positiveText, params.positiveButtonTextColor,
						params.positiveButtonBackground, params.positiveListener, DialogInterface.BUTTON_POSITIVE));
			root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
		} else {
			root.setPadding(0, padding, 0, padding / 2);
		}

		dialog.setContentView(root);
		dialog.setCancelable(params.cancelable);
		dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			if (params.background != null)
				window.setBackgroundDrawable(params.background);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(params.dimAmount);
			window.setLayout(params.width, params.height);
		}
		params.dialog = dialog;
		return dialog;
	}

	/** A button without a listener closes the dialog; one with a listener leaves that to it. */
	private static View button(Activity activity, final Dialog dialog, DialogParams params, String text, int color,
			Drawable background, final DialogInterface.OnClickListener listener, final int which) {
		TextView button = new TextView(activity);
		int padding = DpUtil.dp2px(activity, 12F);
		button.setPadding(padding, padding, padding, padding);
		button.setMinWidth(DpUtil.dp2px(activity, 64F));
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		button.setTextColor(color);
		setTextSize(button, params.buttonTextSize);
		if (background != null)
			button.setBackground(background);
		button.setClickable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, which);
				else
					dialog.dismiss();
			}
		});
		return button;
	}

	static void setTextSize(TextView view, float px) {
		if (px > 0F)
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	static void dismiss(DialogParams params) {
		Dialog dialog = params.dialog;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		params.dialog = null;
	}
}
