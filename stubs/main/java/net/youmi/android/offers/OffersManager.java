package net.youmi.android.offers;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad SDK's offers wall: launch and exit do nothing, and the wall is a plain
 * dialog that lists no offers.
 */
public class OffersManager {
	private static OffersManager sInstance;

	public static synchronized OffersManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new OffersManager();
		return sInstance;
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	public void showOffersWallDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("More apps").setMessage("No offers in this build.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
