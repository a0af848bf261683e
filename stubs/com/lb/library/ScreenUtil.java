// Stand-in for the com.lb.library utility library: screen size and orientation.
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
