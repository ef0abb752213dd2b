/*
 * Maps drawable names to int ids: 27 compile-time constants, 0x7f0d0000 through 0x7f0d001a, one
 * per name in alphabetical order. Because the order follows spelling and not meaning, numbered
 * names do not count up: crown_one is 0x7f0d0004, crown_three is 0x7f0d0005 and crown_two is
 * 0x7f0d0006.
 */
package app.im;

public final class DrawableIds {
  public static final int app_logo = 0x7f0d0000;

  public static final int beep_scan = 0x7f0d0001;

  public static final int beep_setting = 0x7f0d0002;

  public static final int beep_weixin = 0x7f0d0003;

  public static final int crown_one = 0x7f0d0004;

  public static final int crown_three = 0x7f0d0005;

  public static final int crown_two = 0x7f0d0006;

  public static final int drop_down = 0x7f0d0007;

  public static final int emoticon_add = 0x7f0d0008;

  public static final int emoticon_like = 0x7f0d0009;

  public static final int emoticon_other_add = 0x7f0d000a;

  public static final int emoticon_place = 0x7f0d000b;

  public static final int emoticon_set = 0x7f0d000c;

  public static final int emoticon_set_add = 0x7f0d000d;

  public static final int last = 0x7f0d000e;

  public static final int msg_user_identification = 0x7f0d000f;

  public static final int msg_user_identification_big = 0x7f0d0010;

  public static final int next = 0x7f0d0011;

  public static final int positive_sequence = 0x7f0d0012;

  public static final int ranking_list = 0x7f0d0013;

  public static final int reverse_order = 0x7f0d0014;

  public static final int sign_banner = 0x7f0d0015;

  public static final int sign_set = 0x7f0d0016;

  /**
   * The same spelling order applies here: four, one, three and two take 0x7f0d0017 to 0x7f0d001a,
   * so stepping through these ids gives four, one, three, two rather than counting order.
   */
  public static final int transition_four = 0x7f0d0017;

  public static final int transition_one = 0x7f0d0018;

  public static final int transition_three = 0x7f0d0019;

  public static final int transition_two = 0x7f0d001a;
}
