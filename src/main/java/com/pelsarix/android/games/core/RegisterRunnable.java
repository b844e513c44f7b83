/*
 * Registers the device with one GET request and, when the reply is exactly "OK", stores
 * pref_app_registered as true with a synchronous commit. Any other reply is logged as invalid, and
 * an IOException is logged as a warning.
 */
package com.pelsarix.android.games.core;

import android.util.Log;

import com.pelsarix.android.games.core.util.HttpUtils;

import java.io.IOException;

class RegisterRunnable implements Runnable {
	final StartActivity activity;
	final String baseUrl;
	final String deviceId;

	RegisterRunnable(StartActivity activity, String baseUrl, String deviceId) {
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		// Example: a baseUrl of "base" and a deviceId of "abc" give "base?did=abc&gid=", with
		// deviceId inserted unencoded and gid left empty.
		String url = baseUrl + "?did=" + deviceId + "&gid=";
		Log.i(StartActivity.LOG_TAG, "Sending keys request to " + url);
		try {
			String response = HttpUtils.get(url);
			Log.i(StartActivity.LOG_TAG, "Got response from url " + url + ": "
					+ response);
			// The comparison is exact and case-sensitive, so "OK" followed by a newline or space
			// counts as invalid.
			if ("OK".equals(response)) {
				activity.getPrefs().edit()
						.putBoolean("pref_app_registered", true)
						.commit();
			} else {
				Log.e(StartActivity.LOG_TAG, "Invalid response " + response);
			}
		} catch (IOException e) {
			Log.w(StartActivity.LOG_TAG,
					"Failed getting registered: " + e.getMessage(), e);
		}
	}
}
