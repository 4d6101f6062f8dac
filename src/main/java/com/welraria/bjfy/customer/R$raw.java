package com.welraria.bjfy.customer;

/**
 * These are IDs of raw files with type byte 0x11. Resources.openRawResource opens one as an
 * unprocessed byte stream.
 */
public final class R$raw {
  public static final int detect_face_in = 0x7f110000;

  public static final int face_good = 0x7f110001;

  public static final int liveness_eye = 0x7f110002;

  public static final int liveness_head_down = 0x7f110003;

  public static final int liveness_head_left = 0x7f110004;

  public static final int liveness_head_right = 0x7f110005;

  public static final int liveness_head_up = 0x7f110006;

  public static final int liveness_mouth = 0x7f110007;

  public static final int m_greenxax_com_pem = 0x7f110008;

  public static final int picture_music = 0x7f110009;

  public static final int zxl_beep = 0x7f11000a;
}
