// Stand-in for the third-party ad SDK (com.example.meme): loads and shows no ad.
package com.example.meme.sdk_2x.com.binder.proxy;

import android.app.Activity;
import android.util.Log;

public final class Events {
	private Events() {
	}

	/** The real SDK shows an interstitial for the placement; this stand-in only logs the request. */
	public static void loadAndShowAds(String placement, Activity activity) {
		Log.d("Events", "ad request ignored: " + placement);
	}
}
