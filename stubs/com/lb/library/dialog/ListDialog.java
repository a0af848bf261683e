// Stand-in for the com.lb.library dialog library: shows a ListDialogParams dialog.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public final class ListDialog {
	/** Item clicks go to params.onItemClickListener; the dialog stays open until dismissed. */
	public static void show(Activity activity, ListDialogParams params) {
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_activated_1, params.items));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (params.selectedIndex >= 0)
			list.setItemChecked(params.selectedIndex, true);
		list.setOnItemClickListener(params.onItemClickListener);
		params.show(new AlertDialog.Builder(activity).setView(list));
	}

	public static void dismiss(Activity activity, DialogParams params) {
		params.dismiss();
	}
}
