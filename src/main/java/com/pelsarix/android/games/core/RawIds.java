/*
 * Holds a single int ID constant, app_properties, inlined into callers at compile time.
 */
package com.pelsarix.android.games.core;

public final class RawIds {
  public static final int app_properties = 0x7f050000;
}
