/*
 * Holds a single int ID constant, main, inlined into callers at compile time.
 */
package com.pelsarix.android.games.core;

public final class MainIds {
  public static final int main = 0x7f0a0000;
}
