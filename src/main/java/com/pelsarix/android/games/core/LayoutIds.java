/*
 * Holds four int ID constants for activity layouts, inlined into callers at compile time.
 */
package com.pelsarix.android.games.core;

public final class LayoutIds {
  public static final int activity_about = 0x7f030000;

  public static final int activity_game_key = 0x7f030001;

  public static final int activity_main = 0x7f030002;

  public static final int activity_start = 0x7f030003;
}
