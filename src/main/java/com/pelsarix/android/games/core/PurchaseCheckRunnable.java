/*
 * Runs on the handler's thread on each tick of the loop and calls startPurchaseChecker when the
 * activity's jsInterface is set. Any exception is logged here, so a failed check never escapes
 * into the handler's thread.
 */
package com.pelsarix.android.games.core;

import android.util.Log;

class PurchaseCheckRunnable implements Runnable {
	final PeriodicCheckRunnable loop;

	PurchaseCheckRunnable(PeriodicCheckRunnable loop) {
		this.loop = loop;
	}

	@Override
	public void run() {
        try {
            if (loop.activity.jsInterface != null) {
                loop.activity.jsInterface.startPurchaseChecker();
            }
        }
        catch (Exception ex) {
            Log.e(MainActivity.LOG_TAG, "Failed checking inventory", ex);
        }
	}
}
