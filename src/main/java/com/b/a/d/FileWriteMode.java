/*
 * Write modes for Files.asByteSink; APPEND is the only constant.
 */
package com.b.a.d;

public enum FileWriteMode {
	  APPEND;
	  
	  private FileWriteMode() {}
	}
