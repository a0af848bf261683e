// Stand-in for the com.lb.library dialog library: a titled list of choices.
package com.lb.library.dialog;

import android.widget.AdapterView;

import java.util.List;

public class ListDialogParams extends DialogParams {
	public List items;
	public int itemTextColor, selectedColor, dividerColor;
	public float itemTextSize;
	/** The row shown as chosen, -1 for none. */
	public int selectedIndex = -1;
	public AdapterView.OnItemClickListener onItemClickListener;
}
