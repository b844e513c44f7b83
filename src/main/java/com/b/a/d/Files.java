package com.b.a.d;

import com.b.a.b.al;

import java.io.File;

public final class Files {
   private static final al fileTreeTraverser = new FileTreeTraverser();
    
   /**
    * The varargs modes may be empty.
    */
   public static ByteSink asByteSink(File paramFile, FileWriteMode ...modes) {
       return new m(paramFile, modes);
   }
}
