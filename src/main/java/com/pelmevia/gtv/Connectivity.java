package com.pelmevia.gtv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, so the category list can warn the user.
 */
public class Connectivity {

	public static boolean isConnected(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// With no active network getActiveNetworkInfo gives null, which counts as not connected.
		return info != null && info.isConnected();

	}

}
