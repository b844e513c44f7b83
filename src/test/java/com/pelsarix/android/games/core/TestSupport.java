/*
 * Test helpers that poll a condition while running the Robolectric main looper, so that work
 * handed back to the main thread gets done, and then read which activity was started or which URL
 * was loaded.
 */
package com.pelsarix.android.games.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits for the app's threads and tasks, running the main looper meanwhile. */
final class TestSupport {
	private TestSupport() {}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times with a 20 ms sleep, about ten seconds in all; after that, one last
		// check fails the test with "timed out".
		for (int i = 0; i < 500; i++) {
			// Idling runs the tasks posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		// Only peeks while waiting, so the started intent stays queued until the next line removes
		// it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String loadedUrl(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(ViewIds.activity_main_webview)).getLastLoadedUrl();
	}

	static void loadConfig() {
		StartActivity.config = StartActivity.loadProperties(RuntimeEnvironment.getApplication());
	}
}
