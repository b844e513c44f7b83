/*
 * Robolectric tests for the start screen against a local GameServer shared by the class. They
 * cover device registration and the key fetch, the play and OK login buttons, the twelve-hour rule
 * for OK users, and the error paths that drop a pending prize key. They also cover the game-key
 * result, the resets and sharing. url builds a MainActivity from the intent the start screen
 * launched and returns the address it loads, so each test checks the whole path from button to
 * game URL.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.common.collect.ImmutableMap;

import gameserver.GameServer;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * Built from the same port the shared GameServer listens on.
	 */
	private static final String GAME = "http://localhost:" + GameServer.PORT;
	private static GameServer server;
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@BeforeClass
	public static void startServer() throws IOException {
		server = new GameServer(GameServer.PORT).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static String url(Intent intent) {
		return TestSupport.loadedUrl(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	@Test
	public void startRegistersTheDeviceAndShowsTheKeyItFetches() throws Exception {
		StartActivity activity = start();
		// Registration and the key fetch run in the background; the test waits until the key
		// button turns visible before checking what was stored.
		TestSupport.waitFor(() -> activity.findViewById(ViewIds.buttonGameKey).getVisibility() == View.VISIBLE);
		assertTrue(prefs.getBoolean("pref_app_registered", false));
		assertTrue(server.keys().containsValue(GameKeyActivity.getGameKey(activity)));
		assertEquals(View.VISIBLE, visibility(activity, ViewIds.button_play));
		assertEquals(View.VISIBLE, visibility(activity, ViewIds.buttonLoginOk));
	}

	@Test
	public void okPreferenceHidesPlayUntilItIsTurnedOff() {
		// The OK preference hides play, and turning it off shows play again without a restart, so
		// the open screen reacts to preference changes.
		prefs.edit().putBoolean("pref_use_odkl_login", true).commit();
		StartActivity activity = start();
		assertEquals(View.GONE, visibility(activity, ViewIds.button_play));
		prefs.edit().putBoolean("pref_use_odkl_login", false).commit();
		assertEquals(View.VISIBLE, visibility(activity, ViewIds.button_play));
	}

	@Test
	public void playStartsTheGameWithPasswordLogin() {
		// An earlier OK login and a saved page are set first. This shows play overwriting the
		// login type with password, and the saved page does not appear in the start URL.
		prefs.edit().putString("pref_last_login_type", "odkl").putString("pref_last_url", "/old").commit();
		StartActivity activity = start();
		activity.findViewById(ViewIds.button_play).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertNull(intent.getStringExtra("loginMode"));
		assertEquals("password", prefs.getString("pref_last_login_type", ""));
		assertEquals(GAME + "/game", url(intent));
	}

	@Test
	public void playWithOkLoadsTheLoginPointWithTheOkToken() throws Exception {
		StartActivity activity = start();
		activity.findViewById(ViewIds.buttonLoginOk).performClick();
		// OdklLoginTask fetches the OK user in the background before starting MainActivity, so the
		// intent appears only after that.
		Intent intent = TestSupport.nextStarted(activity);
		assertEquals("odkl", intent.getStringExtra("loginMode"));
		assertEquals("odkl", prefs.getString("pref_last_login_type", ""));
		String uid = prefs.getString("pref_odkl_uid", "");
		assertFalse(uid.isEmpty());
		String token = ru.ok.android.sdk.Odnoklassniki.getInstance(activity.getApplicationContext()).getCurrentAccessToken();
		// The login URL carries the SDK's current access token and the uid that OdklLoginTask
		// stored.
		assertEquals(GAME + "/login?type=odkl&token=" + token + "&uid=" + uid, url(intent));
		// The token must not appear in any log line.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
	}

	@Test
	public void okUserLogsInWithOkAgainOnlyAfterTwelveHours() throws Exception {
		// An OK user whose last OK login was 13 hours ago is past the twelve-hour limit, so play
		// goes through OK again.
		prefs.edit().putString("pref_user_type", "od")
				.putLong("pref_last_ok_login", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
		StartActivity activity = start();
		activity.findViewById(ViewIds.button_play).performClick();
		assertEquals("odkl", TestSupport.nextStarted(activity).getStringExtra("loginMode"));
		// That login stored the current time in pref_last_ok_login, so a second play straight
		// after is within twelve hours and starts without a login mode.
		activity.findViewById(ViewIds.button_play).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("loginMode"));
	}

	@Test
	public void okErrorAndCancelDropThePendingPrizeKey() {
		StartActivity activity = start();
		// pendingExtras holds the extras to hand on after an OK login; both the error callback and
		// the cancel callback must clear it, so a stale prize key is not reused.
		activity.pendingExtras = ImmutableMap.of("prizeKey", "K");
		activity.onError();
		assertNull(activity.pendingExtras);
		assertEquals("Что-то пошло не так", ShadowToast.getTextOfLatestToast());
		activity.pendingExtras = ImmutableMap.of("prizeKey", "K");
		activity.onCancel();
		assertNull(activity.pendingExtras);
	}

	@Test
	public void useOnTheGameKeyScreenStartsTheGameWithThePrizeKey() throws Exception {
		// The key was last used just now, so no new key is requested and KEY1 stays selected.
		prefs.edit().putBoolean("pref_app_registered", true).putString("pref_game_selected_key", "KEY1")
				.putLong("pref_game_last_key_used", System.currentTimeMillis()).commit();
		StartActivity activity = start();
		activity.findViewById(ViewIds.buttonGameKey).performClick();
		ShadowActivity.IntentForResult keyScreen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GameKeyActivity.class.getName(), keyScreen.intent.getComponent().getClassName());
		// Clearing the queue leaves only the intent started by the result below.
		shadowOf(activity).clearNextStartedActivities();
		shadowOf(activity).receiveResult(keyScreen.intent, Activity.RESULT_OK, null);
		assertEquals(GAME + "/usekey?prizeKey=KEY1", url(shadowOf(activity).getNextStartedActivity()));

		prefs.edit().putBoolean("pref_use_odkl_login", true).commit();
		// With OK login on, the same result goes through OK first, and the prize key is appended
		// after the token.
		shadowOf(activity).receiveResult(keyScreen.intent, Activity.RESULT_OK, null);
		String url = url(TestSupport.nextStarted(activity));
		assertTrue(url, url.startsWith(GAME + "/login?type=odkl&token="));
		assertTrue(url, url.endsWith("&prizeKey=KEY1"));
	}

	@Test
	public void resetAuthDetailsAndSettingsResetLogOut() throws Exception {
		StartActivity activity = start();
		// An OK login first gives the SDK a token and stores the OK uid, so there is something for
		// the reset to remove.
		activity.findViewById(ViewIds.buttonLoginOk).performClick();
		TestSupport.nextStarted(activity);
		prefs.edit().putString("pref_autologin_token", "T").putString("pref_user_id", "7").commit();
		// Reset auth details clears the SDK token as well as the autologin token and the OK uid.
		shadowOf(activity).clickMenuItem(ViewIds.action_reset_auth_details);
		assertNull(ru.ok.android.sdk.Odnoklassniki.getInstance(activity.getApplicationContext()).getCurrentAccessToken());
		assertFalse(prefs.contains("pref_autologin_token"));
		assertFalse(prefs.contains("pref_odkl_uid"));

		prefs.edit().putString("pref_autologin_token", "T").commit();
		activity.findViewById(ViewIds.button_settings).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// A RESULT_OK from settings is handled as a reset and clears the autologin token as well.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertFalse(prefs.contains("pref_autologin_token"));

		shadowOf(activity).clickMenuItem(ViewIds.action_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOffersTheStoreLink() {
		StartActivity activity = start();
		// Share wraps an ACTION_SEND, carrying the store page link for this package, in a chooser.
		activity.findViewById(ViewIds.button_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
