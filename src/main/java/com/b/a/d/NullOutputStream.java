/*
 * Output stream that discards all writes and rejects only null arrays; offsets and lengths go
 * unchecked.
 */
package com.b.a.d;

import com.google.common.base.Preconditions;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	  @Override
	  public void write(byte[] b) {
	    Preconditions.checkNotNull(b);
	  }
	  
	  @Override
	  public void write(byte[] b, int off, int len) {
	    Preconditions.checkNotNull(b);
	  }
	  
	  @Override
	  public void write(int b) {}
	  
	  @Override
	  public String toString() {
	    return "ByteStreams.nullOutputStream()";
	  }
	}
