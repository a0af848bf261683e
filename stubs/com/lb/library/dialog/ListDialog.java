// Stand-in for the com.lb.library dialog library: shows a ListDialogParams dialog.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.library.DpUtil;

import java.util.Collections;
import java.util.List;

public final class ListDialog {
	private ListDialog() {
	}

	/** Item clicks go to params.onItemClickListener; the dialog stays open until dismissed. */
	public static void show(Activity activity, ListDialogParams params) {
		DialogBuilder.dismiss(params);
		ListView listView = new ListView(activity);
		listView.setDivider(new ColorDrawable(params.dividerColor));
		listView.setDividerHeight(1);
		listView.setAdapter(new ItemAdapter(params));
		listView.setOnItemClickListener(params.onItemClickListener);
		if (params.selectedIndex > 0)
			listView.setSelection(params.selectedIndex);
		Dialog dialog = DialogBuilder.build(activity, params, listView);
		if (!activity.isFinishing())
			dialog.show();
	}

	public static void dismiss(Activity activity, DialogParams params) {
		DialogBuilder.dismiss(params);
	}

	private static final class ItemAdapter extends BaseAdapter {
		private final ListDialogParams params;
		private final List items;

		ItemAdapter(ListDialogParams params) {
			this.params = params;
			this.items = params.items != null ? params.items : Collections.emptyList();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int padding = DpUtil.dp2px(parent.getContext(), 16F);
			view.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
			view.setText(String.valueOf(items.get(position)));
			view.setTextColor(position == params.selectedIndex ? params.selectedColor : params.itemTextColor);
			DialogBuilder.setTextSize(view, params.itemTextSize);
			return view;
		}
	}
}
