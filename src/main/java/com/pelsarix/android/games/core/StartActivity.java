/*
 * Launcher screen that loads the XML config into the static field other screens read, applies the
 * configured locale, starts one-time app registration and a game-key request, and creates the OK
 * SDK when an app id is configured. Its buttons start either a password game session through
 * launchGame, which opens MainActivity, or an OK authorization whose onSuccess callback runs
 * OdklLoginTask. A prize key returned by the game-key screen is parked in pendingExtras and handed
 * to whichever path runs next. Logout clears stored login data and cookies and refreshes the
 * buttons, and a preference listener stays registered from onCreate to onDestroy.
 */
package com.pelsarix.android.games.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.pelsarix.android.games.core.tasks.OdklLoginTask;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

public class StartActivity extends Activity implements OkTokenRequestListener {

	/**
	 * Null until this onCreate or SettingsActivity calls loadProperties; other screens read it
	 * through getConfig.
	 */
	public static Properties config;
	public static final String LOG_TAG = MainActivity.class.getSimpleName();

	/**
	 * Set by MainActivity.onCreate once its start page is loading; logout uses it to decide
	 * whether to create the CookieSyncManager.
	 */
	public static boolean appStarted = false;

	private Odnoklassniki odklSdk;

	/**
	 * Extras for the next game start; launchGame, onSuccess, onError and onCancel each consume or
	 * drop them and reset the field to null.
	 */
	public Map<String, String> pendingExtras = null;

	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new RegisterPreferenceListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// load startup config
		config = loadProperties(this);

		// Set up locale
		Locale locale = new Locale(config.getProperty("app.locale", "ru"));
		// Locale and config are set before super.onCreate and setContentView, so the inflated
		// layout uses the configured language, "ru" by default.
		Locale.setDefault(locale);
		// This local Configuration shadows the static config field for the rest of this block; the
		// static Properties are still the ones just loaded.
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		super.onCreate(savedInstanceState);

		// Set up view
		setContentView(LayoutIds.activity_start);
		pendingExtras = null;
		
		// Register for preference changes
		getPrefs().registerOnSharedPreferenceChangeListener(prefListener);
		// register app, if we need to
		registerAppIfNeeded();

		GameKeyActivity.requestKeyIfNeeded(this);

