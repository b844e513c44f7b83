/*
 * Runnable that asks GameKeyActivity.fetchGameKey for a key for the given device id and, on
 * success, stores it in GameKeyActivity's preferences; every failure is only logged.
 */
package com.pelsarix.android.games.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

final class GameKeyFetchTask implements Runnable {
    final String deviceId;
    final Context context;

    GameKeyFetchTask(String deviceId, Context context) {

        this.deviceId = deviceId;
        this.context = context;
    }

    @Override
    public void run() {
        String gameKey;
        try {
            gameKey = GameKeyActivity.fetchGameKey(this.deviceId);
        } catch (IOException e) {
            Log.w("GameKeyActivity", "Failed getting key: " + e.getMessage());
            return;
        } catch (Exception e) {
            Log.e("GameKeyActivity", "Failed getting key: " + e.getMessage(), e);
            return;
        }
        if (gameKey != null && gameKey.length() != 0) {
            Log.i("GameKeyActivity", "Retrieved key " + gameKey);
            // A non-empty key becomes the selected key and the last-used key is removed, so the
            // new key starts out unused.
            GameKeyActivity.getPrefs(context).edit().putString("pref_game_selected_key", gameKey).remove("pref_game_last_key_used").apply();
        } else {
            Log.d("GameKeyActivity", "Failed getting key");
        }
    }
}
