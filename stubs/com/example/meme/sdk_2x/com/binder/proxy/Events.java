// Stand-in for the third-party ad SDK (com.example.meme): loads and shows no ad.
package com.example.meme.sdk_2x.com.binder.proxy;

import android.app.Activity;

public final class Events {
	public static void loadAndShowAds(String placement, Activity activity) {
	}
}
