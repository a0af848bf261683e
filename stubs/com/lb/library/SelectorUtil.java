// Stand-in for the com.lb.library utility library: colour state drawables.
package com.lb.library;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectorUtil {
	/** Shows pressedColor while pressed or selected, normalColor otherwise. */
	public static Drawable createSelector(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(pressedColor));
		drawable.addState(new int[0], new ColorDrawable(normalColor));
		return drawable;
	}
}
