package com.prisario.music.widget;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.BaseFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on one background thread, in the order it was given.
 */
public final class FragmentRefresher {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "FragmentRefresher");
			thread.setDaemon(true);
			return thread;
		}
	});

	private FragmentRefresher() {
	}

	/** Runs fragment.loadData() in the background, then fragment.applyData(result) on the UI thread. */
	public static void refresh(final BaseFragment fragment) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				fragment.loadAndPost(main);
			}
		});
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
