/*
 * Holds a single int ID constant, preferences, inlined into callers at compile time.
 */
package com.pelsarix.android.games.core;

public final class XmlIds {
  public static final int preferences = 0x7f040000;
}
