/*
 * Holds one static single-thread executor whose thread is a daemon, so it never keeps the process
 * alive. refresh and execute share its queue: a refresh waits behind any task submitted before it,
 * and all work runs one task at a time in submission order.
 */
package com.prisario.music.widget;

import com.prisario.music.activity.base.BaseFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on one background (daemon) thread, in the order it was given.
 */
public final class FragmentRefresher {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "FragmentRefresher");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Runs fragment.loadData() in the background, then fragment.applyData(result) on the UI thread. */
	public static void refresh(final BaseFragment fragment) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				fragment.loadAndPost();
			}
		});
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
