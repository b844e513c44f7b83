/*
 * Robolectric tests for the game-key screen and its static key helpers, all sharing the app's
 * default preferences. The screen shows the stored key, stamps the time it was last used, shares
 * it and returns OK when the key is used. requestKeyIfNeeded replaces a key only once that stamp
 * is more than a day old, fetching the new one from a local GameServer.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameKeyActivityTest {
	private static final long HOUR = 3600 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void loadConfig() {
		TestSupport.loadConfig();
	}

	@Test
	public void screenShowsSharesAndUsesTheKey() {
		prefs.edit().putString("pref_game_selected_key", "KEY1").commit();
		GameKeyActivity activity = Robolectric.buildActivity(GameKeyActivity.class).setup().get();
		assertEquals("KEY1", ((TextView) activity.findViewById(ViewIds.gameKey)).getText().toString());
		// Opening the screen stamps pref_game_last_key_used, so the stamp must be no later than
		// now and less than a day back.
		long lastUsed = prefs.getLong("pref_game_last_key_used", 0);
		assertTrue(lastUsed <= System.currentTimeMillis() && System.currentTimeMillis() - lastUsed < 24 * HOUR);

		activity.findViewById(ViewIds.shareGameKeyButton).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("KEY1", send.getStringExtra(Intent.EXTRA_TEXT));

		// Using the key ends the screen with RESULT_OK, the result StartActivityTest feeds back to
		// start the game with the prize key.
		activity.findViewById(ViewIds.userUseGameKeyButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareWithoutAKeyShowsAnError() {
		GameKeyActivity activity = Robolectric.buildActivity(GameKeyActivity.class).setup().get();
		activity.findViewById(ViewIds.shareGameKeyButton).performClick();
		// With no stored key, the share button only toasts the error and starts nothing.
		assertEquals(activity.getString(StringIds.error_no_game_key), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void onlyAKeyUsedADayAgoIsReplacedFromTheServer() throws Exception {
		GameServer server = new GameServer(GameServer.PORT).start();
		try {
			// Registered, with a key last used 23 hours ago: that is within a day, so
			// requestKeyIfNeeded keeps FRESH.
			prefs.edit().putBoolean("pref_app_registered", true).putString("pref_game_selected_key", "FRESH")
					.putLong("pref_game_last_key_used", System.currentTimeMillis() - 23 * HOUR).commit();
			GameKeyActivity.requestKeyIfNeeded(app);
			assertEquals("FRESH", GameKeyActivity.getGameKey(app));

			// Moving the stamp to 25 hours ago crosses the one-day limit, so a new key is
			// requested from the server in the background.
			prefs.edit().putLong("pref_game_last_key_used", System.currentTimeMillis() - 25 * HOUR).commit();
			GameKeyActivity.requestKeyIfNeeded(app);
			// The wait ends once a key is present; that key must then differ from FRESH and be one
			// the server handed out.
			TestSupport.waitFor(() -> GameKeyActivity.hasGameKey(app));
			assertNotEquals("FRESH", GameKeyActivity.getGameKey(app));
			assertTrue(server.keys().containsValue(GameKeyActivity.getGameKey(app)));
		} finally {
			server.stop();
		}
	}
}
