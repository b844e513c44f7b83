package com.pelsarix.android.games.core.util;

public final class TimeUtils {

	private TimeUtils() {}

	/**
	 * The start of the current period, counting periods from the epoch.
	 */
	public static long startOfPeriod(long periodMillis) {
		long now = System.currentTimeMillis();
		return now - now % periodMillis;
	}
}