		// OK SDK connection
		final String appId = getString(StringIds.game_odkl_appid);
		// An empty app id leaves odklSdk null, which hides the OK button in
		// updateButtonVisibility.
		if (!Strings.isNullOrEmpty(appId)) {
			String secretKey = getString(StringIds.game_odkl_secret_key);
			String publicKey = getString(StringIds.game_odkl_public_key);
			Log.i(LOG_TAG, "ODKL credentials: " + appId + "-" + publicKey);
			odklSdk = Odnoklassniki.createInstance(getApplicationContext(), appId, secretKey, publicKey);
			odklSdk.setTokenRequestListener(this);
		}
		updateButtonVisibility();
	}

	private void registerAppIfNeeded() {
		final String registerUrl = config.getProperty(MainActivity.REGISTER_POINT_KEY);
		if (!Strings.isNullOrEmpty(registerUrl)) {
			final SharedPreferences prefs = getPrefs();
			boolean registered = prefs.getBoolean("pref_app_registered", false);
			// Registration starts on each launch while pref_app_registered is not true; logout
			// removes that flag, so the next launch registers again.
			if (!registered) {
				String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				new Thread(new RegisterRunnable(this, registerUrl, androidId)).start();
			}
		}
	}
	
	final void updateButtonVisibility() {
		final Resources resources = getResources();
		int densityDpi = resources.getDisplayMetrics().densityDpi;
		// Density is only logged here and changes nothing in the layout.
		switch (densityDpi){
			case DisplayMetrics.DENSITY_LOW:
				Log.d(LOG_TAG,"ldpi");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				Log.d(LOG_TAG,"mdpi");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				Log.d(LOG_TAG,"hdpi");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				Log.d(LOG_TAG,"xhdpi");
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				Log.d(LOG_TAG,"xxhdpi");
				break;
		}
		final View button = findViewById(ViewIds.buttonLoginOk);
		final boolean odklAvailable = odklSdk != null;
		button.setVisibility(odklAvailable ? View.VISIBLE : View.GONE);
		
		final SharedPreferences prefs = getPrefs();
		final boolean useOdkl = prefs.getBoolean("pref_use_odkl_login", false);
		final View btnPlay = findViewById(ViewIds.button_play);
		// Play is hidden only when the user chose OK login and the SDK exists; otherwise password
		// play stays available.
		btnPlay.setVisibility(useOdkl && odklAvailable ? View.GONE : View.VISIBLE);
		
		final View btnKey = findViewById(ViewIds.buttonGameKey);
		final boolean haveKey = GameKeyActivity.hasGameKey(this);
		btnKey.setVisibility(haveKey ? View.VISIBLE : View.GONE);
	}

	public void buttonSettingsOnClick(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivityForResult(intent,10003);
	}
	
	public void buttonAboutOnClick(View view) {
		Intent intent = new Intent(this, AboutAppActivity.class);
		startActivity(intent);
	}
	
	public void buttonGameKeyOnClick(View view) {
		Intent intent = new Intent(this, GameKeyActivity.class);
		startActivityForResult(intent,10002);
	}
	
	public void buttonGameOnClick(View view) {
		final SharedPreferences prefs = getPrefs();
		// 12*60*60*1000 = 43,200,000 ms, i.e. 12 hours: a user of type "od" (any case) whose last
		// OK login is older than that, or was never recorded (default 0), must authorize again.
		String userType = prefs.getString("pref_user_type", "");
		boolean expired = "od".equalsIgnoreCase(userType) &&
				(System.currentTimeMillis() - prefs.getLong("pref_last_ok_login", 0L) > 12*60*60*1000L);
		if (expired) {
			loginWithOdkl();
		} else {
			launchGame();
		}
	}

	private void launchGame() {
		final SharedPreferences prefs = getPrefs();
		String lastLoginType = prefs.getString("pref_last_login_type", "");
		// Switching to password mode clears pref_last_url, so MainActivity will not append a goto
		// left over from the other mode.
		if (!"password".equals(lastLoginType)) {
			Log.i(LOG_TAG, "Changing login mode to PASS");
			prefs.edit().putString("pref_last_login_type","password").remove("pref_last_url").apply();
		}
		final Intent intent = new Intent(StartActivity.this, MainActivity.class);
		if (pendingExtras != null) {
			// It is consumed once, then cleared.
			for (Map.Entry<String, String> e: pendingExtras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
			pendingExtras = null;
		}
		startActivity(intent);
	}

	public void buttonGameWithOdklOnClick(View view) {
		loginWithOdkl();
	}

	private void loginWithOdkl() {
		odklSdk.requestAuthorization(this, false);
	}

	public void buttonShareOnClick(View view) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Tries to send the market: link first; if resolveActivity finds no app for it, a
		// plain-text share of the web store link through a chooser is used instead.
		sendIntent.setData( Uri.parse("market://details?id=" + getPackageName()) );
		if (sendIntent.resolveActivity(getPackageManager()) != null){
			startActivityForResult(sendIntent, 0);
		} else {
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.share_with_friends_subject));
			startActivity(Intent.createChooser(sendIntent, getString(StringIds.share_with_friends_chooser)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 10003:
				// Request codes: 10003 is the settings screen and 10002 the game-key screen;
				// RESULT_OK from settings triggers a full logout.
				if (resultCode == RESULT_OK) logout();
				break;
			case 10002:
				if (resultCode == RESULT_OK) {
					String prizeKey = GameKeyActivity.getGameKey(this);
					final SharedPreferences prefs = getPrefs();
					// Defaults to "password" when no login type was saved; a saved "odkl" mode or
					// the OK-login preference sends the start through OK authorization instead.
					String loginMode = prefs.getString("pref_last_login_type", "password");
					// prepare intent
					pendingExtras = ImmutableMap.of("prizeKey", prizeKey);
					// The prize-key extras travel either directly with launchGame or through the
					// OK callback onSuccess into OdklLoginTask.
					if ("odkl".equals(loginMode) || prefs.getBoolean("pref_use_odkl_login", false)) {
						loginWithOdkl();
					} else {
						launchGame();
					}
					Log.d(LOG_TAG, "Starting game with prize key:" + prizeKey);
				}
				break;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MainIds.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean selected;
		int itemId = item.getItemId();
		// The reset-auth item logs out but still falls through to super, whose result is returned.
		if (itemId == ViewIds.action_exit) {
			finish();
			selected = true;
		} else {
			if (itemId == ViewIds.action_reset_auth_details) {
				logout();
			}
			selected = super.onOptionsItemSelected(item);
		}
		return selected;
	}

	private void logout() {
		if (odklSdk != null) odklSdk.clearTokens(StartActivity.this);
		// commit, unlike apply, writes synchronously, so the cleared values are on disk before the
		// cookie reset and updateButtonVisibility run.
		final SharedPreferences.Editor editor = getPrefs().edit();
		editor
				.remove("pref_odkl_uid")
				.remove("pref_odkl_name")
				.remove("rated")
				.remove("pref_game_last_key_used")
				.remove("pref_game_selected_key")
				.remove("pref_last_url")
				.putBoolean("pref_use_odkl_login", false)
				.remove("pref_autologin_token")
				.remove("pref_user_id")
				.remove("pref_user_type")
				.remove("pref_app_registered")
				.commit();
		// The CookieSyncManager is created only while appStarted is false, that is, before
		// MainActivity has run in this process.
		if (!appStarted) CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		updateButtonVisibility();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (odklSdk != null) {
			// Detaches this activity as the token listener, so the SDK no longer calls back into a
			// destroyed activity.
			odklSdk.removeTokenRequestListener();
			odklSdk = null;
		}
		getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	public void onSuccess(final String accessToken) {
		Log.i(LOG_TAG, "Received OK token");
		// Fetch game session
		new OdklLoginTask(this, pendingExtras).execute();
		// Cleared after being handed to OdklLoginTask, so a prize key is used by at most one login
		// attempt.
		pendingExtras = null;
	}

	@Override
	public void onError() {
		pendingExtras = null;
		Log.e("APIOK", "Error");
		Toast.makeText(StartActivity.this, "Что-то пошло не так", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		pendingExtras = null;
		Log.i("APIOK", "Cancel");
	}

	final SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	public static Properties getConfig(){
		return config;
	}

	public static Properties loadProperties(Context context) {
		Properties result = new Properties();
		try {
			// A missing or malformed resource is logged and an empty Properties is returned, so
			// getConfig is non-null after any load and lookups fall back to their defaults.
			result.loadFromXML(context.getResources().openRawResource(RawIds.app_properties));
			Log.d(LOG_TAG, "Properties are: " + result);

		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed loading application properties", e);
		}
		return result;
	}

}
