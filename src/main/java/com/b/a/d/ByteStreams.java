/*
 * Copies bytes between streams in 4096-byte chunks and holds a shared stream that discards writes.
 */
package com.b.a.d;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteStreams {
    private static final OutputStream nullOutputStream;

    static {
        nullOutputStream = new NullOutputStream();
    }

    public static long copy(InputStream input, OutputStream output)
            throws IOException {
        Preconditions.checkNotNull(input);
        Preconditions.checkNotNull(output);

        byte[] buf = new byte[4096];
        // The total is a long, so copies past 2 GB do not overflow.
        long total = 0L;
        while (true) {
            int r = input.read(buf);
            if (r == -1) {
                break;
            }
            // Writes only the r bytes just read, never the stale tail of buf.
            output.write(buf, 0, r);
            total += r;
        }
        return total;
    }
}
