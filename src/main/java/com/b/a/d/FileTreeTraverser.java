package com.b.a.d;

import com.google.common.collect.TreeTraverser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * A directory's children are the files it lists; anything else has none. The traversals come from
 * TreeTraverser.
 */
final class FileTreeTraverser extends TreeTraverser<File> {
	  @Override
	  public Iterable<File> children(File file) {
	    File[] files = file.isDirectory() ? file.listFiles() : null;
	    return files == null ? Collections.<File>emptyList() : Arrays.asList(files);
	  }

	  @Override
	  public String toString() {
	    return "Files.fileTreeTraverser()";
	  }
	}
