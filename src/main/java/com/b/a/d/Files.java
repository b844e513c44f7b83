/*
 * Creates file-backed ByteSinks that carry the given write modes, and holds a FileTreeTraverser.
 */
package com.b.a.d;

import com.google.common.collect.TreeTraverser;

import java.io.File;

public final class Files {
   private static final TreeTraverser<File> fileTreeTraverser = new FileTreeTraverser();
    
   public static ByteSink asByteSink(File file, FileWriteMode ...modes) {
       return new FileByteSink(file, modes);
   }
}
