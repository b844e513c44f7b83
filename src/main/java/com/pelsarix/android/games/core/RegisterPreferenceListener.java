/*
 * Reacts to every preference change, whatever the key, by first calling
 * GameKeyActivity.requestKeyIfNeeded and then refreshing the start screen's buttons.
 */
package com.pelsarix.android.games.core;

import android.content.SharedPreferences;

class RegisterPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final StartActivity activity;

	RegisterPreferenceListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		GameKeyActivity.requestKeyIfNeeded(activity);
		activity.updateButtonVisibility();
	}
}
