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
import com.prisario.music.util.AppSettings;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sleep timer's choices. A tap returns RESULT_OK with the extra "time" in minutes
 * (0 turns the timer off). The running timer's choice is checked.
 */
public class ActivitySleep extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int[] MINUTES = {0, 10, 20, 30, 45, 60, 90, 120};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		View titleLayout = findViewById(R.id.main_title_layout);
		titleLayout.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
		setActionBarHeight(titleLayout);

		List<String> labels = new ArrayList<String>();
		for (int minutes : MINUTES) {
			labels.add(minutes == 0 ? getString(R.string.playback_sleep_off)
					: getString(R.string.playback_sleep_minutes, minutes));
		}
		ListView listView = (ListView) findViewById(R.id.sleep_list);
		final int textColor = MyApplication.instance.skin.getTextColor();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(textColor);
				return view;
			}
		});
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(checkedPosition(), true);
		listView.setOnItemClickListener(this);
	}

	private static int checkedPosition() {
		AppSettings settings = AppSettings.getInstance();
		int minutes = settings.getSleepEndTime() > System.currentTimeMillis() ? settings.getSleepMinutes() : 0;
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == minutes)
				return i;
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("time", MINUTES[position]));
		finish();
	}
}
