/*
 * Sends one purchase to the configured notification URL off the UI thread, then settles the
 * outcome on the UI thread: on success the purchase goes to billingHelper.a with consumeListener,
 * and on failure an error message is chosen by HTTP status. doInBackground leaves the purchase and
 * any exception in fields that onPostExecute reads, so each instance serves a single execute.
 */
package com.pelsarix.android.games.core;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class NotifyServerTask extends AsyncTask<a.a.a.s, Void, String> {
	final WebAppBridge owner;
	private Exception error;
    private a.a.a.s purchase;

	NotifyServerTask(WebAppBridge owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(a.a.a.s... purchases) {
        // Only the first argument is sent, and the notification URL falls back to an empty string
        // when the config has no entry.
        purchase = purchases[0];
        String notificationUrl = StartActivity.getConfig().getProperty(
                MainActivity.NOTIFY_URL_KEY, "");
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Example: an f() value of "a+b=" is encoded as "a%2Bb%3D", so the configured URL is
            // followed by "?purchase_sign=a%2Bb%3D"; the body is e() as UTF-8 text.
            String url = notificationUrl + "?"+WebAppBridge.P_PURCHASE_SIGNATURE+"=" + URLEncoder.encode(purchase.f(),"UTF-8");
            Log.d(WebAppBridge.TAG,"notification url: " + url);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new StringEntity(purchase.e(),"UTF-8"));

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body for statuses below 300 and throws
            // HttpResponseException for any other status, which feeds the status branches in
            // onPostExecute.
            String response = httpClient.execute(httpPost, responseHandler);
            Log.d(WebAppBridge.TAG, "Received response: " + response);

            return response;
        } catch (Exception e) {
            this.error = e;
            return null;
        }
	}

	@Override
	protected void onPostExecute(String result) {
        if (error != null) {
            if (error instanceof HttpResponseException) {
                HttpResponseException exc = (HttpResponseException) error;
                // Responses of 401 and 404 get their own messages, and other statuses show the raw
                // code and message; unlike the generic branch, none of these is logged with a
                // stack trace here.
                if (exc.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    owner.showError(owner.activity.getString(StringIds.error_server_unauthorized));
                } else if (exc.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                    owner.showError(owner.activity.getString(StringIds.error_user_not_found));
                } else if (exc.getStatusCode() != HttpStatus.SC_OK) {
                    owner.showError("Response code " + exc.getStatusCode() +": "+exc.getMessage());
                }
            }
            else {
                owner.showError(owner.activity.getString(
                        StringIds.error_server_notify_failed,
                        error.getMessage()));
                Log.e(WebAppBridge.TAG, "Failed notifying server: "+ error.getMessage(), error);
            }
        }
		else {
            Log.d(WebAppBridge.TAG, "Starting async consuming");
            // The purchase reaches billingHelper.a only on this success path; an a.a.a.r from that
            // call is logged and not retried.
            owner.billingHelper.d();
            try {
                owner.billingHelper.a(purchase,
                        owner.consumeListener);
            } catch (a.a.a.r e) {
                Log.e(WebAppBridge.TAG,
                        "Failed consuming, operation in progress: "
                                + e.a(), e);
            }
        }
	}

}
