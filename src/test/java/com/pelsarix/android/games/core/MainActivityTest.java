/*
 * Robolectric tests for the game screen. They cover how the start URL is built from the stored
 * token, the last page and the prize key, the panel buttons and back handling, and which hosts
 * stay in the WebView. They also cover what the JavaScript bridge writes to preferences and the
 * log written when the user leaves. TestSupport.loadedUrl reads the address the WebView was last
 * told to load.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String GAME = "http://localhost:18642";
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void loadConfig() {
		TestSupport.loadConfig();
	}

	private static MainActivity main(String prizeKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// The prizeKey extra is added only when a key is given, so null means a plain start.
		if (prizeKey != null) intent.putExtra("prizeKey", prizeKey);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void startUrlFollowsTokenPrizeKeyAndLastPage() {
		assertEquals(GAME + "/game", TestSupport.loadedUrl(main(null)));
		// Without a token, a prize key sends the game to /usekey.
		assertEquals(GAME + "/usekey?prizeKey=K1", TestSupport.loadedUrl(main("K1")));
		prefs.edit().putString("pref_autologin_token", " a b+c ").putString("pref_last_url", "/a b").commit();
		// The token is trimmed and form-encoded: " a b+c " becomes "a+b%2Bc", with the space as +
		// and the plus as %2B. The last page "/a b" goes along as goto=%2Fa+b.
		assertEquals(GAME + "/login?type=auto&tkn=a+b%2Bc&goto=%2Fa+b", TestSupport.loadedUrl(main(null)));
		prefs.edit().remove("pref_last_url").commit();
		// With no last page, the prize key takes the place of goto on the auto-login URL.
		assertEquals(GAME + "/login?type=auto&tkn=a+b%2Bc&prizeKey=K1", TestSupport.loadedUrl(main("K1")));
	}

	@Test
	public void withoutConfigTheScreenCloses() {
		StartActivity.config = null;
		// With config null, setup ends with the activity finishing; destroy then takes it through
		// the rest of its lifecycle.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}

	@Test
	public void panelButtonsLoadTheirPagesAndBackGoesBackInTheWebView() {
		MainActivity activity = main(null);
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds.buttonGameHome).getVisibility());
		activity.findViewById(ViewIds.buttonProfile).performClick();
		assertEquals(GAME + "/game/profile", TestSupport.loadedUrl(activity));
		activity.findViewById(ViewIds.buttonBuyRubies).performClick();
		assertEquals(GAME + "/game/buy_rubies", TestSupport.loadedUrl(activity));
		activity.findViewById(ViewIds.buttonGameHome).performClick();
		assertEquals(GAME + "/game/main", TestSupport.loadedUrl(activity));

		WebView webView = activity.findViewById(ViewIds.activity_main_webview);
		shadowOf(webView).pushEntryToHistory(GAME + "/game");
		shadowOf(webView).pushEntryToHistory(GAME + "/game/main");
		// With two history entries, back calls goBack on the WebView once and keeps the screen
		// open.
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// The panel hides as soon as the preference turns off, without the activity being
		// recreated.
		prefs.edit().putBoolean("pref_key_use_game_panel", false).commit();
		assertEquals(View.GONE, activity.findViewById(ViewIds.Subdef).getVisibility());
		activity.findViewById(ViewIds.buttonHome).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyTheGameHostStaysInTheWebView() {
		MainActivity activity = main(null);
		WebView webView = activity.findViewById(ViewIds.activity_main_webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(webView, GAME + "/game/x"));
		// Hosts are matched without regard to case, and subdomains of the game host stay in the
		// WebView. A host that merely ends in the same letters, such as xlocalhost, is handed to a
		// VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://a.LOCALHOST/"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://xlocalhost/page"));
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse("http://xlocalhost/page"), outside.getData());
		// checkActivities(true) makes starting an unresolvable intent fail. The client still
		// returns true for an unknown scheme, so that failure is handled instead of crashing the
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(webView, "nosuchscheme:x"));
	}

	@Test
	public void bridgeStoresPageUserAndClearsAKeyUsedInTheGame() {
		WebAppBridge bridge = main(null).jsInterface;
		bridge.logPage("/page");
		assertEquals("/page", prefs.getString("pref_last_url", ""));
		// user parses comma-separated key:value pairs and tolerates the space after a comma;
		// storing the user also drops the saved last page.
		bridge.user("tkn:T1, uid:7,userType:od");
		assertEquals("T1", prefs.getString("pref_autologin_token", ""));
		assertEquals("7", prefs.getString("pref_user_id", ""));
		assertEquals("od", prefs.getString("pref_user_type", ""));
		assertFalse(prefs.contains("pref_last_url"));

		prefs.edit().putString("pref_game_selected_key", "K1").commit();
		// Only the currently selected key is cleared; a different key leaves it alone.
		bridge.prizeKeyUsed("K2");
		assertEquals("K1", prefs.getString("pref_game_selected_key", ""));
		bridge.prizeKeyUsed("K1");
		// A matching key is set to an empty string rather than removed, which is why the default
		// here is null.
		assertEquals("", prefs.getString("pref_game_selected_key", null));
	}

	@Test
	public void leavingTheGameAppendsTheLogToTheLogFile() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		File log = new File(controller.get().getExternalFilesDir(null), "app.log");
		// Each time the user leaves, one line is appended to app.log in the external files dir;
		// the second line mentions logcat.
		controller.userLeaving();
		assertEquals(1, Files.readAllLines(log.toPath()).size());
		controller.userLeaving();
		assertEquals(2, Files.readAllLines(log.toPath()).size());
		assertTrue(Files.readAllLines(log.toPath()).get(1).contains("logcat"));
		// Setting up a fresh MainActivity deletes the log left by the earlier one.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(log.exists());
	}
}
