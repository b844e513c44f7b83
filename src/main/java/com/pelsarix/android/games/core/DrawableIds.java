/*
 * Holds int ID constants for images, one per name; as static final compile-time constants they are
 * copied into every class that reads them, so a changed value takes effect only after those
 * classes are recompiled.
 */
package com.pelsarix.android.games.core;

public final class DrawableIds {
  public static final int android = 0x7f020000;

  public static final int background = 0x7f020002;

  public static final int buttons = 0x7f020006;

  public static final int buttons_main = 0x7f020007;

  /**
   * First of a numbered set of five, bwstar1 to bwstar5; star1 to star5 further down use the same
   * numbering.
   */
  public static final int bwstar1 = 0x7f020008;

  public static final int bwstar2 = 0x7f020009;

  public static final int bwstar3 = 0x7f02000a;

  public static final int bwstar4 = 0x7f02000b;

  public static final int bwstar5 = 0x7f02000c;

  public static final int home = 0x7f02000d;

  public static final int ic_launcher = 0x7f02000f;

  public static final int odkl = 0x7f020011;

  public static final int profile = 0x7f020012;

  public static final int quick_button_home = 0x7f020014;

  public static final int quick_button_profile = 0x7f020015;

  public static final int quick_button_ruby = 0x7f020016;

  public static final int quick_button_settings = 0x7f020017;

  public static final int quick_buttons = 0x7f020018;

  public static final int ruby = 0x7f020019;

  public static final int star1 = 0x7f02001b;

  public static final int star2 = 0x7f02001c;

  public static final int star3 = 0x7f02001d;

  public static final int star4 = 0x7f02001e;

  public static final int star5 = 0x7f02001f;

  public static final int start_image = 0x7f020020;
}
