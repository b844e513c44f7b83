/*
 * Holds int ID constants for views, one per name. As static final compile-time constants they are
 * inlined into every class that reads them, so a changed value takes effect only after those
 * classes are recompiled, and they can serve as switch case labels.
 */
package com.pelsarix.android.games.core;

public final class ViewIds {
  public static final int Subdef = 0x7f0b0014;

  public static final int action_exit = 0x7f0b0020;

  public static final int action_reset_auth_details = 0x7f0b001f;

  public static final int activity_main_webview = 0x7f0b0013;

  public static final int buttonBuyRubies = 0x7f0b0017;

  public static final int buttonGameHome = 0x7f0b0015;

  public static final int buttonGameKey = 0x7f0b0019;

  public static final int buttonHome = 0x7f0b0018;

  public static final int buttonLoginOk = 0x7f0b001b;

  public static final int buttonProfile = 0x7f0b0016;

  public static final int button_about = 0x7f0b001e;

  public static final int button_play = 0x7f0b001a;

  public static final int button_settings = 0x7f0b001c;

  public static final int button_share = 0x7f0b001d;

  public static final int gameKey = 0x7f0b0010;

  public static final int imageView = 0x7f0b0000;

  /**
   * imgDoRate1 to imgDoRate5 form one numbered set of five, and imgRate1 to imgRate5 form another.
   */
  public static final int imgDoRate1 = 0x7f0b0003;

  public static final int imgDoRate2 = 0x7f0b0004;

  public static final int imgDoRate3 = 0x7f0b0005;

  public static final int imgDoRate4 = 0x7f0b0006;

  public static final int imgDoRate5 = 0x7f0b0007;

  public static final int imgRate1 = 0x7f0b000a;

  public static final int imgRate2 = 0x7f0b000b;

  public static final int imgRate3 = 0x7f0b000c;

  public static final int imgRate4 = 0x7f0b000d;

  public static final int imgRate5 = 0x7f0b000e;

  public static final int rateAppView = 0x7f0b0002;

  public static final int rateChangeButton = 0x7f0b000f;

  public static final int rateResultsView = 0x7f0b0008;

  public static final int shareGameKeyButton = 0x7f0b0012;

  public static final int textThanksForRate = 0x7f0b0009;

  public static final int textView = 0x7f0b0001;

  public static final int userUseGameKeyButton = 0x7f0b0011;
}
