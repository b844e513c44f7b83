// Stand-in for the OK (Odnoklassniki) sign-in SDK: signs in a local user, talks to no server.
package ru.ok.android.sdk;

/** Told how an authorization ended. */
public interface f {
	/** Authorized, with the access token. */
	void a(String accessToken);

	/** The authorization failed. */
	void a();

	/** The user cancelled the authorization. */
	void b();
}
