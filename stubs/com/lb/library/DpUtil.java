// Stand-in for the com.lb.library utility library: dp to pixel conversion.
package com.lb.library;

import android.content.Context;
import android.util.TypedValue;

public final class DpUtil {
	private DpUtil() {
	}

	public static int dp2px(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}
