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
public class a_2 {
	private static a_2 instance;

	private final String uid = String.valueOf(100000000L + new Random().nextInt(900000000));
	private f listener;
	private String token;

	private a_2() {}

	public static a_2 a(Context context, String appId, String secretKey, String publicKey) {
		instance = new a_2();
		return instance;
	}

	public static a_2 a(Context context) {
		if (instance == null) throw new IllegalStateException("OK SDK is not initialized");
		return instance;
	}

	public void a(f listener) {
		this.listener = listener;
	}

	public void c() {
		listener = null;
	}

	public void a(Activity activity, boolean forceWebAuthorization) {
		token = UUID.randomUUID().toString().replace("-", "");
		if (listener != null) listener.a(token);
	}

	public String b() {
		return token;
	}

	public void b(Context context) {
		token = null;
	}

	/** Calls an API method for the signed-in user; only users.getCurrentUser is known here. */
	public String a(String method) throws IOException {
		if (token == null) throw new IOException("Not authorized");
		if (!"users.getCurrentUser".equals(method)) throw new IOException("Unknown method " + method);
		try {
			return new JSONObject().put("uid", uid).put("name", "OK user " + uid).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
