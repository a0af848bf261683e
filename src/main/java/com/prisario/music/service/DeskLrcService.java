/*
 * Adds one untouchable, unfocusable text view at the top of the screen as an overlay window, and
 * refreshes it from a main-thread loop that reposts itself. updateState is the on/off switch:
 * every play-state notice from MusicPlayService calls it, so the window comes and goes with
 * playback. The loop starts in onCreate and ends in onDestroy, which also takes the window down.
 */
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
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.AppSettings;

import java.util.List;

/**
 * Floats the current lyric line over other apps while desk lyrics are on and music plays, read again
 * once a second from the current song's lyrics and the player's position.
 */
public class DeskLrcService extends Service implements Runnable {

	/**
	 * A main-looper handler, so run and every text update happen on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView lineView;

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
		lineView.setBackgroundColor(0x55000000);
		// FLAG_NOT_TOUCHABLE lets touches pass through to the app below, and FLAG_NOT_FOCUSABLE
		// leaves key input with that app.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lineView, params);
		// First tick runs at once, so a line shows without waiting a second.
		run();
	}

	@Override
	public void run() {
		List<LrcView.Line> lines = LrcLoader.read(this, MyApplication.instance.getPlayQueue().getCurrentMusic());
		int index = LrcView.indexOf(lines, MyApplication.instance.getPlayer().getPosition());
		// A negative index means no line fits the position, and it is shown as empty text.
		lineView.setText(index < 0 ? "" : lines.get(index).text);
		handler.postDelayed(this, 1000);
	}

	@Override
	public void onDestroy() {
		// Callbacks are removed first so that no pending tick sets text on a view that is already
		// gone.
		handler.removeCallbacks(this);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lineView);
		super.onDestroy();
	}
}
