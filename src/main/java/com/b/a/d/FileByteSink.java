package com.b.a.d;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The ByteSink that Files.asByteSink returns: each stream writes to the file, appending when
 * APPEND is among the modes.
 */
final class FileByteSink extends ByteSink {
  private final File file;
  private final boolean append;

  FileByteSink(File file, FileWriteMode... modes) {
    this.file = Preconditions.checkNotNull(file);
    this.append = Arrays.asList(modes).contains(FileWriteMode.APPEND);
  }

  @Override
  public FileOutputStream openStream() throws FileNotFoundException {
    return new FileOutputStream(file, append);
  }
}
