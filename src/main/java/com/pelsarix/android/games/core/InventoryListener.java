/*
 * Handles the result of the inventory query started in WebAppBridge.checkInventory: it returns
 * early while billingHelper.b() is true and shows an error when result.d() is true. Otherwise it
 * passes every purchase from inventory.a() to notifyServer, one task per purchase, so an empty
 * list sends nothing.
 */
package com.pelsarix.android.games.core;

import android.util.Log;

import java.util.List;

class InventoryListener implements a.a.a.o {
	final WebAppBridge owner;

	InventoryListener(WebAppBridge owner) {
		this.owner = owner;
	}

	@Override
	public void a(a.a.a.p result,
			a.a.a.q inventory) {
		if (owner.billingHelper.b()) {
			Log.d(WebAppBridge.TAG,
					"mQueryInventoryFinishedListener: async in progress: "
							+ owner.billingHelper.e());
			return;
		}

		// Is it a failure?
		if (result.d())
		{
			owner.showError(owner.activity.getString(StringIds.error_inventory_query,
					result.b()));
			return;
		}

		List<a.a.a.s> purchases = inventory.a();
        for (a.a.a.s purchase : purchases) {
            owner.notifyServer(purchase);
        }

    }
}
