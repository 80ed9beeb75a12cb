package net.youmi.android;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AdManager: the SDK is not rebuilt here, so setting it up does nothing.
 */
public class AdManager {
	private static AdManager sInstance;

	public static synchronized AdManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AdManager();
		return sInstance;
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
	}
}
