/*
 * Handles the end of a purchase flow started by WebAppBridge.buyRubies: it ignores the call once
 * billingHelper is null and calls d() before any other check. The checks then run in order: code
 * -1005 returns quietly, a false result.c() shows the purchase error with code a(), a failed
 * verifySignature shows the auth error, and only a purchase that passes all of them goes to
 * notifyServer.
 */
package com.pelsarix.android.games.core;

import android.util.Log;

class PurchaseListener implements a.a.a.m {
	final WebAppBridge owner;

	PurchaseListener(WebAppBridge owner) {
		this.owner = owner;
	}

	@Override
	public void a(a.a.a.p result,
			a.a.a.s purchase) {
		if (owner.billingHelper == null)
			return;

		Log.d(WebAppBridge.TAG,
				"Purchase finished: " + result.a() + " "
						+ result.b());
		owner.billingHelper.d();

		// -1005: purchase cancelled by the user
		if (result.a() == -1005) {
			Log.d(WebAppBridge.TAG, "User cancelled purchase");
			return;
		}
		if (!result.c()) {
			Log.i(WebAppBridge.TAG,
					"Purchase failure: " + result.b());
			owner.showError(owner.activity.getString(StringIds.error_purchasing,
					result.a()));
			return;
		}
		if (!owner.verifySignature(purchase)) {
			owner.showError(owner.activity.getString(
					StringIds.error_purchasing_auth));
			return;
		}

		Log.d(WebAppBridge.TAG, "Starting notifying server");
		owner.notifyServer(purchase);
	}
}
