/*
 * Abstract byte destination: subclasses supply openStream, and copyFrom drains an InputStream into
 * a newly opened stream, flushes it and closes it through a Closer even when copying fails.
 */
package com.b.a.d;

import com.google.common.base.Preconditions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ByteSink {

  protected ByteSink() {}

  public abstract OutputStream openStream() throws FileNotFoundException;

  public long copyFrom(InputStream input) throws IOException {
    Preconditions.checkNotNull(input);
    Closer closer = Closer.create();
    long written;
    try {
      OutputStream out = (OutputStream) closer.register(openStream());
      written = ByteStreams.copy(input, out);
      out.flush();
    } catch (Throwable e) {
      // Records the failure as primary, so close errors are suppressed onto it.
      throw closer.rethrow(e);
    } finally {
      closer.close();
    }
    return written;
  }
  
}
