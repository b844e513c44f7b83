/*
 * An endless loop that posts a new PurchaseCheckRunnable to the handler, posting the first one at
 * once, and then sleeps until the next round. It ends only when its thread is interrupted, so it
 * has to run on a thread other than the handler's.
 */
package com.pelsarix.android.games.core;

import android.os.Handler;

class PeriodicCheckRunnable implements Runnable {
	final MainActivity activity;
	final Handler handler;

	PeriodicCheckRunnable(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (true) {
			handler.post(new PurchaseCheckRunnable(this));
			try {
				// check every five minutes
				Thread.sleep(300000L);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
