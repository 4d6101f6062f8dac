package com.welraria.bjfy.customer;

public final class R$mipmap {
  /**
   * Normal and pressed variants such as btn_start_ocr and btn_start_ocr_pressed are two
   * independent IDs, and nothing here links them; whatever reads them has to pair them.
   */
  public static final int btn_start_ocr = 0x7f0e0000;

  public static final int btn_start_ocr_pressed = 0x7f0e0001;

  public static final int down = 0x7f0e0002;

  public static final int eyes = 0x7f0e0003;

  public static final int faq = 0x7f0e0004;

  public static final int front_face = 0x7f0e0005;

  public static final int ic_check_white_18dp = 0x7f0e0006;

  /**
   * ic_launcher at 0x7f0e0007 is an ordinary entry whose index comes from alphabetical position,
   * after ic_check_white_18dp at 0x0006 and before ic_launcher_logo at 0x0008.
   */
  public static final int ic_launcher = 0x7f0e0007;

  public static final int ic_launcher_logo = 0x7f0e0008;

  public static final int ic_launcher_round = 0x7f0e0009;

  public static final int ic_success = 0x7f0e000a;

  public static final int ic_warning = 0x7f0e000b;

  public static final int icon_camera = 0x7f0e000c;

  public static final int icon_close = 0x7f0e000d;

  public static final int icon_collect_bottom = 0x7f0e000e;

  public static final int icon_collect_frame = 0x7f0e000f;

  public static final int icon_home_guide_handset = 0x7f0e0010;

  public static final int icon_home_guide_ischeck_no = 0x7f0e0011;

  public static final int icon_home_guide_ischeck_yes = 0x7f0e0012;

  public static final int icon_home_guide_ischeck_yes2 = 0x7f0e0013;

  public static final int icon_home_guide_light = 0x7f0e0014;

  public static final int icon_home_guide_mask = 0x7f0e0015;

  public static final int icon_home_guide_oneself = 0x7f0e0016;

  public static final int icon_home_image_guide = 0x7f0e0017;

  public static final int icon_home_map = 0x7f0e0018;

  public static final int icon_home_msg = 0x7f0e0019;

  public static final int icon_home_sc = 0x7f0e001a;

  public static final int icon_home_titlebar_setting = 0x7f0e001b;

  public static final int icon_home_titlebar_setting_p = 0x7f0e001c;

  public static final int icon_idcard = 0x7f0e001d;

  public static final int icon_idcard_pic = 0x7f0e001e;

  public static final int icon_increase_normal = 0x7f0e001f;

  public static final int icon_increase_press = 0x7f0e0020;

  public static final int icon_input_delete_normal = 0x7f0e0021;

  public static final int icon_input_delete_p = 0x7f0e0022;

  public static final int icon_item_jt = 0x7f0e0023;

  public static final int icon_loading = 0x7f0e0024;

  public static final int icon_mask_success = 0x7f0e0025;

  public static final int icon_message = 0x7f0e0026;

  public static final int icon_more = 0x7f0e0027;

  public static final int icon_ocr = 0x7f0e0028;

  public static final int icon_params_error = 0x7f0e0029;

  public static final int icon_question = 0x7f0e002a;

  public static final int icon_return = 0x7f0e002b;

  public static final int icon_rigt_jt = 0x7f0e002c;

  public static final int icon_search = 0x7f0e002d;

  public static final int icon_setting_action = 0x7f0e002e;

  public static final int icon_setting_quality = 0x7f0e002f;

  public static final int icon_setting_quality_enter = 0x7f0e0030;

  public static final int icon_setting_value = 0x7f0e0031;

  public static final int icon_setting_voice = 0x7f0e0032;

  public static final int icon_setting_window = 0x7f0e0033;

  /**
   * Pairs like icon_titlebar_back and icon_titlebar_back_p sit at adjacent indices 0x34 and 0x35
   * only because of name order, as do the _white variants further down.
   */
  public static final int icon_titlebar_back = 0x7f0e0034;

  public static final int icon_titlebar_back_p = 0x7f0e0035;

  public static final int icon_titlebar_close = 0x7f0e0036;

  public static final int icon_titlebar_close_p = 0x7f0e0037;

  public static final int icon_titlebar_close_white = 0x7f0e0038;

  public static final int icon_titlebar_voice1 = 0x7f0e0039;

  public static final int icon_titlebar_voice2 = 0x7f0e003a;

  public static final int icon_titlebar_voice2_white = 0x7f0e003b;

  public static final int icon_titlebar_voice_close = 0x7f0e003c;

  public static final int icon_titlebar_voice_close_p = 0x7f0e003d;

  public static final int icon_titlebar_voice_close_white = 0x7f0e003e;

  public static final int icon_verify_fail = 0x7f0e003f;

  public static final int icon_verify_network = 0x7f0e0040;

  public static final int icon_zxing = 0x7f0e0041;

  public static final int ig_back = 0x7f0e0042;

  /**
   * Direction names are not adjacent: ordering by name puts down at 0x02, left at 0x43, right at
   * 0x47 and up at 0x48, so no range of indices can stand for the set.
   */
  public static final int left = 0x7f0e0043;

  public static final int list_more = 0x7f0e0044;

  public static final int mouth = 0x7f0e0045;

  public static final int refresh = 0x7f0e0046;

  public static final int right = 0x7f0e0047;

  /**
   * Final entry: 0x48 is 72, so with indices starting at zero this class holds 73 mipmap IDs.
   */
  public static final int up = 0x7f0e0048;
}
