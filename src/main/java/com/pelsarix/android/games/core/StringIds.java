/*
 * Holds int ID constants for text. WebAppBridge and its listeners pass several of them to
 * getString, which throws Resources.NotFoundException for an unknown ID and formats any extra
 * arguments into the text, so a string's placeholders must match the arguments its callers pass.
 */
package com.pelsarix.android.games.core;

public final class StringIds {
  public static final int about_application = 0x7f080000;

  public static final int acra_toast = 0x7f080001;

  public static final int action_exit = 0x7f080002;

  public static final int action_reset_settings = 0x7f080003;

  public static final int action_send_logs = 0x7f080004;

  public static final int action_settings = 0x7f080005;

  public static final int app_about = 0x7f080006;

  public static final int app_name = 0x7f080007;

  public static final int button_play = 0x7f080008;

  public static final int button_play_ok = 0x7f080009;

  public static final int config = 0x7f08000a;

  public static final int crash_toast_text = 0x7f08000b;

  public static final int customFontName = 0x7f08000c;

  /**
   * Used by showError as a wrapper, with the message as its one argument.
   */
  public static final int error = 0x7f08000d;

  /**
   * Formatted with result.b() by InventoryListener when result.d() is true.
   */
  public static final int error_inventory_query = 0x7f08000e;

  public static final int error_need_retry = 0x7f08000f;

  public static final int error_no_android_market = 0x7f080010;

  /**
   * Shown as a toast by buyRubies while billingSupported is false.
   */
  public static final int error_no_billing = 0x7f080011;

  public static final int error_no_game_key = 0x7f080018;

  /**
   * Receives the int result.a() from PurchaseListener as its argument.
   */
  public static final int error_purchasing = 0x7f080012;

  /**
   * Shown without arguments when verifySignature rejects a purchase.
   */
  public static final int error_purchasing_auth = 0x7f080013;

  /**
   * Receives the exception message when NotifyServerTask fails for a reason other than an HTTP
   * status.
   */
  public static final int error_server_notify_failed = 0x7f080014;

  /**
   * Shown without arguments when NotifyServerTask gets a 401 response.
   */
  public static final int error_server_unauthorized = 0x7f080015;

  /**
   * Formatted with result.b() when billing setup fails.
   */
  public static final int error_setupBilling = 0x7f080016;

  /**
   * Shown without arguments when NotifyServerTask gets a 404 response.
   */
  public static final int error_user_not_found = 0x7f080017;

  public static final int exit_title = 0x7f080019;

  public static final int exit_title_text = 0x7f08001a;

  public static final int game_key = 0x7f08001f;

  public static final int game_key_description = 0x7f080020;

  public static final int game_key_sample = 0x7f080021;

  public static final int game_key_share = 0x7f080022;

  public static final int game_key_use = 0x7f080023;

  public static final int game_odkl_app_name = 0x7f08001b;

  public static final int game_odkl_appid = 0x7f08001c;

  public static final int game_odkl_public_key = 0x7f08001d;

  public static final int game_odkl_secret_key = 0x7f08001e;

  public static final int game_settings = 0x7f080024;

  public static final int login = 0x7f080025;

  public static final int login_settings = 0x7f080026;

  public static final int no = 0x7f080027;

  public static final int odkl_host = 0x7f080028;

  public static final int password = 0x7f080029;

  public static final int pref_title_save_log = 0x7f08002a;

  public static final int pref_title_use_game_panel = 0x7f08002b;

  public static final int pref_use_game_panel = 0x7f08002c;

  public static final int product_consumed = 0x7f08002d;

  public static final int rate_1 = 0x7f08002e;

  public static final int rate_2 = 0x7f08002f;

  public static final int rate_3 = 0x7f080030;

  public static final int rate_4 = 0x7f080031;

  public static final int rate_5 = 0x7f080032;

  public static final int rate_button = 0x7f080033;

  public static final int rate_button_1 = 0x7f080034;

  public static final int rate_button_2 = 0x7f080035;

  public static final int rate_button_3 = 0x7f080036;

  public static final int rate_button_4 = 0x7f080037;

  public static final int rate_button_5 = 0x7f080038;

  public static final int rate_change_button = 0x7f080039;

  public static final int save_log = 0x7f08003a;

  public static final int share_with_friends = 0x7f08003b;

  public static final int share_with_friends_chooser = 0x7f08003c;

  public static final int share_with_friends_subject = 0x7f08003d;

  public static final int start_consume_product = 0x7f08003e;

  public static final int start_image_description = 0x7f08003f;

  public static final int start_notify_server = 0x7f080040;

  /**
   * Shown as a toast at the start of every buyRubies call, before the billing check.
   */
  public static final int starting_purchase = 0x7f080041;

  public static final int thanks_for_rate = 0x7f080042;

  public static final int use_odkl_login = 0x7f080043;

  public static final int user_agent_suffix = 0x7f080044;

  public static final int yes = 0x7f080045;
}
