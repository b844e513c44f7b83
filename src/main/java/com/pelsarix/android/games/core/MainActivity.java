/*
 * Hosts the game in a WebView. onCreate first checks that StartActivity has loaded the config,
 * then sets up the view, a JavaScript bridge and a background checker thread, and finally builds a
 * start URL and loads it. The start URL is resolveStartUrl's entry, login or prize-key point, plus
 * buildLoginQuery when an OK login mode or a stored auto-login token is present, plus
 * appendGotoParam for the last visited page. Config comes from StartActivity's static Properties,
 * and preferences from the default SharedPreferences shared with StartActivity. onDestroy releases
 * the billing helper, the thread and the preference listener only when onCreate got far enough to
 * create the bridge.
 */
package com.pelsarix.android.games.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.b.a.d.FileWriteMode;
import com.b.a.d.Files;
import com.b.a.e.UrlEscapers;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import ru.ok.android.sdk.Odnoklassniki;

/**
 * This is main game display and interaction activity.
 */
public class MainActivity extends Activity {
	
	public static final String LOG_TAG = MainActivity.class.getSimpleName();

	/**
	 * Static handle to the live instance; set in onCreate only after the config check passes and
	 * cleared in onDestroy, so it stays null for an instance that finished early.
	 */
	static MainActivity activeInstance = null;

	// WebView
	private WebView webView;
	/**
	 * Daemon thread running PeriodicCheckRunnable, which posts back through a Handler made on the
	 * main thread; interrupted in onDestroy.
	 */
	private Thread loaderThread;

	// Configs
	public static String ENTRY_POINT_KEY = "game.server.entryPoint";
	public static String LOGIN_POINT_KEY = "game.server.loginPoint";
	public static String USE_KEY_URL_KEY = "game.server.useKeyUrl";
	public static String REGISTER_POINT_KEY = "game.server.registerPoint";
	public static String HOST_KEY = "game.server.host";
	public static String INAPP_PUBLIC_KEY_KEY = "game.inapp.publicKey";
	public static String PAYLOAD_SALT_KEY = "game.payload.salt";
	public static String NOTIFY_URL_KEY = "game.server.notifyUrl";
	public static String MAIN_PAGE_KEY = "game.main.page";
	public static String PROFILE_PAGE_KEY = "game.profile.page";
	public static String BUY_RUBIES_PAGE_KEY = "game.buy_rubies.page";
	public static String LOG_ENABLED_KEY = "game.log_enabled";

	/**
	 * Stays null when Odnoklassniki.getInstance throws IllegalStateException.
	 */
	private Odnoklassniki odklSdk;
	
