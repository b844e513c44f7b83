package com.pelsarix.android.games.core;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: the game server stand-in, then StartActivity as the launcher starts it.
 * Prints the start screen's buttons once registration and the game key fetch have answered.
 * Run with: mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(GameServer.PORT).start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
			TestSupport.waitFor(() -> GameKeyActivity.hasGameKey(activity));
			StringBuilder shown = new StringBuilder("Start screen buttons:");
			for (int id : new int[] {ViewIds.button_play, ViewIds.buttonLoginOk, ViewIds.buttonGameKey,
					ViewIds.button_settings, ViewIds.button_share, ViewIds.button_about}) {
				Button button = (Button) activity.findViewById(id);
				if (button.getVisibility() == View.VISIBLE) shown.append(" [").append(button.getText()).append(']');
			}
			System.out.println(shown);
			System.out.println("Registered device " + server.devices() + ", game key " + GameKeyActivity.getGameKey(activity));
		} finally {
			server.stop();
		}
	}
}
