package com.b.a.d;

import com.google.common.base.Preconditions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for a destination of bytes; each call to openStream is expected to return a new stream.
 */
public abstract class ByteSink {

  protected ByteSink() {}

  public abstract OutputStream openStream() throws FileNotFoundException;

  public long copyFrom(InputStream paramInputStream) throws IOException {
    Preconditions.checkNotNull(paramInputStream);
    Closer localCloser = Closer.create();
    long l;
    try {
      // Registering before copying means the finally block closes the stream even if the copy or
      // the flush throws.
      OutputStream localOutputStream = (OutputStream) localCloser.register(openStream());
      l = ByteStreams.copy(paramInputStream, localOutputStream);
      localOutputStream.flush();
    } catch (Throwable localThrowable) {
      throw localCloser.rethrow(localThrowable);
    } finally {
      localCloser.close();
    }
    return l;
  }
  
}
