/*
 * Callback that NotifyServerTask passes with each purchase to billingHelper.a; whatever the
 * result, it logs the purchase's e() value and calls billingHelper.d().
 */
package com.pelsarix.android.games.core;

import android.util.Log;

class ConsumeListener implements a.a.a.k {
	final WebAppBridge owner;

	ConsumeListener(WebAppBridge owner) {
		this.owner = owner;
	}

	@Override
	public void a(a.a.a.s purchase,
			a.a.a.p result) {
		Log.d(WebAppBridge.TAG,
				"Consume finished: " + purchase.e());
		owner.billingHelper.d();
	}
}
