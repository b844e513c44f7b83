package com.pelsarix.android.games.core.util;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtils {

	private HttpUtils() {}

	/**
	 * Sends a GET and returns the response body. A failed request or an answer outside 2xx throws
	 * IOException.
	 */
	public static String get(String url) throws IOException {
		return new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
	}
}
