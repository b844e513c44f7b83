package com.b.a.d;

import com.b.a.a.w;

import java.io.OutputStream;

/**
 * Discards every byte written; off and len are not range-checked.
 */
final class NullOutputStream extends OutputStream {
	  @Override
	  public void write(byte[] b) {
	    w.a(b);
	  }
	  
	  @Override
	  public void write(byte[] b, int off, int len) {
	    w.a(b);
	  }
	  
	  @Override
	  public void write(int b) {}
	  
	  @Override
	  public String toString() {
	    return "ByteStreams.nullOutputStream()";
	  }
	}
