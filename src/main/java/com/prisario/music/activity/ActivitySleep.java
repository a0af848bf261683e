/*
 * Lists fixed sleep-timer lengths and returns the tapped one to the caller as minutes.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The sleep timer's choices. A tap returns RESULT_OK with the extra "time" in minutes (0 turns the
 * timer off).
 */
public class ActivitySleep extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The row position indexes this array for both the label and the result, so the two stay
	 * aligned.
	 */
	private static final int[] MINUTES = {0, 10, 20, 30, 45, 60, 90, 120};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		View titleLayout = findViewById(R.id.main_title_layout);
		titleLayout.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
		setActionBarHeight(titleLayout);
		String[] labels = new String[MINUTES.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = i == 0 ? getString(R.string.close) : getString(R.string.playback_sleep_minutes, MINUTES[i]);
		ListView listView = findViewById(R.id.sleep_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// The skin colour is read on every getView, so recycled rows also get the text
				// colour.
				view.setTextColor(MyApplication.instance.skin.getTextColor());
				return view;
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, tapping position 4 returns 45.
		setResult(RESULT_OK, new Intent().putExtra("time", MINUTES[position]));
		finish();
	}
}
