/*
 * Maps array resource names to int ids: 16 compile-time constants from 0x7f030000 to 0x7f03000f,
 * rising by one per name in alphabetical order. For example, week_day at 0x7f03000d comes just
 * before week_string_array at 0x7f03000e.
 */
package app.im;

public final class ArrayIds {
  public static final int branch_integer_array = 0x7f030000;

  public static final int branch_string_array = 0x7f030001;

  public static final int country_code_list = 0x7f030002;

  public static final int lunar_first_of_month = 0x7f030003;

  public static final int lunar_str = 0x7f030004;

  public static final int month_string_array = 0x7f030005;

  public static final int refresh_color = 0x7f030006;

  public static final int solar_festival = 0x7f030007;

  public static final int solar_term = 0x7f030008;

  public static final int special_festivals = 0x7f030009;

  public static final int tradition_festival = 0x7f03000a;

  /**
   * trunk_ and branch_ each have an integer and a string array, with the integer one first because
   * 'integer' sorts before 'string'.
   */
  public static final int trunk_integer_array = 0x7f03000b;

  public static final int trunk_string_array = 0x7f03000c;

  public static final int week_day = 0x7f03000d;

  public static final int week_string_array = 0x7f03000e;

  public static final int year_view_week_string_array = 0x7f03000f;
}
