/*
 * Answers whether the device has a connected active network, through one lazily created shared
 * instance. The instance keeps the application context of whichever context first called
 * getInstance.
 */
package com.velvivik.muftiMenkLectures;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared helper that tells whether the device is online.
 */
public class NaatUtil {

	private static NaatUtil sharedObject;
	private Context context_;

	private NaatUtil(Context context) {
		// The application context is kept rather than the caller's, so the shared instance does
		// not hold on to an activity.
		context_ = context.getApplicationContext();
	}

	public static NaatUtil getInstance(Context context) {
		if (sharedObject == null) {
			sharedObject = new NaatUtil(context);
		}
		return sharedObject;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context_
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network yields null, and this reports false.
		return info != null && info.isConnected();
	}
}
