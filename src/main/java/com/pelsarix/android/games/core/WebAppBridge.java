/*
 * Connects the web page to in-app billing and to stored preferences, and its @JavascriptInterface
 * methods are the ones JavaScript can call. The constructor runs initBilling, which creates
 * billingHelper and registers BillingSetupListener; once setup succeeds, billingSupported is set
 * and startPurchaseChecker queries the inventory, whose listener passes each purchase to
 * notifyServer. buyRubies starts a purchase flow whose listener checks verifySignature before
 * calling notifyServer, and NotifyServerTask then hands the purchase to billingHelper with
 * consumeListener. The listeners read and write billingHelper, billingSupported and activity
 * directly.
 */
package com.pelsarix.android.games.core;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.security.MessageDigest;
import java.util.Map;

public class WebAppBridge {
    static final String TAG = WebAppBridge.class.getSimpleName();

    MainActivity activity;
    /**
     * Stays false until BillingSetupListener sees a successful setup; while it is false, buyRubies
     * and startPurchaseChecker start no billing call.
     */
    boolean billingSupported;
    a.a.a.d billingHelper;

    private a.a.a.m purchaseListener = new PurchaseListener(this);
    a.a.a.k consumeListener = new ConsumeListener(this);
    private a.a.a.o inventoryListener = new InventoryListener(this);

    public static final String P_UID = "uid";
    public static final String P_PRODUCT = "product";
    public static final String P_TIMESTAMP = "ts";
    public static final String P_SIGN = "sign";
    public static final String P_PURCHASE_SIGNATURE = "purchase_sign";

    WebAppBridge(MainActivity activity) {
        this.activity = activity;
        initBilling();
    }

    @JavascriptInterface
    public void prizeKeyUsed(String key) {
        GameKeyActivity.clearKeyIfExternallyUsed(activity, key);
    }

    @JavascriptInterface
    public void logPage(String url) {
        Log.d(TAG, "Got page url: " + url);
        activity.getPrefs().edit().putString("pref_last_url", url).apply();
    }

    @JavascriptInterface
    public void user(String details) {
        // Example: "tkn:abc, uid:42,,userType:x" gives {tkn=abc, uid=42, userType=x}, because
        // empty parts are dropped and spaces are trimmed; an entry without exactly one ":" or a
        // repeated key makes split throw IllegalArgumentException.
        Map<String, String> urlParams = Splitter.on(",").omitEmptyStrings().trimResults().withKeyValueSeparator(":").split(details);
        SharedPreferences pref = activity.getPrefs();
        String token = Strings.nullToEmpty(urlParams.get("tkn"));
        String uid = Strings.nullToEmpty(urlParams.get("uid"));
        String userType = Strings.nullToEmpty(urlParams.get("userType"));
        // Writes only when the token, uid or type differs from the stored value, and then also
        // removes pref_last_url so that a page logged for the previous user is not kept.
        if (!token.equals(pref.getString("pref_autologin_token", ""))
            || !uid.equals(pref.getString("pref_user_id", ""))
                || !userType.equals(pref.getString("pref_user_type", ""))) {
            Log.i(TAG, "Got user details for uid " + uid);
            pref.edit().putString("pref_autologin_token", token)
            .putString("pref_user_id", uid)
            .putString("pref_user_type", userType)
            .remove("pref_last_url").apply();
        }
    }

    /**
     * Parses "key=value;key=value" text, so "product=r100; uid=7" gives {product=r100, uid=7},
     * with the same rules for empty parts, trimming and exceptions as user().
     */
    private Map<String, String> parseParams(String details) {
        return Splitter.on(";").omitEmptyStrings().trimResults().withKeyValueSeparator("=")
                .split(details);
    }

    @JavascriptInterface
    public void buyRubies(String parameters) {
        Toast.makeText(
				activity,
				activity.getString(StringIds.starting_purchase), Toast.LENGTH_LONG)
				.show();
        if (!billingSupported) {
			Toast.makeText(activity,
					activity.getString(StringIds.error_no_billing),
					Toast.LENGTH_LONG).show();
			return;
		}
        String productId = parseParams(parameters).get(P_PRODUCT);

		try {
			// The whole parameters string, not only productId, goes into the purchase call below;
			// verifySignature later parses purchase.c() in this same ";" and "=" form and expects
			// the keys product, uid, ts and sign.
			if (billingHelper.b() && "launchPurchaseFlow".equals(billingHelper.e())) {
				billingHelper.d();
			}
			// launch the purchase UI flow.
			// We will be notified of completion via purchaseListener
			billingHelper.a(activity, productId, 10001, purchaseListener,
					parameters);
			Log.d(TAG, "Purchase flow started");
		} catch (a.a.a.r e) {
			Log.e(TAG, "Failed starting purchase, operation in progress: "
					+ e.a());
			billingHelper.d();
		}
    }

    void showError(String message) {
		Log.e(TAG, "**** CriWebApp Error: " + message);
		showAlert(activity.getString(StringIds.error, message));
	}

	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	private void checkInventory() {
		if (billingHelper.b()
				&& billingHelper.c()) {
			billingHelper.d();
		}
		if (!billingHelper.b()) {
			try {
				billingHelper.a(inventoryListener);
			} catch (a.a.a.r e) {
				Log.e(TAG,
						"Failed starting inventory check, operation in progress: "
								+ e.a());
			}
		} else {
			Log.i(TAG,
					"mHelper is running async task: "
							+ billingHelper.e());
		}
	}

	private void initBilling() {
		// The null check makes repeated calls no-ops, so each bridge has only one helper and one
		// setup listener.
		if (billingHelper == null) {
			String key = StartActivity.getConfig().getProperty(
					MainActivity.INAPP_PUBLIC_KEY_KEY, "");

			billingHelper = new a.a.a.d(
					activity, key);

			// enable debug logging
			billingHelper.a(true);

			billingHelper.a(new BillingSetupListener(this));
		}
	}

	public void startPurchaseChecker() {
		if (billingSupported) {
			Log.d(TAG, "Starting purchase checker");
			checkInventory();
		}
	}

	void notifyServer(a.a.a.s purchase) {
		// Each call needs a new task, because an AsyncTask instance can be executed only once.
		NotifyServerTask task = new NotifyServerTask(this);
        task.execute(purchase);
	}

	boolean verifySignature(a.a.a.s purchase) {
		// Example: product=r100, uid=7, ts=100 and a config salt of s give md5("r1007100s"), which
		// is compared with sign ignoring case; a missing key is joined as "null", and a missing
		// sign makes the result false.
		Map<String, String> params = parseParams(purchase.c());
		String concat = params.get(P_PRODUCT) + params.get(P_UID)
				+ params.get(P_TIMESTAMP)
				+ StartActivity.getConfig().getProperty(MainActivity.PAYLOAD_SALT_KEY, "");
		return md5(concat).equalsIgnoreCase(params.get(P_SIGN));
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, rethrowing any
	 * checked exception wrapped in a RuntimeException.
	 */
	public static String md5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("utf-8"));
            for (byte byt : md5.digest()) {

                // pad each byte to two hex digits
                String hexStr = Integer.toString(byt & 0xFF, 16).toLowerCase();
                // Example: byte 10 gives "a", which is padded to "0a", and byte -1 becomes 255
                // through the mask, which gives "ff".
                while (hexStr.length() < 2)
                    hexStr = "0" + hexStr;
                builder.append(hexStr);
            }
            return builder.toString();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
