// Stand-in for the com.lb.library dialog library: a titled list of choices.
package com.lb.library.dialog;

import android.graphics.Color;
import android.widget.AdapterView;

import java.util.List;

public class ListDialogParams extends DialogParams {
	public List items;
	public int itemTextColor = Color.DKGRAY;
	/** Pixels; 0 keeps the default size. */
	public float itemTextSize;
	/** Text colour of the row at selectedIndex. */
	public int selectedColor = Color.BLUE;
	public int selectedIndex = -1;
	public int dividerColor = Color.TRANSPARENT;
	public AdapterView.OnItemClickListener onItemClickListener;
}