	WebAppBridge jsInterface;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main);
		Properties config = getConfig();
		// A null config means StartActivity has not loaded it in this process, so the activity
		// closes instead of loading a page.
		if (config == null) {
			Log.e(LOG_TAG, "No config, is StartActivity alive?");
			finish();
			return;
		}

		// Clean up logs
		File dir = getExternalFilesDir(null);
		if (dir != null) {
			// Deleting the previous log at start gives each session a fresh file for writeLogcat
			// to append to.
			File logFile = new File(dir, config.getProperty("log_name", "app.log"));
			if (logFile.exists()) {
				boolean deleted = logFile.delete();
				if (!deleted) Log.i(LOG_TAG, "Failed cleaning logs");
			}
		}
		
		activeInstance = this;

		webView = findViewById(ViewIds.activity_main_webview);
		// Alpha 1 out of 255 gives an almost transparent black background behind the page.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	// enforce software layers
		webView.setWebViewClient(new MainWebViewClient(this));

		// prepare JS interface
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString()+ " " + getString(StringIds.user_agent_suffix));
		jsInterface = new WebAppBridge(this);
		
		// Stop a previous loader thread, if any
		if (loaderThread != null) {
			loaderThread.interrupt();
			loaderThread = null;
		}

		// The Handler binds to the main thread's Looper, so the checker thread can post work back
		// to the UI.
		Handler mHandler = new Handler();
		loaderThread = new Thread(new PeriodicCheckRunnable(this, mHandler));
		loaderThread.setDaemon(true);
		loaderThread.start();

		try {
			odklSdk = Odnoklassniki.getInstance(getApplicationContext());
		} catch (IllegalStateException e) {
			Log.i(LOG_TAG, "No odkl");
			odklSdk = null;
		}
		// prefListener is a field so the same instance can be unregistered in onDestroy;
		// SharedPreferences holds listeners only weakly, so the field also keeps it alive.
		getPrefs().registerOnSharedPreferenceChangeListener(prefListener);
		updatePanelVisibility();
		// Registered before loadUrl, so the first page already sees the JSInterface object.
		webView.addJavascriptInterface(jsInterface,"JSInterface");
		// load starting page
		final Intent intent = getIntent();
		String loginModeFromIntent = intent.getStringExtra("loginMode");
		// Example: no loginMode extra but a stored token " abc " trims to "abc", so shouldLogin is
		// true and the auto-login branch is used.
		final boolean shouldLogin = "odkl".equals(loginModeFromIntent) || hasAutoLoginToken();

		String url = resolveStartUrl(config, shouldLogin);
		if (shouldLogin) {
			// The login query always begins with "?type=", so the configured login point is
			// expected to carry no query of its own.
			url += buildLoginQuery(loginModeFromIntent);
		}
		url = appendGotoParam(url);
		
		// The OK and auto-login tokens are masked: the log is collected and sent as a report.
		Log.i(LOG_TAG, "Start points is " + url.replaceAll("(token|tkn)=[^&]*", "$1=***"));
		webView.loadUrl(url);
		// Lets StartActivity.logout know that a WebView session has begun in this process.
		StartActivity.appStarted = true;
	}

	private String appendGotoParam(String url) {
		final String sep = url.contains("?") ? "&" : "?";
		final SharedPreferences prefs = getPrefs();
		String gotoEntry = prefs.getString("pref_last_url", "");
		if (!Strings.isNullOrEmpty(gotoEntry)) {
			try {
				url += (sep + "goto=" + URLEncoder.encode(gotoEntry, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, "UnsupportedEncodingException UTF-8???");
			}
		}
		return url;
	}

	private String resolveStartUrl(final Properties config, final boolean shouldLogin) {
		String url;
		// Login mode ignores the prize-key URL; buildPrizeQuery adds the key to the login query
		// instead.
		if (shouldLogin) {
			// either in case of odkl login or auto login, use the login point
			url = config.getProperty(LOGIN_POINT_KEY, "");
		} else {
			final Intent intent = getIntent();
			// while not logged in, check if we have prize key to use
			String prizeKey = intent.getStringExtra("prizeKey");
			if (!Strings.isNullOrEmpty(prizeKey)) {
				String keyUrl = config.getProperty(USE_KEY_URL_KEY, "");
				// With a prize key but no use-key URL configured, control falls through to the
				// plain entry point and the key is not sent.
				if (!Strings.isNullOrEmpty(keyUrl)) {
					url = keyUrl + "?prizeKey=" + prizeKey;
					Log.i(LOG_TAG, "Starting from prize key url: " + url);
					return url;
				} 
			}
			// by default use start point
			url = config.getProperty(ENTRY_POINT_KEY, "");
		}
		return url;
	}

	private String buildLoginQuery(String loginModeFromIntent) {
		final SharedPreferences prefs = getPrefs();
		String url = "";
		// Only the "odkl" intent mode takes this branch; any other value gets here only because
		// hasAutoLoginToken was true, so the else branch relies on the stored token.
		if ("odkl".equals(loginModeFromIntent)) {
			// login parameters
			url += "?type=odkl" +
					"&token=" + odklSdk.getCurrentAccessToken() +
					"&uid=" + prefs.getString("pref_odkl_uid", "");
			url += buildPrizeQuery();
		} else {
			String token = prefs.getString("pref_autologin_token", "").trim();
			// The token is trimmed the same way hasAutoLoginToken checks it before being escaped
			// as a form parameter.
			url += "?type=auto&tkn=" + UrlEscapers.urlFormParameterEscaper().escape(token);
			url += buildPrizeQuery();
		}
		return url;
	}

	/**
	 * Builds the prize key query part, if a prize key was passed in the intent.
	 */
	private String buildPrizeQuery() {
		final Intent intent = getIntent();
		StringBuilder add = new StringBuilder("");
		String prizeKey = intent.getStringExtra("prizeKey");
		// Starts with "&" because it is only appended after a query that begins with "?type="; a
		// missing or empty extra yields "".
		if (!Strings.isNullOrEmpty(prizeKey)) add.append("&prizeKey=").append(prizeKey);
		return add.toString();
	}

	private boolean hasAutoLoginToken() {
		final SharedPreferences prefs = getPrefs();
		// Trimming makes a whitespace-only token count as absent.
		String autoLoginToken = prefs.getString("pref_autologin_token", "").trim();
		return !Strings.isNullOrEmpty(autoLoginToken);
	}

	public static Properties getConfig() {
		return StartActivity.getConfig();
	}
	
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// jsInterface is set only after onCreate passed its config check, so this guards cleanup
		// for an activity that finished early; the log dump below runs either way.
		if (jsInterface != null) {
			jsInterface.billingHelper.dispose();
			jsInterface.billingHelper = null;
			jsInterface = null;
			loaderThread.interrupt();
			loaderThread = null;
			getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
			activeInstance = null;
		}
		writeLogcat(getExternalFilesDir(null));
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.d(LOG_TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		// Without the bridge's billing helper the result is dropped, not even passed to super.
		if (jsInterface == null || jsInterface.billingHelper == null) {
			Log.d(LOG_TAG, "No mHelper, WTF!!!");
			return;
		}

		// The billing helper gets the first claim on each result; only results it does not handle
		// reach the framework.
		if (!jsInterface.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(LOG_TAG, "Forwarding to super.");
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Dumps the log whenever the user leaves the activity, not only when it is destroyed.
		writeLogcat(getExternalFilesDir(null));
	}

	public static void writeLogcat(File dir) {
		// Off unless the config sets game.log_enabled to "true", in any letter case, and off
		// without a config, as after an onCreate that returned early.
		boolean enabled = getConfig() != null && Boolean.parseBoolean(getConfig().getProperty(LOG_ENABLED_KEY, "false"));
		if (enabled) {
			if (dir == null) {
				Log.i(LOG_TAG, "No external files dir.");
			} else {
				File logFile = new File(dir, getConfig().getProperty("log_name", "app.log"));
				// -d dumps the current buffer and exits, -v time adds timestamps, and *:V includes
				// every tag at every level.
				String cmd = "logcat -v time -d *:V";
				Log.d(LOG_TAG, "command: " + cmd);
				try {
					// The command's output is copied straight into the file in append mode, so
					// each dump adds to what earlier calls in this session wrote.
					Process process = Runtime.getRuntime().exec(cmd);
					Log.d(LOG_TAG, "command finished: " + cmd);
					// append the logcat output to the log file
					Files.asByteSink(logFile, FileWriteMode.APPEND).copyFrom(process.getInputStream());
					Log.i(LOG_TAG, "Log written: " + cmd);
				} catch (IOException e) {
					Log.e(LOG_TAG, "Log write failed: " + e.getMessage(), e);
				}
			}
		}
	}

	private void loadPage(String pageKey) {
		Properties config = getConfig();
		String host = config.getProperty(MainActivity.ENTRY_POINT_KEY, "");
		webView.loadUrl(host + config.getProperty(pageKey));
	}

	/**
	 * Handles profile button click.
	 * @param view The view that was clicked.
	 */
	public void buttonProfileOnClick(View view) {
		loadPage(MainActivity.PROFILE_PAGE_KEY);
	}

	/**
	 * Handles game home button click.
	 * @param view The view that was clicked.
	 */
	public void buttonGameHomeOnClick(View view) {
		loadPage(MainActivity.MAIN_PAGE_KEY);
	}

	/**
	 * Handles buy rubies button click.
	 * @param view The view that was clicked.
	 */
	public void buttonBuyRubiesOnClick(View view) {
		loadPage(MainActivity.BUY_RUBIES_PAGE_KEY);
	}

	/**
	 * Handles Android home button click.
	 * @param view The view that was clicked.
	 */
	public void buttonHomeOnClick(View view) {
		finish();
	}

	public void updatePanelVisibility() {
		final SharedPreferences prefs = getPrefs();
		boolean useGamePanel = prefs.getBoolean("pref_key_use_game_panel", true);
		// The panel is shown when the preference was never set; the home button depends only on
		// config "game.useHomeButton" parsing as true.
		findViewById(ViewIds.Subdef).setVisibility(useGamePanel ? View.VISIBLE : View.GONE);
		findViewById(ViewIds.buttonGameHome).setVisibility(Boolean.parseBoolean(getConfig().getProperty("game.useHomeButton")) ? View.VISIBLE : View.GONE);
	}

	public SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PreferenceChangeListener(this);
}
