// Stand-in for the com.lb.library utility library: view helpers.
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtil {
	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
