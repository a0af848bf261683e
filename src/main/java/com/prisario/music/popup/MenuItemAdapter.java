package com.prisario.music.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daasuu.ei.R;

import java.util.ArrayList;

/**
 * Grid adapter for MusicMenuFragment. Every element of items must be a MenuItem, because
 * getMenuItem casts without a check.
 */
final class MenuItemAdapter extends BaseAdapter {
	
	final MusicMenuFragment fragment;
	ArrayList items;
	LayoutInflater inflater;

	public MenuItemAdapter(MusicMenuFragment parent, LayoutInflater inflater,
			ArrayList items) {
		super();
		this.fragment = parent;
		this.items = items;
		this.inflater = inflater;
	}
	
	private MenuItem getMenuItem(int position){
		return (MenuItem) items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getMenuItem(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id. The click handler ignores it and reads the view id
		// instead.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is never reused, so the id set
		// below always belongs to this position.
		convertView = inflater.inflate(R.layout.abc_search_view, null);
		ImageView imageView = (ImageView) convertView.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.item_image);
		TextView textView = (TextView) convertView.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.item_text);
		MenuItem item = getMenuItem(position);
		imageView.setImageResource(item.iconRes);
		textView.setText(item.titleRes);
		// the click handler switches on the view id, so the title resource doubles as the id
		convertView.setId(item.titleRes);
		return convertView;
	}
}
