// Stand-in for the com.lb.library utility library: dp to pixel conversion.
package com.lb.library;

import android.content.Context;

public final class DpUtil {
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
