package com.b.a.d;

import com.b.a.b.al;

/**
 * Only toString is overridden; all other behaviour comes from al.
 */
final class FileTreeTraverser extends al {
	  @Override
	  public String toString() {
	    return "Files.fileTreeTraverser()";
	  }
	}
