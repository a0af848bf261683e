package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.AppSettings;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

/**
 * The settings screen: whether the play screen shows its lyrics full screen.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox fullScreenCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SkinConfig skin = MyApplication.instance.skin;
		getWindow().setBackgroundDrawable(skin.getWindowBackground(this));
		View titleLayout = findViewById(R.id.setting_title_layout);
		titleLayout.setBackgroundColor(skin.getTitleBarColor());
		setActionBarHeight(titleLayout);
		findViewById(R.id.setting_back).setOnClickListener(this);
		View row = findViewById(R.id.setting_lrc_full_screen);
		row.setBackground(skin.getItemBackground());
		row.setOnClickListener(this);
		((TextView) findViewById(R.id.setting_lrc_full_screen_title)).setTextColor(skin.getTextColor());
		((TextView) findViewById(R.id.setting_lrc_full_screen_tip)).setTextColor(skin.getSecondaryTextColor());
		fullScreenCheck = (CheckBox) findViewById(R.id.setting_lrc_full_screen_check);
		fullScreenCheck.setButtonTintList(ColorStateList.valueOf(skin.themeColor));
		fullScreenCheck.setChecked(AppSettings.getInstance().isLrcFullScreen());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.setting_back) {
			onBackPressed();
		} else if (view.getId() == R.id.setting_lrc_full_screen) {
			boolean fullScreen = !fullScreenCheck.isChecked();
			fullScreenCheck.setChecked(fullScreen);
			AppSettings.getInstance().setLrcFullScreen(fullScreen);
			for (PlayStateListener listener : new ArrayList<>(MyApplication.instance.listeners)) {
				listener.onSettingChanged();
			}
		}
	}
}
