// Stand-in for the OK (Odnoklassniki) sign-in SDK: signs in a local user, talks to no server.
package ru.ok.android.sdk;

/** Told how an authorization ended. */
public interface OkTokenRequestListener {
	/** Authorized, with the access token. */
	void onSuccess(String accessToken);

	/** The authorization failed. */
	void onError();

	/** The user cancelled the authorization. */
	void onCancel();
}
