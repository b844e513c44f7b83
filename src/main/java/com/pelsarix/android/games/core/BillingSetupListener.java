/*
 * Receives the outcome of the billing setup begun in WebAppBridge.initBilling: when result.c() is
 * true it sets billingSupported and runs the first inventory check, otherwise it shows the setup
 * error formatted with result.b().
 */
package com.pelsarix.android.games.core;

class BillingSetupListener implements a.a.a.n {
	final WebAppBridge owner;

	BillingSetupListener(WebAppBridge owner) {
		this.owner = owner;
	}

	@Override
	public void a(a.a.a.p result) {
		if (owner.billingHelper == null)
			return;

		if (!result.c()) {
			owner.showError(owner.activity.getString(
					StringIds.error_setupBilling,
					result.b()));
		} else {
			owner.billingSupported = true;
			owner.startPurchaseChecker();
		}
	}
}
