package com.pelsarix.android.games.core.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelsarix.android.games.core.MainActivity;
import com.pelsarix.android.games.core.StartActivity;

import org.json.JSONObject;

import java.util.Map;

import ru.ok.android.sdk.Odnoklassniki;

/**
 * Asks the OK SDK for the current user, stores it and starts the game with the "odkl" login mode.
 */
public class OdklLoginTask extends AsyncTask<Void, Void, JSONObject> {

	private final StartActivity activity;
	/**
	 * Extras for MainActivity, such as the prize key; string keys and values, may be null.
	 */
	private final Map<String, String> extras;

	public OdklLoginTask(StartActivity activity, Map<String, String> extras) {
		this.activity = activity;
		this.extras = extras;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new JSONObject(Odnoklassniki.getInstance(activity.getApplicationContext()).request("users.getCurrentUser"));
		} catch (Exception e) {
			Log.e(StartActivity.LOG_TAG, "Failed getting OK user", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject user) {
		if (user == null) {
			activity.onError();
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("pref_odkl_uid", user.optString("uid"))
				.putString("pref_odkl_name", user.optString("name"))
				.putLong("pref_last_ok_login", System.currentTimeMillis())
				.putString("pref_last_login_type", "odkl")
				.apply();
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("loginMode", "odkl");
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
