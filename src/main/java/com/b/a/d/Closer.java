/*
 * Collects Closeables and closes them in reverse registration order, keeping the first failure and
 * passing later ones to a Suppressor. Callers register resources, pass any caught Throwable to
 * rethrow, and then call close in finally. Because rethrow records the primary exception, close
 * does not throw over it.
 */
package com.b.a.d;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.annotation.Nullable;

public final class Closer implements Closeable {
    private static final Suppressor defaultSuppressor;
    final Suppressor suppressor;
    private final Deque<Closeable> stack;
    private Throwable primaryException;

    static {
        // Uses Throwable.addSuppressed when reflection finds it, otherwise falls back to logging.
        defaultSuppressor = (ReflectiveSuppressor.isAvailable() ? ReflectiveSuppressor.INSTANCE
                : LoggingSuppressor.INSTANCE);
    }

    public static Closer create() {
        return new Closer(defaultSuppressor);
    }

    Closer(Suppressor suppressor) {
        this.stack = new ArrayDeque<Closeable>(4);

        this.suppressor = Preconditions.checkNotNull(suppressor);
    }

    public Closeable register(@Nullable Closeable closeable) {
        if (closeable != null) {
            // addFirst here and removeFirst in close give last-registered, first-closed order;
            // null is ignored but still returned.
            this.stack.addFirst(closeable);
        }

        return closeable;
    }

    public RuntimeException rethrow(Throwable e) throws IOException {
        Preconditions.checkNotNull(e);

        this.primaryException = e;

        // IOException and unchecked exceptions pass through as they are; anything else is wrapped
        // below.
        Throwables.propagateIfPossible(e, IOException.class);

        throw new RuntimeException(e);
    }

    @Override
    public void close() throws IOException {
        Throwable throwable = this.primaryException;
        while (!this.stack.isEmpty()) {
            Closeable closeable = this.stack.removeFirst();
            try {
                closeable.close();
            } catch (Throwable e) {
                // The first close error becomes primary only if rethrow never ran; each later one
                // is suppressed onto it.
                if (throwable == null) {
                    throwable = e;
                } else {
                    this.suppressor.suppress(closeable, throwable, e);
                }
            }
        }

        // After rethrow the caller's exception is already in flight, so close only suppresses and
        // does not throw.
        if ((this.primaryException == null) && (throwable != null)) {
            Throwables.propagateIfPossible(throwable, IOException.class);

            throw new AssertionError(throwable);
        }
    }
}
