/*
 * Stand-in for the crash-reporting service's client library, which no registry serves. It has only
 * the member the app calls; it installs no handler and sends nothing: crashes stay with the host.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
	}
}
