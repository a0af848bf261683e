package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.AppSettings;

import java.util.Collections;
import java.util.List;

/**
 * Floats the current lyric line over other apps while desk lyrics are on and music plays, updated
 * once a second from the player's position.
 */
public class DeskLrcService extends Service implements PlayStateListener, Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView lineView;
	private Music music;
	private List<LrcView.Line> lines = Collections.emptyList();

	/** Starts the service when desk lyrics are on, music plays and overlays are allowed; else stops it. */
	public static void updateState(Context context) {
		Intent intent = new Intent(context, DeskLrcService.class);
		if (AppSettings.getInstance().isDeskLrcEnabled() && MyApplication.instance.getPlayer().isPlaying()
				&& Settings.canDrawOverlays(context)) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lineView = new TextView(this);
		lineView.setTextSize(18);
		lineView.setTextColor(MyApplication.instance.skin.themeColor);
		lineView.setShadowLayer(4, 0, 0, 0xff000000);
		lineView.setBackgroundColor(0x55000000);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		lineView.setPadding(padding * 2, padding, padding * 2, padding);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.y = padding * 10;
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lineView, params);
		MyApplication.instance.listeners.add(this);
		onCurrentMusicChanged(MyApplication.instance.getPlayQueue().getCurrentMusic());
		handler.post(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		showLine();
		handler.postDelayed(this, 1000);
	}

	private void showLine() {
		int index = LrcView.indexOf(lines, MyApplication.instance.getPlayer().getPosition());
		String text = index >= 0 ? lines.get(index).text : "";
		lineView.setText(text.isEmpty() && music != null ? music.getTitle() : text);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		MyApplication.instance.listeners.remove(this);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lineView);
		super.onDestroy();
	}

	@Override
	public void onCurrentMusicChanged(Music music) {
		this.music = music;
		lines = music == null ? Collections.<LrcView.Line>emptyList() : LrcLoader.read(this, music);
		showLine();
	}

	@Override
	public void onLyricChanged() {
		onCurrentMusicChanged(music);
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		updateState(this);
	}

	@Override
	public void onSettingChanged() {
		updateState(this);
	}

	@Override
	public void onPlayModeChanged(int mode) {
	}

	@Override
	public void onQueueChanged() {
	}

	@Override
	public void onMusicChanged() {
	}
}
