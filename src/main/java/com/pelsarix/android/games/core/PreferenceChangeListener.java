/*
 * Refreshes the activity's panel visibility after every preference change, whatever key changed.
 */
package com.pelsarix.android.games.core;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainActivity activity;

	PreferenceChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		activity.updatePanelVisibility();
	}
}
