/*
 * Maps each animation name to a fixed int id for lookups elsewhere in the app. The 79 values run
 * from 0x7f010000 to 0x7f01004e with no gaps, rising by one per entry in alphabetical order of the
 * names. Each field is a static final int set from a literal, so Java treats it as a compile-time
 * constant and copies the number into every class that reads it. A changed value therefore only
 * reaches those classes once they are recompiled.
 */
package app.im;

public final class AnimIds {
  /**
   * Entry 0 of the sequence. Every later id is this value plus the entry's position, so
   * abc_popup_enter, fourth in order, is 0x7f010003.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * abkey_loading_animation sorts after all the abc_ names because 'abk' follows 'abc', which is
   * why it takes the next id, 0x7f01000c.
   */
  public static final int abkey_loading_animation = 0x7f01000c;

  public static final int activity_alpha_action_in = 0x7f01000d;

  public static final int alpha_change = 0x7f01000e;

  public static final int base_slide_remain = 0x7f01000f;

  public static final int base_slide_right_in = 0x7f010010;

  public static final int base_slide_right_out = 0x7f010011;

  public static final int cancel_rc = 0x7f010012;

  /**
   * A name with a digit suffix sorts straight after its base name, so cancel_rc2 directly follows
   * cancel_rc.
   */
  public static final int cancel_rc2 = 0x7f010013;

  public static final int custom_item_anim = 0x7f010014;

  public static final int design_bottom_sheet_slide_in = 0x7f010015;

  public static final int design_bottom_sheet_slide_out = 0x7f010016;

  public static final int design_snackbar_in = 0x7f010017;

  public static final int design_snackbar_out = 0x7f010018;

  public static final int disappear = 0x7f010019;

  public static final int enter_avatar_anim = 0x7f01001a;

  public static final int enter_avatar_auxiliary_ainm = 0x7f01001b;

  public static final int exit_avatar_anim = 0x7f01001c;

  public static final int exit_avatar_auxiliary_ainm = 0x7f01001d;

  /**
   * These six grow_from_ directions match, suffix for suffix, the six shrink_from_ entries further
   * down, and each set is ordered by suffix name.
   */
  public static final int grow_from_bottom = 0x7f01001e;

  public static final int grow_from_bottomleft_to_topright = 0x7f01001f;

  public static final int grow_from_bottomright_to_topleft = 0x7f010020;

  public static final int grow_from_top = 0x7f010021;

  public static final int grow_from_topleft_to_bottomright = 0x7f010022;

  public static final int grow_from_topright_to_bottomleft = 0x7f010023;

  public static final int guide_welcome_fade_in_scale = 0x7f010024;

  public static final int in_from_bottom = 0x7f010025;

  public static final int in_from_down = 0x7f010026;

  public static final int in_from_up = 0x7f010027;

  public static final int layout_animation = 0x7f010028;

  public static final int left_enter_anim = 0x7f010029;

  public static final int left_exit_anim = 0x7f01002a;

  public static final int out_from_up = 0x7f01002b;

  public static final int out_to_up = 0x7f01002c;

  public static final int pophidden_anim = 0x7f01002d;

  public static final int popshow_anim = 0x7f01002e;

  public static final int pump_bottom = 0x7f01002f;

  public static final int pump_top = 0x7f010030;

  public static final int rail = 0x7f010031;

  public static final int record_delay_anim = 0x7f010032;

  public static final int right_enter_anim = 0x7f010033;

  public static final int right_exit_anim = 0x7f010034;

  public static final int shrink_from_bottom = 0x7f010035;

  public static final int shrink_from_bottomleft_to_topright = 0x7f010036;

  public static final int shrink_from_bottomright_to_topleft = 0x7f010037;

  public static final int shrink_from_top = 0x7f010038;

  public static final int shrink_from_topleft_to_bottomright = 0x7f010039;

  public static final int shrink_from_topright_to_bottomleft = 0x7f01003a;

  /**
   * slide_in is 0x7f01003b and slide_in_bottom is 0x7f01003c: a name that is a prefix of another
   * sorts, and so is numbered, just before it.
   */
  public static final int slide_in = 0x7f01003b;

  public static final int slide_in_bottom = 0x7f01003c;

  public static final int slide_left_in = 0x7f01003d;

  public static final int slide_left_out = 0x7f01003e;

  public static final int slide_out = 0x7f01003f;

  public static final int slide_out_bottom = 0x7f010040;

  public static final int slide_right_in = 0x7f010041;

  public static final int slide_right_out = 0x7f010042;

  public static final int translate_down = 0x7f010043;

  public static final int translate_down_btn = 0x7f010044;

  public static final int translate_down_current = 0x7f010045;

  public static final int translate_up = 0x7f010046;

  public static final int translate_up_current = 0x7f010047;

  public static final int translate_up_current_btn = 0x7f010048;

  public static final int umeng_socialize_fade_in = 0x7f010049;

  public static final int umeng_socialize_fade_out = 0x7f01004a;

  public static final int umeng_socialize_shareboard_animation_in = 0x7f01004b;

  public static final int umeng_socialize_shareboard_animation_out = 0x7f01004c;

  public static final int umeng_socialize_slide_in_from_bottom = 0x7f01004d;

  /**
   * This is the last and highest id, 0x7f01004e. The six entries ending here share one prefix and
   * close the list because that prefix sorts last.
   */
  public static final int umeng_socialize_slide_out_from_bottom = 0x7f01004e;
}
