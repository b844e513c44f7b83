/*
 * Handles an exception thrown while closing after an earlier one.
 */
package com.b.a.d;

import java.io.Closeable;

interface Suppressor
{
	void suppress(Closeable closeable, Throwable thrown, Throwable suppressed);
}
