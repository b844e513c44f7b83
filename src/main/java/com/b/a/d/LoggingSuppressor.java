/*
 * Suppressor that logs a close failure as a warning on the Closeables logger, attaching the
 * suppressed exception and ignoring the thrown one.
 */
package com.b.a.d;

import java.io.Closeable;
import java.util.logging.Level;

final class LoggingSuppressor
        implements Suppressor {
    static final LoggingSuppressor INSTANCE = new LoggingSuppressor();

    @Override
    public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
        Closeables.logger.log(
                Level.WARNING,
                new StringBuilder(42 + String.valueOf(closeable).length())
                        .append("Suppressing exception thrown when closing ")
                        .append(closeable)
                        .toString(), suppressed);
    }
}
