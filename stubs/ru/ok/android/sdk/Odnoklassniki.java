// Stand-in for the OK (Odnoklassniki) sign-in SDK: signs in a local user, talks to no server.
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

/**
 * The SDK instance. Authorization hands out a new access token for the stand-in's user at once;
 * the user's uid is fixed per instance.
 */
public class Odnoklassniki {
	private static Odnoklassniki instance;

	private final String uid = String.valueOf(100000000L + new Random().nextInt(900000000));
	private OkTokenRequestListener listener;
	private String token;

	private Odnoklassniki() {}

	public static Odnoklassniki createInstance(Context context, String appId, String secretKey, String publicKey) {
		instance = new Odnoklassniki();
		return instance;
	}

	public static Odnoklassniki getInstance(Context context) {
		if (instance == null) throw new IllegalStateException("OK SDK is not initialized");
		return instance;
	}

	public void setTokenRequestListener(OkTokenRequestListener listener) {
		this.listener = listener;
	}

	public void removeTokenRequestListener() {
		listener = null;
	}

	public void requestAuthorization(Activity activity, boolean forceWebAuthorization) {
		token = UUID.randomUUID().toString().replace("-", "");
		if (listener != null) listener.onSuccess(token);
	}

	public String getCurrentAccessToken() {
		return token;
	}

	public void clearTokens(Context context) {
		token = null;
	}

	/** Calls an API method for the signed-in user; only users.getCurrentUser is known here. */
	public String request(String method) throws IOException {
		if (token == null) throw new IOException("Not authorized");
		if (!"users.getCurrentUser".equals(method)) throw new IOException("Unknown method " + method);
		try {
			return new JSONObject().put("uid", uid).put("name", "OK user " + uid).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
