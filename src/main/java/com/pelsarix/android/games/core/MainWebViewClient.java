/*
 * Keeps navigation inside the configured game host: links whose host matches game.server.host load
 * in the WebView, and all others go to an external app through ACTION_VIEW.
 */
package com.pelsarix.android.games.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Strings;

import java.util.Locale;
import java.util.Properties;

public class MainWebViewClient extends WebViewClient {
	
	MainActivity activity;
	
	
	public MainWebViewClient(MainActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Properties config = StartActivity.getConfig();
		Log.i("AppWebClient", "Checking url: " + url);
		String allowedHost = config.getProperty(MainActivity.HOST_KEY, "");
		try {
			if (!Strings.isNullOrEmpty(allowedHost) &&
					isAllowedHost(Uri.parse(url).getHost(), allowedHost)) {
				// false lets the WebView load the URL itself; a parse failure or an empty host
				// setting falls through to the external branch.
				return false;
			}
		} catch (Exception e) {
			Log.e("AppWebClient", "Failed checking url " + url + " for host " + allowedHost + " - " + e.getClass() + ": " + e.getMessage());
		}
		// urls outside the game host are opened externally
		Log.w("AppWebClient", "Invalid url: " + url);
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			view.getContext().startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// No app handles this link: it is dropped.
			Log.w("AppWebClient", "No activity for url: " + url);
		}
		// true tells the WebView the navigation was handled, so it stays on the current page.
		return true;
	}

	/**
	 * Matches exactly or as a subdomain, ignoring case: "example.com" accepts "example.com" and
	 * "a.example.com" but not "badexample.com", and ".example.com" accepts the same set.
	 */
	private static boolean isAllowedHost(String host, String allowedHost) {
		if (host == null) return false;
		String h = host.toLowerCase(Locale.ROOT);
		String a = allowedHost.trim().toLowerCase(Locale.ROOT);
		if (a.startsWith(".")) {
			return h.endsWith(a) || h.equals(a.substring(1));
		}
		return h.equals(a) || h.endsWith("." + a);
	}

}
