// Stand-in for the com.lb.library utility library: dialog sizing.
package com.lb.library;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {
	/** 85% of the shorter screen side. */
	public static int getDialogWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85F);
	}
}
