/*
 * Asks the platform connectivity service for the active network and reports whether that network
 * is connected.
 */
package com.obrilia.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class CommunicationUtility {

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network counts as offline.
		return info != null && info.isConnected();
	}
}
