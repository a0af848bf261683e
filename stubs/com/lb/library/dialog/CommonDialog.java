// Stand-in for the com.lb.library dialog library: shows a CommonDialogParams dialog.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.library.DpUtil;

public final class CommonDialog {
	private CommonDialog() {
	}

	public static void show(Activity activity, CommonDialogParams params) {
		DialogBuilder.dismiss(params);
		View body = params.contentView;
		int padding = DpUtil.dp2px(activity, 16F);
		if (body != null) {
			if (body.getParent() instanceof ViewGroup)
				((ViewGroup) body.getParent()).removeView(body);
			body.setPadding(body.getPaddingLeft() + padding, body.getPaddingTop(),
					body.getPaddingRight() + padding, body.getPaddingBottom());
		} else if (params.message != null) {
			TextView message = new TextView(activity);
			message.setText(params.message);
			message.setTextColor(params.messageTextColor);
			DialogBuilder.setTextSize(message, params.messageTextSize);
			message.setPadding(padding, 0, padding, 0);
			body = message;
		}
		Dialog dialog = DialogBuilder.build(activity, params, body);
		if (!activity.isFinishing())
			dialog.show();
	}
}
