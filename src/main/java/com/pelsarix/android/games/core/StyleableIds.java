/*
 * Pairs each one-entry attribute array with an index constant, where index 0 picks that array's
 * only entry.
 */
package com.pelsarix.android.games.core;

public final class StyleableIds {
  public static final int ButtonPlus_customButtonFont = 0;

  public final static int[] ButtonPlus = {
    0x7f010000
  };

  public static final int TextViewPlus_customFont = 0;

  public final static int[] TextViewPlus = {
    0x7f010001
  };
}
