/*
 * Manages a per-device game key kept in default shared preferences. When game keys are enabled and
 * the app is registered, requestKeyIfNeeded clears a missing or day-old key and starts
 * GameKeyFetchTask on its own thread; fetchGameKey performs the HTTP request to the configured
 * URL. The activity moves the stored last-use time forward to TimeUtils.startOfPeriod for one day,
 * then shows the key, shares it or returns RESULT_OK.
 */
package com.pelsarix.android.games.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pelsarix.android.games.core.util.HttpUtils;
import com.pelsarix.android.games.core.util.TimeUtils;

import java.io.IOException;
import java.util.Date;

public class GameKeyActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_game_key);
		updateKeyUseTime();
		displayKey();
	}

	private static boolean isKeyExpired(Context c) {
		SharedPreferences prefs = getPrefs(c);
		// With no stored time the default is now, so a missing time never counts as expired.
		long lastUsed = prefs.getLong("pref_game_last_key_used",
				System.currentTimeMillis());
		// 24*3600*1000 is 86,400,000 ms, one day, which still fits in an int.
		boolean expired = System.currentTimeMillis() - lastUsed >= 24 * 3600 * 1000;
		if (expired)
			Log.i(GameKeyActivity.class.getSimpleName(), "Last use time is "
					+ new Date(lastUsed) + " and now is " + new Date());
		return expired;
	}
	
	private void displayKey() {
		TextView tvKey = findViewById(ViewIds.gameKey);
		SharedPreferences prefs = getPrefs(this);
		tvKey.setText(prefs.getString("pref_game_selected_key", ""));
	}
	
	public void buttonUseKeyOnClick(View view) {
		// An activity embedded in a parent reports its result through the parent instead.
		if (getParent() == null) 
			setResult(RESULT_OK);
		else 
			getParent().setResult(RESULT_OK);
		
		finish();
	}
	
	public void buttonShareKeyOnClick(View view) {
		SharedPreferences prefs = getPrefs(this);
		String key = prefs.getString("pref_game_selected_key", "");
		
		// A null or empty key shows an error instead of sharing empty text.
		if (Strings.isNullOrEmpty(key)) {
			Toast.makeText(this, StringIds.error_no_game_key, Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_TEXT, key);
			i.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.game_key));
			i.setType("text/plain");
			startActivity(i);
		}	
	}
	
	private void updateKeyUseTime() {
		SharedPreferences prefs = getPrefs(this);
		long fixTime = TimeUtils.startOfPeriod(24 * 3600 * 1000L);
		// Only raises the stored time, never lowers it; a missing value reads as 0.
		if (prefs.getLong("pref_game_last_key_used", 0) < fixTime) {
			Log.i(GameKeyActivity.class.getSimpleName(), "Switching KEY use time to " + new Date(fixTime));
			prefs.edit().putLong("pref_game_last_key_used", fixTime).apply();
		}
	}

	public static void requestKeyIfNeeded(Context c) {
		
		//fetch key in thread
		if (Boolean.parseBoolean(StartActivity.getConfig().getProperty("game.gameKeysEnabled"))) {
			SharedPreferences prefs = getPrefs(c);
			// The null default separates a never-stored key from the empty string that
			// clearKeyIfExternallyUsed writes; an empty key is fetched again only once expired.
			if (prefs.getBoolean("pref_app_registered", false) && 
					(prefs.getString("pref_game_selected_key", null) == null || isKeyExpired(c))) {
				//no key for device or key is old
				//remove old key
				prefs.edit().remove("pref_game_selected_key").remove("pref_game_last_key_used").apply();
				
				//fetch new key
				final String deviceid = Settings.Secure
						.getString(c.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				// The fetch runs on a separate named thread so the network request does not block
				// the caller.
				Thread t = new Thread(new GameKeyFetchTask(deviceid, c), "GameKeyRetrieve-Thread");
				t.start();
			}
		}
	}
	
	static String fetchGameKey(String deviceid) throws IOException {
		String keyUrl = StartActivity.getConfig().getProperty("game.server.getKeysUrl");
		// Returns null rather than throwing when no URL is configured.
		if (Strings.isNullOrEmpty(keyUrl)) {
			Log.d(GameKeyActivity.class.getSimpleName(), "No get keys url");
			return null;
		}
		
		// The device id is appended as the did query parameter without escaping.
		keyUrl += "?did=" + deviceid;
		Log.i(GameKeyActivity.class.getSimpleName(), "Sending keys request to " + keyUrl);
		
		String keys = HttpUtils.get(keyUrl);
		
		Log.i(GameKeyActivity.class.getSimpleName(), "Got response from url " + keyUrl + ": " + keys);
		// Whitespace around the response, such as a trailing newline, is trimmed.
		return keys.trim();
	}
	
	public static boolean hasGameKey(Context c) {
		// Needs both the feature flag and a non-empty key; the empty string left by
		// clearKeyIfExternallyUsed counts as no key.
		return Boolean.parseBoolean(StartActivity.getConfig().getProperty("game.gameKeysEnabled")) && !Strings.isNullOrEmpty(getPrefs(c).getString("pref_game_selected_key", ""));
	}
	
	public static String getGameKey(Context c) {
		return getPrefs(c).getString("pref_game_selected_key", "");
	}
	
	static SharedPreferences getPrefs(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}
	
	/**
	 * Blanks the key instead of removing it, so requestKeyIfNeeded waits for expiry before
	 * fetching again.
	 */
	public static void clearKeyIfExternallyUsed(Activity a, String key) {
		String curKey = getGameKey(a);
		if (!Strings.isNullOrEmpty(curKey) && curKey.equals(key)) {
			Log.i(GameKeyActivity.class.getSimpleName(), "Marking key " + key + " as used from external notification.");
			getPrefs(a).edit().putString("pref_game_selected_key", "").apply();
		}
	}
}
