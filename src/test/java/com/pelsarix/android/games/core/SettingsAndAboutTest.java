/*
 * Robolectric tests for the settings screen's two footer buttons and for the about screen's star
 * rating. The settings part follows the log from the send button to a content URI the mail intent
 * may read, then resets. The rating part tries three and five stars, and tries five both with and
 * without an app that can take the store link.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void loadConfig() {
		TestSupport.loadConfig();
	}

	@Test
	public void settingsSendLogsAndResetToTheStartScreen() throws Exception {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The OK login switch is present when the config is loaded.
		assertNotNull(activity.findPreference("pref_use_odkl_login"));
		ListAdapter list = activity.getListView().getAdapter();
		// The reset and send-log buttons are the last two rows of the preference list, with reset
		// first.
		Button reset = (Button) list.getView(list.getCount() - 2, null, null);
		Button sendLogs = (Button) list.getView(list.getCount() - 1, null, null);
		assertEquals(activity.getString(StringIds.action_send_logs), sendLogs.getText().toString());

		sendLogs.performClick();
		// Sending logs starts a chooser; the actual ACTION_SEND intent rides in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("developer@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", log.getScheme());
		// The log goes out as a content URI with the read grant set, since the receiving app can
		// open it only through that grant.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// read() returns -1 only at end of stream, so this checks that the shared log opens and
		// holds at least one byte.
		assertTrue(activity.getContentResolver().openInputStream(log).read() >= 0);

		reset.performClick();
		// Reset finishes settings with RESULT_OK, which StartActivityTest shows clearing the
		// autologin token.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		StartActivity.config = null;
		// Without config the list still has the same number of rows, so both buttons are there
		// either way.
		assertEquals(list.getCount(), Robolectric.buildActivity(SettingsActivity.class).setup().get().getListView().getAdapter().getCount());
	}

	@Test
	public void ratingShowsTheStarsGivenAndFiveOpensTheStore() {
		AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		View prompt = activity.findViewById(ViewIds.rateAppView);
		View results = activity.findViewById(ViewIds.rateResultsView);
		View change = activity.findViewById(ViewIds.rateChangeButton);
		assertEquals(View.GONE, results.getVisibility());

		activity.findViewById(ViewIds.imgDoRate3).performClick();
		// A rating below five is stored at once and swaps the prompt for the results and the
		// change button.
		assertEquals(3, prefs.getInt("rated", 0));
		assertEquals(View.GONE, prompt.getVisibility());
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.VISIBLE, change.getVisibility());

		change.performClick();
		// Change forgets the rating and brings the prompt back.
		assertFalse(prefs.contains("rated"));
		assertEquals(View.VISIBLE, prompt.getVisibility());

		// checkActivities(true) leaves the store intent unresolvable, so five stars then only
		// toasts and stores no rating.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(ViewIds.imgDoRate5).performClick();
		assertEquals(activity.getString(StringIds.error_no_android_market), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("rated"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// With activities resolvable, five stars opens the store page for this package, stores 5
		// and hides the change button, so a top rating cannot be changed.
		activity.findViewById(ViewIds.imgDoRate5).performClick();
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
				shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(5, prefs.getInt("rated", 0));
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, change.getVisibility());
	}
}
