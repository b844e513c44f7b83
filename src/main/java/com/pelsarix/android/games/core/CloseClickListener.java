/*
 * Closes the settings screen with RESULT_OK; when the activity is embedded in a parent activity,
 * the result is set on the parent, since that is the result the caller receives.
 */
package com.pelsarix.android.games.core;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final SettingsActivity activity;

	CloseClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getParent() == null) {
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.getParent().setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
