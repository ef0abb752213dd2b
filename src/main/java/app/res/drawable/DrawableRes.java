/*
 * Maps symbolic names to int values, each held in a public static final field of one final class,
 * so other code can name an entry by identifier instead of by raw number. Every value shares the
 * high bits 0x7f08, and the values rise in the same order as the names, which are sorted by
 * character code. Every field except ic_had_sign gets its value from an inline literal and is
 * therefore a compile-time constant. ic_had_sign has no initializer and is assigned once in the
 * static block at the end. There are no methods and nothing changes after that one assignment runs
 * during class initialization.
 */
package app.res.drawable;

/**
 * Declared final, so no subclass can add or shadow entries. Every member is static, so callers
 * read the values as DrawableRes.name and never need an instance. The class declares no
 * constructor, so the language supplies a default one, but none of the fields depends on an
 * object. The only code that runs is the single assignment in the static initializer at the
 * bottom, which runs when the class is initialized.
 */
public final class DrawableRes {
    /**
     * This field is static, final and initialized from a literal, which makes it a constant
     * variable. Code in other classes that names it has the number 0x7f080006 (2131230726 in
     * decimal) copied into its own compiled form. An edit to the literal here therefore reaches a
     * caller only once that caller is recompiled as well. The leading byte 0x7f is below 0x80, so
     * the sign bit is clear, and this value and every later one in the class is a positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    public static final int abc_action_bar_item_background_material = 0x7f080007;
    public static final int abc_btn_borderless_material = 0x7f080008;
    public static final int abc_btn_check_material = 0x7f080009;
    /**
     * Names that differ only in a trailing number, such as _000 and _015 here, are separate fields
     * with neighbouring values, 0x7f08000a and 0x7f08000b. The digits in the names play no part in
     * that arithmetic. The same holds for the radio pair a few lines down: its two values are
     * adjacent only because the two names sit next to each other in sorted order.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
    public static final int abc_btn_colored_material = 0x7f08000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
    public static final int abc_btn_radio_material = 0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
    /**
     * The suffixes _00001 and _00012 are plain text in the identifiers. The values 0x7f080011 and
     * 0x7f080012 follow on from the previous entry and do not come from those digits. The two
     * values are already consecutive, so a new name sorting between them has no free number. To
     * keep the values in name order, every later field in this stretch would have to be
     * renumbered.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
    public static final int abc_cab_background_internal_bg = 0x7f080013;
    public static final int abc_cab_background_top_material = 0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
    public static final int abc_control_background_material = 0x7f080016;
    public static final int abc_dialog_material_background = 0x7f080017;
    public static final int abc_edit_text_material = 0x7f080018;
    /**
     * From abc_ab_share_pack_mtrl_alpha at 0x7f080006 to abc_vector_test at 0x7f080059, the abc_
     * prefix covers 84 declarations. 0x59 minus 0x06 is 83, so the run uses every number between
     * its two ends and leaves no hole. A field added anywhere inside this stretch can keep the
     * ascending order only if the fields after it are renumbered.
     */
    public static final int abc_ic_ab_back_material = 0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
    public static final int abc_ic_clear_material = 0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
    public static final int abc_ic_go_search_api_material = 0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_menu_overflow_material = 0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_search_api_material = 0x7f080024;
    /**
     * The star entries come in three sizes. The black ones (low bits 0x25 to 0x27) come before the
     * half ones (0x28 to 0x2a) because in 'star_black' versus 'star_half' the first differing
     * letters are b and h, and b sorts lower. The sizes 16, 36 and 48 in the names only fix the
     * order inside each triple, since '1' sorts before '3' and '3' before '4'.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080025;
    public static final int abc_ic_star_black_36dp = 0x7f080026;
    public static final int abc_ic_star_black_48dp = 0x7f080027;
    public static final int abc_ic_star_half_black_16dp = 0x7f080028;
    public static final int abc_ic_star_half_black_36dp = 0x7f080029;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
    public static final int abc_ic_voice_search_api_material = 0x7f08002b;
    /**
     * holo_dark comes before holo_light in each pair because d sorts before l. The same rule puts
     * each _dark name directly ahead of its _light partner further down. The list selector pairs
     * show this at 0x7f080034/35, 0x7f080036/37 and 0x7f080038/39. No code in this class depends
     * on that adjacency, but adding a name between the two would break it.
     */
    public static final int abc_item_background_holo_dark = 0x7f08002c;
    public static final int abc_item_background_holo_light = 0x7f08002d;
    public static final int abc_list_divider_material = 0x7f08002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
    public static final int abc_list_focused_holo = 0x7f080030;
    public static final int abc_list_longpressed_holo = 0x7f080031;
    public static final int abc_list_pressed_holo_dark = 0x7f080032;
    public static final int abc_list_pressed_holo_light = 0x7f080033;
    /**
     * The length of a name has no influence on its value. This long identifier gets 0x7f080034,
     * exactly one more than the much shorter abc_list_pressed_holo_light above it. Identifiers
     * this long are legal Java, so a name of any length can go anywhere in the order, provided its
     * value keeps the sequence ascending.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
    public static final int abc_list_selector_holo_dark = 0x7f080038;
    public static final int abc_list_selector_holo_light = 0x7f080039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
    public static final int abc_ratingbar_indicator_material = 0x7f08003c;
    public static final int abc_ratingbar_material = 0x7f08003d;
    public static final int abc_ratingbar_small_material = 0x7f08003e;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
    /**
     * The scrubber entries ending in _000 and _005 sit at 0x7f080040 and 0x7f080041. A five-step
     * difference in the names is a one-step difference in the values. Arithmetic on name digits
     * therefore cannot produce an identifier, and every use has to go through the named field
     * itself.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
    public static final int abc_seekbar_thumb_material = 0x7f080044;
    public static final int abc_seekbar_tick_mark_material = 0x7f080045;
    public static final int abc_seekbar_track_material = 0x7f080046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
    public static final int abc_spinner_textfield_background_material = 0x7f080048;
    public static final int abc_switch_thumb_material = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
    public static final int abc_tab_indicator_material = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
    public static final int abc_text_cursor_material = 0x7f08004d;
    /**
     * The six text-select-handle entries run from 0x7f08004e to 0x7f080053: left, middle and
     * right, each as dark and then light. Left, middle, right is alphabetical order (l, m, r), not
     * screen position. Within each pair the dark entry comes first because d sorts before l. The
     * class offers no array or grouping for these six, so code that needs all of them has to name
     * each field.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_material = 0x7f080058;
    /**
     * abc_vector_test ends the abc_ run at 0x7f080059. The next field jumps to 0x7f080068, so no
     * field in this class holds any of the fourteen numbers 0x7f08005a through 0x7f080067. Those
     * unused numbers are the only room for a new name that sorts between the two groups without
     * renumbering.
     */
    public static final int abc_vector_test = 0x7f080059;
    /**
     * The ak_dialog entries take 0x7f080068, 0x7f080069 and then 0x7f08006d, skipping the three
     * numbers 0x6a, 0x6b and 0x6c. Name order still matches value order. 'black' versus 'btn' is
     * decided at the second letter, where l sorts before t, so both black_ names precede
     * btn_bg_selector.
     */
    public static final int ak_dialog_black_btn_bg_pressed = 0x7f080068;
    public static final int ak_dialog_black_btn_bg_unpress = 0x7f080069;
    public static final int ak_dialog_btn_bg_selector = 0x7f08006d;
    /**
     * bg_pop stands alone at 0x7f0800b0, which is 0x43 (67) above the last ak_ value, 0x7f08006d.
     * That leaves 66 unused numbers between them. The class neither fills nor reserves such gaps,
     * so they can be large and irregular, and no value can be predicted from the one before it.
     */
    public static final int bg_pop = 0x7f0800b0;
    /**
     * The three btn_bottom_radius_bg entries share one stem and take consecutive values
     * 0x7f0800cf, 0x7f0800d0 and 0x7f0800d1. The bare name comes first because a string that is a
     * prefix of another sorts before it. _normal then precedes _pressed because n sorts before p.
     * The step up from bg_pop is 0x1f, so 30 numbers are skipped.
     */
    public static final int btn_bottom_radius_bg = 0x7f0800cf;
    public static final int btn_bottom_radius_bg_normal = 0x7f0800d0;
    public static final int btn_bottom_radius_bg_pressed = 0x7f0800d1;
    /**
     * comm_radius_bg_black is the only entry between the btn_ names and the emoji_ names, at
     * 0x7f08012b. 0x12b minus 0xd1 is 90, so 89 numbers go unused after 0x7f0800d1. A further 30
     * go unused before emoji_0023, which takes 0x7f08014a.
     */
    public static final int comm_radius_bg_black = 0x7f08012b;
    /**
     * The emoji_ group starts here at 0x7f08014a and ends with emoji_871 at 0x7f08079f. 0x79f
     * minus 0x14a is 1621, and the group has 1622 declarations, so with values rising one field at
     * a time the block has no gaps. A field inserted anywhere inside it must either push every
     * later emoji_ value up by one or break the ascending order.
     */
    public static final int emoji_0023 = 0x7f08014a;
    /**
     * emoji_002a_20e3 is one field, not two. The underscore-joined segments are simply part of the
     * identifier, and the compiler gives them no separate meaning. The class offers no lookup that
     * assembles a name from parts, so a caller has to spell the exact identifier in source to get
     * this value.
     */
    public static final int emoji_002a_20e3 = 0x7f08014b;
    public static final int emoji_0030 = 0x7f08014c;
    public static final int emoji_0031 = 0x7f08014d;
    public static final int emoji_0032 = 0x7f08014e;
    public static final int emoji_0033 = 0x7f08014f;
    public static final int emoji_0034 = 0x7f080150;
    public static final int emoji_0035 = 0x7f080151;
    public static final int emoji_0036 = 0x7f080152;
    public static final int emoji_0037 = 0x7f080153;
    public static final int emoji_0038 = 0x7f080154;
    public static final int emoji_0039 = 0x7f080155;
    /**
     * Names are ordered by character code, which puts digits before lowercase letters. emoji_0039
     * precedes emoji_00a9 because at the first differing position '3' (0x33) is lower than 'a'
     * (0x61). The values follow that order, 0x7f080155 and then 0x7f080156. A new name must be
     * placed by the same character comparison, not by reading its suffix as a number.
     */
    public static final int emoji_00a9 = 0x7f080156;
    public static final int emoji_00ae = 0x7f080157;
    /**
     * emoji_1655 has a four-character suffix and is followed by five-character ones, starting with
     * emoji_1f004. The comparison is settled at the second suffix character, where '6' (0x36)
     * sorts before 'f' (0x66). Its value 0x7f080158 is simply the next number after emoji_00ae at
     * 0x7f080157, and emoji_1f004 takes 0x7f080159.
     */
    public static final int emoji_1655 = 0x7f080158;
    public static final int emoji_1f004 = 0x7f080159;
    public static final int emoji_1f0cf = 0x7f08015a;
    public static final int emoji_1f170 = 0x7f08015b;
    public static final int emoji_1f171 = 0x7f08015c;
    public static final int emoji_1f17e = 0x7f08015d;
    public static final int emoji_1f17f = 0x7f08015e;
    public static final int emoji_1f18e = 0x7f08015f;
    public static final int emoji_1f191 = 0x7f080160;
    public static final int emoji_1f192 = 0x7f080161;
    public static final int emoji_1f193 = 0x7f080162;
    public static final int emoji_1f194 = 0x7f080163;
    public static final int emoji_1f195 = 0x7f080164;
    public static final int emoji_1f196 = 0x7f080165;
    public static final int emoji_1f197 = 0x7f080166;
    public static final int emoji_1f198 = 0x7f080167;
    public static final int emoji_1f199 = 0x7f080168;
    public static final int emoji_1f19a = 0x7f080169;
    /**
     * Two-segment names such as emoji_1f1e6_1f1e8 start here at 0x7f08016a and continue through
     * emoji_1f1ff_1f1fc at 0x7f08026a. 0x26a minus 0x16a is exactly 0x100, or 256, so this stretch
     * holds 257 fields. They come after emoji_1f19a because after the shared emoji_1f1 the
     * characters '9' and 'e' differ, and '9' sorts first.
     */
    public static final int emoji_1f1e6_1f1e8 = 0x7f08016a;
    public static final int emoji_1f1e6_1f1e9 = 0x7f08016b;
    public static final int emoji_1f1e6_1f1ea = 0x7f08016c;
    public static final int emoji_1f1e6_1f1eb = 0x7f08016d;
    public static final int emoji_1f1e6_1f1ec = 0x7f08016e;
    public static final int emoji_1f1e6_1f1ee = 0x7f08016f;
    public static final int emoji_1f1e6_1f1f1 = 0x7f080170;
    public static final int emoji_1f1e6_1f1f2 = 0x7f080171;
    public static final int emoji_1f1e6_1f1f4 = 0x7f080172;
    public static final int emoji_1f1e6_1f1f6 = 0x7f080173;
    public static final int emoji_1f1e6_1f1f7 = 0x7f080174;
    public static final int emoji_1f1e6_1f1f8 = 0x7f080175;
    public static final int emoji_1f1e6_1f1f9 = 0x7f080176;
    public static final int emoji_1f1e6_1f1fa = 0x7f080177;
    public static final int emoji_1f1e6_1f1fc = 0x7f080178;
    public static final int emoji_1f1e6_1f1fd = 0x7f080179;
    public static final int emoji_1f1e6_1f1ff = 0x7f08017a;
    /**
     * Fields that share a first segment form sub-runs. The 1f1e6 names take 0x7f08016a through
     * 0x7f08017a, 17 values for 17 declarations. The 1f1e7 names starting here take 0x7f08017b
     * through 0x7f08018f, 21 values for 21 declarations. A sub-run's size depends only on how many
     * second segments are declared for it. Adding or removing one would shift every later emoji_
     * value if the block is to stay gap-free.
     */
    public static final int emoji_1f1e7_1f1e6 = 0x7f08017b;
    public static final int emoji_1f1e7_1f1e7 = 0x7f08017c;
    public static final int emoji_1f1e7_1f1e9 = 0x7f08017d;
    public static final int emoji_1f1e7_1f1ea = 0x7f08017e;
    public static final int emoji_1f1e7_1f1eb = 0x7f08017f;
    public static final int emoji_1f1e7_1f1ec = 0x7f080180;
    public static final int emoji_1f1e7_1f1ed = 0x7f080181;
    public static final int emoji_1f1e7_1f1ee = 0x7f080182;
    public static final int emoji_1f1e7_1f1ef = 0x7f080183;
    public static final int emoji_1f1e7_1f1f1 = 0x7f080184;
    public static final int emoji_1f1e7_1f1f2 = 0x7f080185;
    public static final int emoji_1f1e7_1f1f3 = 0x7f080186;
    public static final int emoji_1f1e7_1f1f4 = 0x7f080187;
    public static final int emoji_1f1e7_1f1f6 = 0x7f080188;
    public static final int emoji_1f1e7_1f1f7 = 0x7f080189;
    public static final int emoji_1f1e7_1f1f8 = 0x7f08018a;
    public static final int emoji_1f1e7_1f1f9 = 0x7f08018b;
    public static final int emoji_1f1e7_1f1fb = 0x7f08018c;
    public static final int emoji_1f1e7_1f1fc = 0x7f08018d;
    public static final int emoji_1f1e7_1f1fe = 0x7f08018e;
    public static final int emoji_1f1e7_1f1ff = 0x7f08018f;
    /**
     * The 1f1e8 sub-run opens at 0x7f080190, right after the 1f1e7 run closed at 0x7f08018f. The
     * second segments differ from one sub-run to the next: this one lists 1f1e6, 1f1e8, 1f1e9,
     * 1f1eb and so on, and skips some that other sub-runs include. A value therefore cannot be
     * computed from the two segments; only the declared field supplies it.
     */
    public static final int emoji_1f1e8_1f1e6 = 0x7f080190;
    public static final int emoji_1f1e8_1f1e8 = 0x7f080191;
    public static final int emoji_1f1e8_1f1e9 = 0x7f080192;
    public static final int emoji_1f1e8_1f1eb = 0x7f080193;
    public static final int emoji_1f1e8_1f1ec = 0x7f080194;
    public static final int emoji_1f1e8_1f1ed = 0x7f080195;
    public static final int emoji_1f1e8_1f1ee = 0x7f080196;
    public static final int emoji_1f1e8_1f1f0 = 0x7f080197;
    public static final int emoji_1f1e8_1f1f1 = 0x7f080198;
    public static final int emoji_1f1e8_1f1f2 = 0x7f080199;
    public static final int emoji_1f1e8_1f1f3 = 0x7f08019a;
    public static final int emoji_1f1e8_1f1f4 = 0x7f08019b;
    public static final int emoji_1f1e8_1f1f5 = 0x7f08019c;
    public static final int emoji_1f1e8_1f1f7 = 0x7f08019d;
    public static final int emoji_1f1e8_1f1fa = 0x7f08019e;
    public static final int emoji_1f1e8_1f1fb = 0x7f08019f;
    public static final int emoji_1f1e8_1f1fc = 0x7f0801a0;
    public static final int emoji_1f1e8_1f1fd = 0x7f0801a1;
    public static final int emoji_1f1e8_1f1fe = 0x7f0801a2;
    public static final int emoji_1f1e8_1f1ff = 0x7f0801a3;
    public static final int emoji_1f1e9_1f1ea = 0x7f0801a4;
    public static final int emoji_1f1e9_1f1ec = 0x7f0801a5;
    public static final int emoji_1f1e9_1f1ef = 0x7f0801a6;
    public static final int emoji_1f1e9_1f1f0 = 0x7f0801a7;
    public static final int emoji_1f1e9_1f1f2 = 0x7f0801a8;
    public static final int emoji_1f1e9_1f1f4 = 0x7f0801a9;
    public static final int emoji_1f1e9_1f1ff = 0x7f0801aa;
    public static final int emoji_1f1ea_1f1e6 = 0x7f0801ab;
    public static final int emoji_1f1ea_1f1e8 = 0x7f0801ac;
    public static final int emoji_1f1ea_1f1ea = 0x7f0801ad;
    public static final int emoji_1f1ea_1f1ec = 0x7f0801ae;
    public static final int emoji_1f1ea_1f1ed = 0x7f0801af;
    public static final int emoji_1f1ea_1f1f7 = 0x7f0801b0;
    public static final int emoji_1f1ea_1f1f8 = 0x7f0801b1;
    public static final int emoji_1f1ea_1f1f9 = 0x7f0801b2;
    public static final int emoji_1f1ea_1f1fa = 0x7f0801b3;
    public static final int emoji_1f1eb_1f1ee = 0x7f0801b4;
    public static final int emoji_1f1eb_1f1ef = 0x7f0801b5;
    public static final int emoji_1f1eb_1f1f0 = 0x7f0801b6;
    public static final int emoji_1f1eb_1f1f2 = 0x7f0801b7;
    public static final int emoji_1f1eb_1f1f4 = 0x7f0801b8;
    public static final int emoji_1f1eb_1f1f7 = 0x7f0801b9;
    public static final int emoji_1f1ec_1f1e6 = 0x7f0801ba;
    public static final int emoji_1f1ec_1f1e7 = 0x7f0801bb;
    public static final int emoji_1f1ec_1f1e9 = 0x7f0801bc;
    public static final int emoji_1f1ec_1f1ea = 0x7f0801bd;
    public static final int emoji_1f1ec_1f1eb = 0x7f0801be;
    public static final int emoji_1f1ec_1f1ec = 0x7f0801bf;
    public static final int emoji_1f1ec_1f1ed = 0x7f0801c0;
    public static final int emoji_1f1ec_1f1ee = 0x7f0801c1;
    public static final int emoji_1f1ec_1f1f1 = 0x7f0801c2;
    public static final int emoji_1f1ec_1f1f2 = 0x7f0801c3;
    public static final int emoji_1f1ec_1f1f3 = 0x7f0801c4;
    public static final int emoji_1f1ec_1f1f5 = 0x7f0801c5;
    public static final int emoji_1f1ec_1f1f6 = 0x7f0801c6;
    public static final int emoji_1f1ec_1f1f7 = 0x7f0801c7;
    public static final int emoji_1f1ec_1f1f8 = 0x7f0801c8;
    public static final int emoji_1f1ec_1f1f9 = 0x7f0801c9;
    public static final int emoji_1f1ec_1f1fa = 0x7f0801ca;
    public static final int emoji_1f1ec_1f1fc = 0x7f0801cb;
    public static final int emoji_1f1ec_1f1fe = 0x7f0801cc;
    public static final int emoji_1f1ed_1f1f0 = 0x7f0801cd;
    public static final int emoji_1f1ed_1f1f2 = 0x7f0801ce;
    public static final int emoji_1f1ed_1f1f3 = 0x7f0801cf;
    public static final int emoji_1f1ed_1f1f7 = 0x7f0801d0;
    public static final int emoji_1f1ed_1f1f9 = 0x7f0801d1;
    public static final int emoji_1f1ed_1f1fa = 0x7f0801d2;
    public static final int emoji_1f1ee_1f1e8 = 0x7f0801d3;
    public static final int emoji_1f1ee_1f1e9 = 0x7f0801d4;
    public static final int emoji_1f1ee_1f1ea = 0x7f0801d5;
    public static final int emoji_1f1ee_1f1f1 = 0x7f0801d6;
    public static final int emoji_1f1ee_1f1f2 = 0x7f0801d7;
    public static final int emoji_1f1ee_1f1f3 = 0x7f0801d8;
    public static final int emoji_1f1ee_1f1f4 = 0x7f0801d9;
    public static final int emoji_1f1ee_1f1f6 = 0x7f0801da;
    public static final int emoji_1f1ee_1f1f7 = 0x7f0801db;
    public static final int emoji_1f1ee_1f1f8 = 0x7f0801dc;
    public static final int emoji_1f1ee_1f1f9 = 0x7f0801dd;
    public static final int emoji_1f1ef_1f1ea = 0x7f0801de;
    public static final int emoji_1f1ef_1f1f2 = 0x7f0801df;
    public static final int emoji_1f1ef_1f1f4 = 0x7f0801e0;
    public static final int emoji_1f1ef_1f1f5 = 0x7f0801e1;
    public static final int emoji_1f1f0_1f1ea = 0x7f0801e2;
    public static final int emoji_1f1f0_1f1ec = 0x7f0801e3;
    public static final int emoji_1f1f0_1f1ed = 0x7f0801e4;
    public static final int emoji_1f1f0_1f1ee = 0x7f0801e5;
    public static final int emoji_1f1f0_1f1f2 = 0x7f0801e6;
    public static final int emoji_1f1f0_1f1f3 = 0x7f0801e7;
    public static final int emoji_1f1f0_1f1f5 = 0x7f0801e8;
    public static final int emoji_1f1f0_1f1f7 = 0x7f0801e9;
    public static final int emoji_1f1f0_1f1fc = 0x7f0801ea;
    public static final int emoji_1f1f0_1f1fe = 0x7f0801eb;
    public static final int emoji_1f1f0_1f1ff = 0x7f0801ec;
    public static final int emoji_1f1f1_1f1e6 = 0x7f0801ed;
    public static final int emoji_1f1f1_1f1e7 = 0x7f0801ee;
    public static final int emoji_1f1f1_1f1e8 = 0x7f0801ef;
    public static final int emoji_1f1f1_1f1ee = 0x7f0801f0;
    public static final int emoji_1f1f1_1f1f0 = 0x7f0801f1;
    public static final int emoji_1f1f1_1f1f7 = 0x7f0801f2;
    public static final int emoji_1f1f1_1f1f8 = 0x7f0801f3;
    public static final int emoji_1f1f1_1f1f9 = 0x7f0801f4;
    public static final int emoji_1f1f1_1f1fa = 0x7f0801f5;
    public static final int emoji_1f1f1_1f1fb = 0x7f0801f6;
    public static final int emoji_1f1f1_1f1fe = 0x7f0801f7;
    public static final int emoji_1f1f2_1f1e6 = 0x7f0801f8;
    public static final int emoji_1f1f2_1f1e8 = 0x7f0801f9;
    public static final int emoji_1f1f2_1f1e9 = 0x7f0801fa;
    public static final int emoji_1f1f2_1f1ea = 0x7f0801fb;
    public static final int emoji_1f1f2_1f1eb = 0x7f0801fc;
    public static final int emoji_1f1f2_1f1ec = 0x7f0801fd;
    public static final int emoji_1f1f2_1f1ed = 0x7f0801fe;
    public static final int emoji_1f1f2_1f1f0 = 0x7f0801ff;
    public static final int emoji_1f1f2_1f1f1 = 0x7f080200;
    public static final int emoji_1f1f2_1f1f2 = 0x7f080201;
    public static final int emoji_1f1f2_1f1f3 = 0x7f080202;
    public static final int emoji_1f1f2_1f1f4 = 0x7f080203;
    public static final int emoji_1f1f2_1f1f5 = 0x7f080204;
    public static final int emoji_1f1f2_1f1f6 = 0x7f080205;
    public static final int emoji_1f1f2_1f1f7 = 0x7f080206;
    public static final int emoji_1f1f2_1f1f8 = 0x7f080207;
    public static final int emoji_1f1f2_1f1f9 = 0x7f080208;
    public static final int emoji_1f1f2_1f1fa = 0x7f080209;
    public static final int emoji_1f1f2_1f1fb = 0x7f08020a;
    public static final int emoji_1f1f2_1f1fc = 0x7f08020b;
    public static final int emoji_1f1f2_1f1fd = 0x7f08020c;
    public static final int emoji_1f1f2_1f1fe = 0x7f08020d;
    public static final int emoji_1f1f2_1f1ff = 0x7f08020e;
    public static final int emoji_1f1f3_1f1e6 = 0x7f08020f;
    public static final int emoji_1f1f3_1f1e8 = 0x7f080210;
    public static final int emoji_1f1f3_1f1ea = 0x7f080211;
    public static final int emoji_1f1f3_1f1eb = 0x7f080212;
    public static final int emoji_1f1f3_1f1ec = 0x7f080213;
    public static final int emoji_1f1f3_1f1ee = 0x7f080214;
    public static final int emoji_1f1f3_1f1f1 = 0x7f080215;
    public static final int emoji_1f1f3_1f1f4 = 0x7f080216;
    public static final int emoji_1f1f3_1f1f5 = 0x7f080217;
    public static final int emoji_1f1f3_1f1f7 = 0x7f080218;
    public static final int emoji_1f1f3_1f1fa = 0x7f080219;
    public static final int emoji_1f1f3_1f1ff = 0x7f08021a;
    /**
     * The 1f1f4 first segment has just this one field, at 0x7f08021b, and the 1f1f6 segment below
     * also has only one. A sub-run of one still takes exactly one number, so the values on either
     * side stay contiguous: 0x7f08021a before and 0x7f08021c after.
     */
    public static final int emoji_1f1f4_1f1f2 = 0x7f08021b;
    public static final int emoji_1f1f5_1f1e6 = 0x7f08021c;
    public static final int emoji_1f1f5_1f1ea = 0x7f08021d;
    public static final int emoji_1f1f5_1f1eb = 0x7f08021e;
    public static final int emoji_1f1f5_1f1ec = 0x7f08021f;
    public static final int emoji_1f1f5_1f1ed = 0x7f080220;
    public static final int emoji_1f1f5_1f1f0 = 0x7f080221;
    public static final int emoji_1f1f5_1f1f1 = 0x7f080222;
    public static final int emoji_1f1f5_1f1f2 = 0x7f080223;
    public static final int emoji_1f1f5_1f1f3 = 0x7f080224;
    public static final int emoji_1f1f5_1f1f7 = 0x7f080225;
    public static final int emoji_1f1f5_1f1f8 = 0x7f080226;
    public static final int emoji_1f1f5_1f1f9 = 0x7f080227;
    public static final int emoji_1f1f5_1f1fc = 0x7f080228;
    public static final int emoji_1f1f5_1f1fe = 0x7f080229;
    public static final int emoji_1f1f6_1f1e6 = 0x7f08022a;
    public static final int emoji_1f1f7_1f1ea = 0x7f08022b;
    public static final int emoji_1f1f7_1f1f4 = 0x7f08022c;
    public static final int emoji_1f1f7_1f1f8 = 0x7f08022d;
    public static final int emoji_1f1f7_1f1fa = 0x7f08022e;
    public static final int emoji_1f1f7_1f1fc = 0x7f08022f;
    public static final int emoji_1f1f8_1f1e6 = 0x7f080230;
    public static final int emoji_1f1f8_1f1e7 = 0x7f080231;
    public static final int emoji_1f1f8_1f1e8 = 0x7f080232;
    public static final int emoji_1f1f8_1f1e9 = 0x7f080233;
    public static final int emoji_1f1f8_1f1ea = 0x7f080234;
    public static final int emoji_1f1f8_1f1ec = 0x7f080235;
    public static final int emoji_1f1f8_1f1ed = 0x7f080236;
    public static final int emoji_1f1f8_1f1ee = 0x7f080237;
    public static final int emoji_1f1f8_1f1ef = 0x7f080238;
    public static final int emoji_1f1f8_1f1f0 = 0x7f080239;
    public static final int emoji_1f1f8_1f1f1 = 0x7f08023a;
    public static final int emoji_1f1f8_1f1f2 = 0x7f08023b;
    public static final int emoji_1f1f8_1f1f3 = 0x7f08023c;
    public static final int emoji_1f1f8_1f1f4 = 0x7f08023d;
    public static final int emoji_1f1f8_1f1f7 = 0x7f08023e;
    public static final int emoji_1f1f8_1f1f8 = 0x7f08023f;
    public static final int emoji_1f1f8_1f1f9 = 0x7f080240;
    public static final int emoji_1f1f8_1f1fb = 0x7f080241;
    public static final int emoji_1f1f8_1f1fd = 0x7f080242;
    public static final int emoji_1f1f8_1f1fe = 0x7f080243;
    public static final int emoji_1f1f8_1f1ff = 0x7f080244;
    public static final int emoji_1f1f9_1f1e6 = 0x7f080245;
    public static final int emoji_1f1f9_1f1e8 = 0x7f080246;
    public static final int emoji_1f1f9_1f1e9 = 0x7f080247;
    public static final int emoji_1f1f9_1f1eb = 0x7f080248;
    public static final int emoji_1f1f9_1f1ec = 0x7f080249;
    public static final int emoji_1f1f9_1f1ed = 0x7f08024a;
    public static final int emoji_1f1f9_1f1ef = 0x7f08024b;
    public static final int emoji_1f1f9_1f1f0 = 0x7f08024c;
    public static final int emoji_1f1f9_1f1f1 = 0x7f08024d;
    public static final int emoji_1f1f9_1f1f2 = 0x7f08024e;
    public static final int emoji_1f1f9_1f1f3 = 0x7f08024f;
    public static final int emoji_1f1f9_1f1f4 = 0x7f080250;
    public static final int emoji_1f1f9_1f1f7 = 0x7f080251;
    public static final int emoji_1f1f9_1f1f9 = 0x7f080252;
    public static final int emoji_1f1f9_1f1fb = 0x7f080253;
    public static final int emoji_1f1f9_1f1fc = 0x7f080254;
    public static final int emoji_1f1f9_1f1ff = 0x7f080255;
    public static final int emoji_1f1fa_1f1e6 = 0x7f080256;
    public static final int emoji_1f1fa_1f1ec = 0x7f080257;
    public static final int emoji_1f1fa_1f1f2 = 0x7f080258;
    public static final int emoji_1f1fa_1f1f8 = 0x7f080259;
    public static final int emoji_1f1fa_1f1fe = 0x7f08025a;
    public static final int emoji_1f1fa_1f1ff = 0x7f08025b;
    public static final int emoji_1f1fb_1f1e6 = 0x7f08025c;
    public static final int emoji_1f1fb_1f1e8 = 0x7f08025d;
    public static final int emoji_1f1fb_1f1ea = 0x7f08025e;
    public static final int emoji_1f1fb_1f1ec = 0x7f08025f;
    public static final int emoji_1f1fb_1f1ee = 0x7f080260;
    public static final int emoji_1f1fb_1f1f3 = 0x7f080261;
    public static final int emoji_1f1fb_1f1fa = 0x7f080262;
    public static final int emoji_1f1fc_1f1eb = 0x7f080263;
    public static final int emoji_1f1fc_1f1f8 = 0x7f080264;
    public static final int emoji_1f1fd_1f1f0 = 0x7f080265;
    public static final int emoji_1f1fe_1f1ea = 0x7f080266;
    public static final int emoji_1f1fe_1f1f9 = 0x7f080267;
    public static final int emoji_1f1ff_1f1e6 = 0x7f080268;
    public static final int emoji_1f1ff_1f1f2 = 0x7f080269;
    /**
     * emoji_1f1ff_1f1fc at 0x7f08026a is the last two-segment name in this stretch, and
     * emoji_1f201 takes the next number, 0x7f08026b. The order is decided right after emoji_1f,
     * where '1' sorts lower than '2', so the underscore and second segment never enter the
     * comparison.
     */
    public static final int emoji_1f1ff_1f1fc = 0x7f08026a;
    public static final int emoji_1f201 = 0x7f08026b;
    public static final int emoji_1f202 = 0x7f08026c;
    public static final int emoji_1f21a = 0x7f08026d;
    public static final int emoji_1f22f = 0x7f08026e;
    public static final int emoji_1f232 = 0x7f08026f;
    public static final int emoji_1f233 = 0x7f080270;
    public static final int emoji_1f234 = 0x7f080271;
    public static final int emoji_1f235 = 0x7f080272;
    public static final int emoji_1f236 = 0x7f080273;
    public static final int emoji_1f237 = 0x7f080274;
    public static final int emoji_1f238 = 0x7f080275;
    public static final int emoji_1f239 = 0x7f080276;
    public static final int emoji_1f23a = 0x7f080277;
    public static final int emoji_1f250 = 0x7f080278;
    public static final int emoji_1f251 = 0x7f080279;
    public static final int emoji_1f300 = 0x7f08027a;
    public static final int emoji_1f301 = 0x7f08027b;
    public static final int emoji_1f302 = 0x7f08027c;
    public static final int emoji_1f303 = 0x7f08027d;
    public static final int emoji_1f304 = 0x7f08027e;
    public static final int emoji_1f305 = 0x7f08027f;
    public static final int emoji_1f306 = 0x7f080280;
    public static final int emoji_1f307 = 0x7f080281;
    public static final int emoji_1f308 = 0x7f080282;
    public static final int emoji_1f309 = 0x7f080283;
    public static final int emoji_1f30a = 0x7f080284;
    public static final int emoji_1f30b = 0x7f080285;
    public static final int emoji_1f30c = 0x7f080286;
    public static final int emoji_1f30d = 0x7f080287;
    public static final int emoji_1f30e = 0x7f080288;
    public static final int emoji_1f30f = 0x7f080289;
    public static final int emoji_1f310 = 0x7f08028a;
    public static final int emoji_1f311 = 0x7f08028b;
    public static final int emoji_1f312 = 0x7f08028c;
    public static final int emoji_1f313 = 0x7f08028d;
    public static final int emoji_1f314 = 0x7f08028e;
    public static final int emoji_1f315 = 0x7f08028f;
    public static final int emoji_1f316 = 0x7f080290;
    public static final int emoji_1f317 = 0x7f080291;
    public static final int emoji_1f318 = 0x7f080292;
    public static final int emoji_1f319 = 0x7f080293;
    public static final int emoji_1f31a = 0x7f080294;
    public static final int emoji_1f31b = 0x7f080295;
    public static final int emoji_1f31c = 0x7f080296;
    public static final int emoji_1f31d = 0x7f080297;
    public static final int emoji_1f31e = 0x7f080298;
    public static final int emoji_1f31f = 0x7f080299;
    public static final int emoji_1f320 = 0x7f08029a;
    public static final int emoji_1f321 = 0x7f08029b;
    /**
     * The names jump from emoji_1f321 to emoji_1f324, yet the values move only from 0x7f08029b to
     * 0x7f08029c. Suffixes absent from the names leave no holes in the numbers. As a result the
     * distance between suffix and value keeps changing down the list, and no formula links the
     * two.
     */
    public static final int emoji_1f324 = 0x7f08029c;
    public static final int emoji_1f325 = 0x7f08029d;
    public static final int emoji_1f326 = 0x7f08029e;
    public static final int emoji_1f327 = 0x7f08029f;
    public static final int emoji_1f328 = 0x7f0802a0;
    public static final int emoji_1f329 = 0x7f0802a1;
    public static final int emoji_1f32a = 0x7f0802a2;
    public static final int emoji_1f32b = 0x7f0802a3;
    public static final int emoji_1f32c = 0x7f0802a4;
    public static final int emoji_1f32d = 0x7f0802a5;
    public static final int emoji_1f32e = 0x7f0802a6;
    public static final int emoji_1f32f = 0x7f0802a7;
    public static final int emoji_1f330 = 0x7f0802a8;
    public static final int emoji_1f331 = 0x7f0802a9;
    public static final int emoji_1f332 = 0x7f0802aa;
    public static final int emoji_1f333 = 0x7f0802ab;
    public static final int emoji_1f334 = 0x7f0802ac;
    public static final int emoji_1f335 = 0x7f0802ad;
    public static final int emoji_1f336 = 0x7f0802ae;
    public static final int emoji_1f337 = 0x7f0802af;
    public static final int emoji_1f338 = 0x7f0802b0;
    public static final int emoji_1f339 = 0x7f0802b1;
    public static final int emoji_1f33a = 0x7f0802b2;
    public static final int emoji_1f33b = 0x7f0802b3;
    public static final int emoji_1f33c = 0x7f0802b4;
    public static final int emoji_1f33d = 0x7f0802b5;
    public static final int emoji_1f33e = 0x7f0802b6;
    public static final int emoji_1f33f = 0x7f0802b7;
    public static final int emoji_1f340 = 0x7f0802b8;
    public static final int emoji_1f341 = 0x7f0802b9;
    public static final int emoji_1f342 = 0x7f0802ba;
    public static final int emoji_1f343 = 0x7f0802bb;
    public static final int emoji_1f344 = 0x7f0802bc;
    public static final int emoji_1f345 = 0x7f0802bd;
    public static final int emoji_1f346 = 0x7f0802be;
    public static final int emoji_1f347 = 0x7f0802bf;
    public static final int emoji_1f348 = 0x7f0802c0;
    public static final int emoji_1f349 = 0x7f0802c1;
    public static final int emoji_1f34a = 0x7f0802c2;
    public static final int emoji_1f34b = 0x7f0802c3;
    public static final int emoji_1f34c = 0x7f0802c4;
    public static final int emoji_1f34d = 0x7f0802c5;
    public static final int emoji_1f34e = 0x7f0802c6;
    public static final int emoji_1f34f = 0x7f0802c7;
    public static final int emoji_1f350 = 0x7f0802c8;
    public static final int emoji_1f351 = 0x7f0802c9;
    public static final int emoji_1f352 = 0x7f0802ca;
    public static final int emoji_1f353 = 0x7f0802cb;
    public static final int emoji_1f354 = 0x7f0802cc;
    public static final int emoji_1f355 = 0x7f0802cd;
    public static final int emoji_1f356 = 0x7f0802ce;
    public static final int emoji_1f357 = 0x7f0802cf;
    public static final int emoji_1f358 = 0x7f0802d0;
    public static final int emoji_1f359 = 0x7f0802d1;
    public static final int emoji_1f35a = 0x7f0802d2;
    public static final int emoji_1f35b = 0x7f0802d3;
    public static final int emoji_1f35c = 0x7f0802d4;
    public static final int emoji_1f35d = 0x7f0802d5;
    public static final int emoji_1f35e = 0x7f0802d6;
    public static final int emoji_1f35f = 0x7f0802d7;
    public static final int emoji_1f360 = 0x7f0802d8;
    public static final int emoji_1f361 = 0x7f0802d9;
    public static final int emoji_1f362 = 0x7f0802da;
    public static final int emoji_1f363 = 0x7f0802db;
    public static final int emoji_1f364 = 0x7f0802dc;
    public static final int emoji_1f365 = 0x7f0802dd;
    public static final int emoji_1f366 = 0x7f0802de;
    public static final int emoji_1f367 = 0x7f0802df;
    public static final int emoji_1f368 = 0x7f0802e0;
    public static final int emoji_1f369 = 0x7f0802e1;
    public static final int emoji_1f36a = 0x7f0802e2;
    public static final int emoji_1f36b = 0x7f0802e3;
    public static final int emoji_1f36c = 0x7f0802e4;
    public static final int emoji_1f36d = 0x7f0802e5;
    public static final int emoji_1f36e = 0x7f0802e6;
    public static final int emoji_1f36f = 0x7f0802e7;
    public static final int emoji_1f370 = 0x7f0802e8;
    public static final int emoji_1f371 = 0x7f0802e9;
    public static final int emoji_1f372 = 0x7f0802ea;
    public static final int emoji_1f373 = 0x7f0802eb;
    public static final int emoji_1f374 = 0x7f0802ec;
    public static final int emoji_1f375 = 0x7f0802ed;
    public static final int emoji_1f376 = 0x7f0802ee;
    public static final int emoji_1f377 = 0x7f0802ef;
    public static final int emoji_1f378 = 0x7f0802f0;
    public static final int emoji_1f379 = 0x7f0802f1;
    public static final int emoji_1f37a = 0x7f0802f2;
    public static final int emoji_1f37b = 0x7f0802f3;
    public static final int emoji_1f37c = 0x7f0802f4;
    public static final int emoji_1f37d = 0x7f0802f5;
    public static final int emoji_1f37e = 0x7f0802f6;
    public static final int emoji_1f37f = 0x7f0802f7;
    public static final int emoji_1f380 = 0x7f0802f8;
    public static final int emoji_1f381 = 0x7f0802f9;
    public static final int emoji_1f382 = 0x7f0802fa;
    public static final int emoji_1f383 = 0x7f0802fb;
    public static final int emoji_1f384 = 0x7f0802fc;
    public static final int emoji_1f385 = 0x7f0802fd;
    /**
     * emoji_1f385 at 0x7f0802fd is followed by five fields that append _1f3fb, _1f3fc, _1f3fd,
     * _1f3fe and _1f3ff, taking 0x7f0802fe through 0x7f080302. The bare name sorts first because
     * it is a prefix of the longer ones. This base-plus-five pattern repeats for many stems below,
     * and each repetition uses six consecutive values.
     */
    public static final int emoji_1f385_1f3fb = 0x7f0802fe;
    public static final int emoji_1f385_1f3fc = 0x7f0802ff;
    public static final int emoji_1f385_1f3fd = 0x7f080300;
    public static final int emoji_1f385_1f3fe = 0x7f080301;
    public static final int emoji_1f385_1f3ff = 0x7f080302;
    public static final int emoji_1f386 = 0x7f080303;
    public static final int emoji_1f387 = 0x7f080304;
    public static final int emoji_1f388 = 0x7f080305;
    public static final int emoji_1f389 = 0x7f080306;
    public static final int emoji_1f38a = 0x7f080307;
    public static final int emoji_1f38b = 0x7f080308;
    public static final int emoji_1f38c = 0x7f080309;
    public static final int emoji_1f38d = 0x7f08030a;
    public static final int emoji_1f38e = 0x7f08030b;
    public static final int emoji_1f38f = 0x7f08030c;
    public static final int emoji_1f390 = 0x7f08030d;
    public static final int emoji_1f391 = 0x7f08030e;
    public static final int emoji_1f392 = 0x7f08030f;
    public static final int emoji_1f393 = 0x7f080310;
    public static final int emoji_1f396 = 0x7f080311;
    public static final int emoji_1f397 = 0x7f080312;
    public static final int emoji_1f399 = 0x7f080313;
    public static final int emoji_1f39a = 0x7f080314;
    public static final int emoji_1f39b = 0x7f080315;
    public static final int emoji_1f39e = 0x7f080316;
    public static final int emoji_1f39f = 0x7f080317;
    public static final int emoji_1f3a0 = 0x7f080318;
    public static final int emoji_1f3a1 = 0x7f080319;
    public static final int emoji_1f3a2 = 0x7f08031a;
    public static final int emoji_1f3a3 = 0x7f08031b;
    public static final int emoji_1f3a4 = 0x7f08031c;
    public static final int emoji_1f3a5 = 0x7f08031d;
    public static final int emoji_1f3a6 = 0x7f08031e;
    public static final int emoji_1f3a7 = 0x7f08031f;
    public static final int emoji_1f3a8 = 0x7f080320;
    public static final int emoji_1f3a9 = 0x7f080321;
    public static final int emoji_1f3aa = 0x7f080322;
    public static final int emoji_1f3ab = 0x7f080323;
    public static final int emoji_1f3ac = 0x7f080324;
    public static final int emoji_1f3ad = 0x7f080325;
    public static final int emoji_1f3ae = 0x7f080326;
    public static final int emoji_1f3af = 0x7f080327;
    public static final int emoji_1f3b0 = 0x7f080328;
    public static final int emoji_1f3b1 = 0x7f080329;
    public static final int emoji_1f3b2 = 0x7f08032a;
    public static final int emoji_1f3b3 = 0x7f08032b;
    public static final int emoji_1f3b4 = 0x7f08032c;
    public static final int emoji_1f3b5 = 0x7f08032d;
    public static final int emoji_1f3b6 = 0x7f08032e;
    public static final int emoji_1f3b7 = 0x7f08032f;
    public static final int emoji_1f3b8 = 0x7f080330;
    public static final int emoji_1f3b9 = 0x7f080331;
    public static final int emoji_1f3ba = 0x7f080332;
    public static final int emoji_1f3bb = 0x7f080333;
    public static final int emoji_1f3bc = 0x7f080334;
    public static final int emoji_1f3bd = 0x7f080335;
    public static final int emoji_1f3be = 0x7f080336;
    public static final int emoji_1f3bf = 0x7f080337;
    public static final int emoji_1f3c0 = 0x7f080338;
    public static final int emoji_1f3c1 = 0x7f080339;
    public static final int emoji_1f3c2 = 0x7f08033a;
    public static final int emoji_1f3c3 = 0x7f08033b;
    /**
     * The 1f3c3 and 1f3c4 stems each bring a base plus five suffixed fields, at 0x7f08033b to
     * 0x7f080340 and 0x7f080341 to 0x7f080346. The last suffixed field of one stem,
     * emoji_1f3c3_1f3ff, sorts before the next base, emoji_1f3c4, because the strings already
     * differ at '3' versus '4' before the underscore is reached.
     */
    public static final int emoji_1f3c3_1f3fb = 0x7f08033c;
    public static final int emoji_1f3c3_1f3fc = 0x7f08033d;
    public static final int emoji_1f3c3_1f3fd = 0x7f08033e;
    public static final int emoji_1f3c3_1f3fe = 0x7f08033f;
    public static final int emoji_1f3c3_1f3ff = 0x7f080340;
    public static final int emoji_1f3c4 = 0x7f080341;
    public static final int emoji_1f3c4_1f3fb = 0x7f080342;
    public static final int emoji_1f3c4_1f3fc = 0x7f080343;
    public static final int emoji_1f3c4_1f3fd = 0x7f080344;
    public static final int emoji_1f3c4_1f3fe = 0x7f080345;
    public static final int emoji_1f3c4_1f3ff = 0x7f080346;
    public static final int emoji_1f3c5 = 0x7f080347;
    public static final int emoji_1f3c6 = 0x7f080348;
    public static final int emoji_1f3c7 = 0x7f080349;
    public static final int emoji_1f3c7_1f3fb = 0x7f08034a;
    public static final int emoji_1f3c7_1f3fc = 0x7f08034b;
    public static final int emoji_1f3c7_1f3fd = 0x7f08034c;
    public static final int emoji_1f3c7_1f3fe = 0x7f08034d;
    public static final int emoji_1f3c7_1f3ff = 0x7f08034e;
    public static final int emoji_1f3c8 = 0x7f08034f;
    public static final int emoji_1f3c9 = 0x7f080350;
    public static final int emoji_1f3ca = 0x7f080351;
    public static final int emoji_1f3ca_1f3fb = 0x7f080352;
    public static final int emoji_1f3ca_1f3fc = 0x7f080353;
    public static final int emoji_1f3ca_1f3fd = 0x7f080354;
    public static final int emoji_1f3ca_1f3fe = 0x7f080355;
    public static final int emoji_1f3ca_1f3ff = 0x7f080356;
    public static final int emoji_1f3cb = 0x7f080357;
    public static final int emoji_1f3cb_1f3fb = 0x7f080358;
    public static final int emoji_1f3cb_1f3fc = 0x7f080359;
    public static final int emoji_1f3cb_1f3fd = 0x7f08035a;
    public static final int emoji_1f3cb_1f3fe = 0x7f08035b;
    public static final int emoji_1f3cb_1f3ff = 0x7f08035c;
    public static final int emoji_1f3cc = 0x7f08035d;
    public static final int emoji_1f3cd = 0x7f08035e;
    public static final int emoji_1f3ce = 0x7f08035f;
    public static final int emoji_1f3cf = 0x7f080360;
    public static final int emoji_1f3d0 = 0x7f080361;
    public static final int emoji_1f3d1 = 0x7f080362;
    public static final int emoji_1f3d2 = 0x7f080363;
    public static final int emoji_1f3d3 = 0x7f080364;
    public static final int emoji_1f3d4 = 0x7f080365;
    public static final int emoji_1f3d5 = 0x7f080366;
    public static final int emoji_1f3d6 = 0x7f080367;
    public static final int emoji_1f3d7 = 0x7f080368;
    public static final int emoji_1f3d8 = 0x7f080369;
    public static final int emoji_1f3d9 = 0x7f08036a;
    public static final int emoji_1f3da = 0x7f08036b;
    public static final int emoji_1f3db = 0x7f08036c;
    public static final int emoji_1f3dc = 0x7f08036d;
    public static final int emoji_1f3dd = 0x7f08036e;
    public static final int emoji_1f3de = 0x7f08036f;
    public static final int emoji_1f3df = 0x7f080370;
    public static final int emoji_1f3e0 = 0x7f080371;
    public static final int emoji_1f3e1 = 0x7f080372;
    public static final int emoji_1f3e2 = 0x7f080373;
    public static final int emoji_1f3e3 = 0x7f080374;
    public static final int emoji_1f3e4 = 0x7f080375;
    public static final int emoji_1f3e5 = 0x7f080376;
    public static final int emoji_1f3e6 = 0x7f080377;
    public static final int emoji_1f3e7 = 0x7f080378;
    public static final int emoji_1f3e8 = 0x7f080379;
    public static final int emoji_1f3e9 = 0x7f08037a;
    public static final int emoji_1f3ea = 0x7f08037b;
    public static final int emoji_1f3eb = 0x7f08037c;
    public static final int emoji_1f3ec = 0x7f08037d;
    public static final int emoji_1f3ed = 0x7f08037e;
    public static final int emoji_1f3ee = 0x7f08037f;
    public static final int emoji_1f3ef = 0x7f080380;
    public static final int emoji_1f3f0 = 0x7f080381;
    public static final int emoji_1f3f3 = 0x7f080382;
    public static final int emoji_1f3f4 = 0x7f080383;
    public static final int emoji_1f3f5 = 0x7f080384;
    public static final int emoji_1f3f7 = 0x7f080385;
    public static final int emoji_1f3f8 = 0x7f080386;
    public static final int emoji_1f3f9 = 0x7f080387;
    public static final int emoji_1f3fa = 0x7f080388;
    /**
     * emoji_1f3fb through emoji_1f3ff are standalone fields with their own values, 0x7f080389 to
     * 0x7f08038d. They have no numeric link to the suffixed fields above: emoji_1f385_1f3fb is
     * 0x7f0802fe, which is neither this value nor any sum of it and emoji_1f385. Every combined
     * name needs its own declaration, since the class never derives one value from two others.
     */
    public static final int emoji_1f3fb = 0x7f080389;
    public static final int emoji_1f3fc = 0x7f08038a;
    public static final int emoji_1f3fd = 0x7f08038b;
    public static final int emoji_1f3fe = 0x7f08038c;
    public static final int emoji_1f3ff = 0x7f08038d;
    public static final int emoji_1f400 = 0x7f08038e;
    public static final int emoji_1f401 = 0x7f08038f;
    public static final int emoji_1f402 = 0x7f080390;
    public static final int emoji_1f403 = 0x7f080391;
    public static final int emoji_1f404 = 0x7f080392;
    public static final int emoji_1f405 = 0x7f080393;
    public static final int emoji_1f406 = 0x7f080394;
    public static final int emoji_1f407 = 0x7f080395;
    public static final int emoji_1f408 = 0x7f080396;
    public static final int emoji_1f409 = 0x7f080397;
    public static final int emoji_1f40a = 0x7f080398;
    public static final int emoji_1f40b = 0x7f080399;
    public static final int emoji_1f40c = 0x7f08039a;
    public static final int emoji_1f40d = 0x7f08039b;
    public static final int emoji_1f40e = 0x7f08039c;
    public static final int emoji_1f40f = 0x7f08039d;
    public static final int emoji_1f410 = 0x7f08039e;
    public static final int emoji_1f411 = 0x7f08039f;
    public static final int emoji_1f412 = 0x7f0803a0;
    public static final int emoji_1f413 = 0x7f0803a1;
    public static final int emoji_1f414 = 0x7f0803a2;
    public static final int emoji_1f415 = 0x7f0803a3;
    public static final int emoji_1f416 = 0x7f0803a4;
    public static final int emoji_1f417 = 0x7f0803a5;
    public static final int emoji_1f418 = 0x7f0803a6;
    public static final int emoji_1f419 = 0x7f0803a7;
    public static final int emoji_1f41a = 0x7f0803a8;
    public static final int emoji_1f41b = 0x7f0803a9;
    public static final int emoji_1f41c = 0x7f0803aa;
    public static final int emoji_1f41d = 0x7f0803ab;
    public static final int emoji_1f41e = 0x7f0803ac;
    public static final int emoji_1f41f = 0x7f0803ad;
    public static final int emoji_1f420 = 0x7f0803ae;
    public static final int emoji_1f421 = 0x7f0803af;
    public static final int emoji_1f422 = 0x7f0803b0;
    public static final int emoji_1f423 = 0x7f0803b1;
    public static final int emoji_1f424 = 0x7f0803b2;
    public static final int emoji_1f425 = 0x7f0803b3;
    public static final int emoji_1f426 = 0x7f0803b4;
    public static final int emoji_1f427 = 0x7f0803b5;
    public static final int emoji_1f428 = 0x7f0803b6;
    public static final int emoji_1f429 = 0x7f0803b7;
    public static final int emoji_1f42a = 0x7f0803b8;
    public static final int emoji_1f42b = 0x7f0803b9;
    public static final int emoji_1f42c = 0x7f0803ba;
    public static final int emoji_1f42d = 0x7f0803bb;
    public static final int emoji_1f42e = 0x7f0803bc;
    public static final int emoji_1f42f = 0x7f0803bd;
    public static final int emoji_1f430 = 0x7f0803be;
    public static final int emoji_1f431 = 0x7f0803bf;
    public static final int emoji_1f432 = 0x7f0803c0;
    public static final int emoji_1f433 = 0x7f0803c1;
    public static final int emoji_1f434 = 0x7f0803c2;
    public static final int emoji_1f435 = 0x7f0803c3;
    public static final int emoji_1f436 = 0x7f0803c4;
    public static final int emoji_1f437 = 0x7f0803c5;
    public static final int emoji_1f438 = 0x7f0803c6;
    public static final int emoji_1f439 = 0x7f0803c7;
    public static final int emoji_1f43a = 0x7f0803c8;
    public static final int emoji_1f43b = 0x7f0803c9;
    public static final int emoji_1f43c = 0x7f0803ca;
    public static final int emoji_1f43d = 0x7f0803cb;
    public static final int emoji_1f43e = 0x7f0803cc;
    public static final int emoji_1f43f = 0x7f0803cd;
    public static final int emoji_1f440 = 0x7f0803ce;
    public static final int emoji_1f441 = 0x7f0803cf;
    public static final int emoji_1f442 = 0x7f0803d0;
    /**
     * emoji_1f442 and emoji_1f443 each have five suffixed partners, covering 0x7f0803d0 to
     * 0x7f0803d5 and 0x7f0803d6 to 0x7f0803db. emoji_1f444 and emoji_1f445 right after them have
     * none. Whether a stem has variants shows only in the declarations; no flag or table in the
     * class records it.
     */
    public static final int emoji_1f442_1f3fb = 0x7f0803d1;
    public static final int emoji_1f442_1f3fc = 0x7f0803d2;
    public static final int emoji_1f442_1f3fd = 0x7f0803d3;
    public static final int emoji_1f442_1f3fe = 0x7f0803d4;
    public static final int emoji_1f442_1f3ff = 0x7f0803d5;
    public static final int emoji_1f443 = 0x7f0803d6;
    public static final int emoji_1f443_1f3fb = 0x7f0803d7;
    public static final int emoji_1f443_1f3fc = 0x7f0803d8;
    public static final int emoji_1f443_1f3fd = 0x7f0803d9;
    public static final int emoji_1f443_1f3fe = 0x7f0803da;
    public static final int emoji_1f443_1f3ff = 0x7f0803db;
    public static final int emoji_1f444 = 0x7f0803dc;
    public static final int emoji_1f445 = 0x7f0803dd;
    public static final int emoji_1f446 = 0x7f0803de;
    public static final int emoji_1f446_1f3fb = 0x7f0803df;
    public static final int emoji_1f446_1f3fc = 0x7f0803e0;
    public static final int emoji_1f446_1f3fd = 0x7f0803e1;
    public static final int emoji_1f446_1f3fe = 0x7f0803e2;
    public static final int emoji_1f446_1f3ff = 0x7f0803e3;
    public static final int emoji_1f447 = 0x7f0803e4;
    public static final int emoji_1f447_1f3fb = 0x7f0803e5;
    public static final int emoji_1f447_1f3fc = 0x7f0803e6;
    public static final int emoji_1f447_1f3fd = 0x7f0803e7;
    public static final int emoji_1f447_1f3fe = 0x7f0803e8;
    public static final int emoji_1f447_1f3ff = 0x7f0803e9;
    public static final int emoji_1f448 = 0x7f0803ea;
    public static final int emoji_1f448_1f3fb = 0x7f0803eb;
    public static final int emoji_1f448_1f3fc = 0x7f0803ec;
    public static final int emoji_1f448_1f3fd = 0x7f0803ed;
    public static final int emoji_1f448_1f3fe = 0x7f0803ee;
    public static final int emoji_1f448_1f3ff = 0x7f0803ef;
    public static final int emoji_1f449 = 0x7f0803f0;
    public static final int emoji_1f449_1f3fb = 0x7f0803f1;
    public static final int emoji_1f449_1f3fc = 0x7f0803f2;
    public static final int emoji_1f449_1f3fd = 0x7f0803f3;
    public static final int emoji_1f449_1f3fe = 0x7f0803f4;
    public static final int emoji_1f449_1f3ff = 0x7f0803f5;
    public static final int emoji_1f44a = 0x7f0803f6;
    public static final int emoji_1f44a_1f3fb = 0x7f0803f7;
    public static final int emoji_1f44a_1f3fc = 0x7f0803f8;
    public static final int emoji_1f44a_1f3fd = 0x7f0803f9;
    public static final int emoji_1f44a_1f3fe = 0x7f0803fa;
    public static final int emoji_1f44a_1f3ff = 0x7f0803fb;
    public static final int emoji_1f44b = 0x7f0803fc;
    public static final int emoji_1f44b_1f3fb = 0x7f0803fd;
    public static final int emoji_1f44b_1f3fc = 0x7f0803fe;
    public static final int emoji_1f44b_1f3fd = 0x7f0803ff;
    public static final int emoji_1f44b_1f3fe = 0x7f080400;
    public static final int emoji_1f44b_1f3ff = 0x7f080401;
    public static final int emoji_1f44c = 0x7f080402;
    public static final int emoji_1f44c_1f3fb = 0x7f080403;
    public static final int emoji_1f44c_1f3fc = 0x7f080404;
    public static final int emoji_1f44c_1f3fd = 0x7f080405;
    public static final int emoji_1f44c_1f3fe = 0x7f080406;
    public static final int emoji_1f44c_1f3ff = 0x7f080407;
    public static final int emoji_1f44d = 0x7f080408;
    public static final int emoji_1f44d_1f3fb = 0x7f080409;
    public static final int emoji_1f44d_1f3fc = 0x7f08040a;
    public static final int emoji_1f44d_1f3fd = 0x7f08040b;
    public static final int emoji_1f44d_1f3fe = 0x7f08040c;
    public static final int emoji_1f44d_1f3ff = 0x7f08040d;
    public static final int emoji_1f44e = 0x7f08040e;
    public static final int emoji_1f44e_1f3fb = 0x7f08040f;
    public static final int emoji_1f44e_1f3fc = 0x7f080410;
    public static final int emoji_1f44e_1f3fd = 0x7f080411;
    public static final int emoji_1f44e_1f3fe = 0x7f080412;
    public static final int emoji_1f44e_1f3ff = 0x7f080413;
    public static final int emoji_1f44f = 0x7f080414;
    public static final int emoji_1f44f_1f3fb = 0x7f080415;
    public static final int emoji_1f44f_1f3fc = 0x7f080416;
    public static final int emoji_1f44f_1f3fd = 0x7f080417;
    public static final int emoji_1f44f_1f3fe = 0x7f080418;
    public static final int emoji_1f44f_1f3ff = 0x7f080419;
    public static final int emoji_1f450 = 0x7f08041a;
    public static final int emoji_1f450_1f3fb = 0x7f08041b;
    public static final int emoji_1f450_1f3fc = 0x7f08041c;
    public static final int emoji_1f450_1f3fd = 0x7f08041d;
    public static final int emoji_1f450_1f3fe = 0x7f08041e;
    public static final int emoji_1f450_1f3ff = 0x7f08041f;
    public static final int emoji_1f451 = 0x7f080420;
    public static final int emoji_1f452 = 0x7f080421;
    public static final int emoji_1f453 = 0x7f080422;
    public static final int emoji_1f454 = 0x7f080423;
    public static final int emoji_1f455 = 0x7f080424;
    public static final int emoji_1f456 = 0x7f080425;
    public static final int emoji_1f457 = 0x7f080426;
    public static final int emoji_1f458 = 0x7f080427;
    public static final int emoji_1f459 = 0x7f080428;
    public static final int emoji_1f45a = 0x7f080429;
    public static final int emoji_1f45b = 0x7f08042a;
    public static final int emoji_1f45c = 0x7f08042b;
    public static final int emoji_1f45d = 0x7f08042c;
    public static final int emoji_1f45e = 0x7f08042d;
    public static final int emoji_1f45f = 0x7f08042e;
    public static final int emoji_1f460 = 0x7f08042f;
    public static final int emoji_1f461 = 0x7f080430;
    public static final int emoji_1f462 = 0x7f080431;
    public static final int emoji_1f463 = 0x7f080432;
    public static final int emoji_1f464 = 0x7f080433;
    public static final int emoji_1f465 = 0x7f080434;
    public static final int emoji_1f466 = 0x7f080435;
    public static final int emoji_1f466_1f3fb = 0x7f080436;
    public static final int emoji_1f466_1f3fc = 0x7f080437;
    public static final int emoji_1f466_1f3fd = 0x7f080438;
    public static final int emoji_1f466_1f3fe = 0x7f080439;
    public static final int emoji_1f466_1f3ff = 0x7f08043a;
    public static final int emoji_1f467 = 0x7f08043b;
    public static final int emoji_1f467_1f3fb = 0x7f08043c;
    public static final int emoji_1f467_1f3fc = 0x7f08043d;
    public static final int emoji_1f467_1f3fd = 0x7f08043e;
    public static final int emoji_1f467_1f3fe = 0x7f08043f;
    public static final int emoji_1f467_1f3ff = 0x7f080440;
    /**
     * emoji_1f468 has two kinds of longer names under the same stem. The five _1f3fx fields come
     * first, at 0x7f080442 to 0x7f080446, and the _200d_ names follow from 0x7f080447. They split
     * at the first character after emoji_1f468_, where '1' sorts before '2'.
     */
    public static final int emoji_1f468 = 0x7f080441;
    public static final int emoji_1f468_1f3fb = 0x7f080442;
    public static final int emoji_1f468_1f3fc = 0x7f080443;
    public static final int emoji_1f468_1f3fd = 0x7f080444;
    public static final int emoji_1f468_1f3fe = 0x7f080445;
    public static final int emoji_1f468_1f3ff = 0x7f080446;
    /**
     * Names with many segments, up to seven here, are still single identifiers, and each value
     * depends only on position in sorted order. This one gets 0x7f080447, and the next, which adds
     * one more _200d_1f466 pair, gets 0x7f080448. A name that is a prefix of another sorts before
     * it, which is why each shorter form comes ahead of its extensions.
     */
    public static final int emoji_1f468_200d_1f468_200d_1f466 = 0x7f080447;
    public static final int emoji_1f468_200d_1f468_200d_1f466_200d_1f466 = 0x7f080448;
    public static final int emoji_1f468_200d_1f468_200d_1f467 = 0x7f080449;
    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f466 = 0x7f08044a;
    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f467 = 0x7f08044b;
    public static final int emoji_1f468_200d_1f469_200d_1f466 = 0x7f08044c;
    public static final int emoji_1f468_200d_1f469_200d_1f466_200d_1f466 = 0x7f08044d;
    public static final int emoji_1f468_200d_1f469_200d_1f467 = 0x7f08044e;
    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f466 = 0x7f08044f;
    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f467 = 0x7f080450;
    /**
     * This name contains the segment 2764, which is also the entire suffix of emoji_2764 at
     * 0x7f08078b near the end of the group. The two fields share only that text. This one is
     * 0x7f080451, and changing either value leaves the other untouched.
     */
    public static final int emoji_1f468_200d_2764_fe0f_200d_1f468 = 0x7f080451;
    public static final int emoji_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = 0x7f080452;
    public static final int emoji_1f469 = 0x7f080453;
    public static final int emoji_1f469_1f3fb = 0x7f080454;
    public static final int emoji_1f469_1f3fc = 0x7f080455;
    public static final int emoji_1f469_1f3fd = 0x7f080456;
    public static final int emoji_1f469_1f3fe = 0x7f080457;
    public static final int emoji_1f469_1f3ff = 0x7f080458;
    public static final int emoji_1f469_200d_1f469_200d_1f466 = 0x7f080459;
    public static final int emoji_1f469_200d_1f469_200d_1f466_200d_1f466 = 0x7f08045a;
    public static final int emoji_1f469_200d_1f469_200d_1f467 = 0x7f08045b;
    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f466 = 0x7f08045c;
    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f467 = 0x7f08045d;
    public static final int emoji_1f469_200d_2764_fe0f_200d_1f469 = 0x7f08045e;
    public static final int emoji_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = 0x7f08045f;
    /**
     * emoji_1f46a follows the entire emoji_1f469 family, including its long _200d_ names that end
     * at 0x7f08045f. After the shared emoji_1f46, the character '9' sorts before 'a'. It takes
     * 0x7f080460, so the length of the family before it decides how far this and every later value
     * are pushed.
     */
    public static final int emoji_1f46a = 0x7f080460;
    public static final int emoji_1f46b = 0x7f080461;
    public static final int emoji_1f46c = 0x7f080462;
    public static final int emoji_1f46d = 0x7f080463;
    public static final int emoji_1f46e = 0x7f080464;
    public static final int emoji_1f46e_1f3fb = 0x7f080465;
    public static final int emoji_1f46e_1f3fc = 0x7f080466;
    public static final int emoji_1f46e_1f3fd = 0x7f080467;
    public static final int emoji_1f46e_1f3fe = 0x7f080468;
    public static final int emoji_1f46e_1f3ff = 0x7f080469;
    public static final int emoji_1f46f = 0x7f08046a;
    public static final int emoji_1f470 = 0x7f08046b;
    public static final int emoji_1f470_1f3fb = 0x7f08046c;
    public static final int emoji_1f470_1f3fc = 0x7f08046d;
    public static final int emoji_1f470_1f3fd = 0x7f08046e;
    public static final int emoji_1f470_1f3fe = 0x7f08046f;
    public static final int emoji_1f470_1f3ff = 0x7f080470;
    public static final int emoji_1f471 = 0x7f080471;
    public static final int emoji_1f471_1f3fb = 0x7f080472;
    public static final int emoji_1f471_1f3fc = 0x7f080473;
    public static final int emoji_1f471_1f3fd = 0x7f080474;
    public static final int emoji_1f471_1f3fe = 0x7f080475;
    public static final int emoji_1f471_1f3ff = 0x7f080476;
    public static final int emoji_1f472 = 0x7f080477;
    public static final int emoji_1f472_1f3fb = 0x7f080478;
    public static final int emoji_1f472_1f3fc = 0x7f080479;
    public static final int emoji_1f472_1f3fd = 0x7f08047a;
    public static final int emoji_1f472_1f3fe = 0x7f08047b;
    public static final int emoji_1f472_1f3ff = 0x7f08047c;
    public static final int emoji_1f473 = 0x7f08047d;
    public static final int emoji_1f473_1f3fb = 0x7f08047e;
    public static final int emoji_1f473_1f3fc = 0x7f08047f;
    public static final int emoji_1f473_1f3fd = 0x7f080480;
    public static final int emoji_1f473_1f3fe = 0x7f080481;
    public static final int emoji_1f473_1f3ff = 0x7f080482;
    public static final int emoji_1f474 = 0x7f080483;
    public static final int emoji_1f474_1f3fb = 0x7f080484;
    public static final int emoji_1f474_1f3fc = 0x7f080485;
    public static final int emoji_1f474_1f3fd = 0x7f080486;
    public static final int emoji_1f474_1f3fe = 0x7f080487;
    public static final int emoji_1f474_1f3ff = 0x7f080488;
    public static final int emoji_1f475 = 0x7f080489;
    public static final int emoji_1f475_1f3fb = 0x7f08048a;
    public static final int emoji_1f475_1f3fc = 0x7f08048b;
    public static final int emoji_1f475_1f3fd = 0x7f08048c;
    public static final int emoji_1f475_1f3fe = 0x7f08048d;
    public static final int emoji_1f475_1f3ff = 0x7f08048e;
    public static final int emoji_1f476 = 0x7f08048f;
    public static final int emoji_1f476_1f3fb = 0x7f080490;
    public static final int emoji_1f476_1f3fc = 0x7f080491;
    public static final int emoji_1f476_1f3fd = 0x7f080492;
    public static final int emoji_1f476_1f3fe = 0x7f080493;
    public static final int emoji_1f476_1f3ff = 0x7f080494;
    public static final int emoji_1f477 = 0x7f080495;
    public static final int emoji_1f477_1f3fb = 0x7f080496;
    public static final int emoji_1f477_1f3fc = 0x7f080497;
    public static final int emoji_1f477_1f3fd = 0x7f080498;
    public static final int emoji_1f477_1f3fe = 0x7f080499;
    public static final int emoji_1f477_1f3ff = 0x7f08049a;
    public static final int emoji_1f478 = 0x7f08049b;
    public static final int emoji_1f478_1f3fb = 0x7f08049c;
    public static final int emoji_1f478_1f3fc = 0x7f08049d;
    public static final int emoji_1f478_1f3fd = 0x7f08049e;
    public static final int emoji_1f478_1f3fe = 0x7f08049f;
    public static final int emoji_1f478_1f3ff = 0x7f0804a0;
    public static final int emoji_1f479 = 0x7f0804a1;
    public static final int emoji_1f47a = 0x7f0804a2;
    public static final int emoji_1f47b = 0x7f0804a3;
    public static final int emoji_1f47c = 0x7f0804a4;
    public static final int emoji_1f47c_1f3fb = 0x7f0804a5;
    public static final int emoji_1f47c_1f3fc = 0x7f0804a6;
    public static final int emoji_1f47c_1f3fd = 0x7f0804a7;
    public static final int emoji_1f47c_1f3fe = 0x7f0804a8;
    public static final int emoji_1f47c_1f3ff = 0x7f0804a9;
    public static final int emoji_1f47d = 0x7f0804aa;
    public static final int emoji_1f47e = 0x7f0804ab;
    public static final int emoji_1f47f = 0x7f0804ac;
    public static final int emoji_1f480 = 0x7f0804ad;
    public static final int emoji_1f481 = 0x7f0804ae;
    public static final int emoji_1f481_1f3fb = 0x7f0804af;
    public static final int emoji_1f481_1f3fc = 0x7f0804b0;
    public static final int emoji_1f481_1f3fd = 0x7f0804b1;
    public static final int emoji_1f481_1f3fe = 0x7f0804b2;
    public static final int emoji_1f481_1f3ff = 0x7f0804b3;
    public static final int emoji_1f482 = 0x7f0804b4;
    public static final int emoji_1f482_1f3fb = 0x7f0804b5;
    public static final int emoji_1f482_1f3fc = 0x7f0804b6;
    public static final int emoji_1f482_1f3fd = 0x7f0804b7;
    public static final int emoji_1f482_1f3fe = 0x7f0804b8;
    public static final int emoji_1f482_1f3ff = 0x7f0804b9;
    public static final int emoji_1f483 = 0x7f0804ba;
    public static final int emoji_1f483_1f3fb = 0x7f0804bb;
    public static final int emoji_1f483_1f3fc = 0x7f0804bc;
    public static final int emoji_1f483_1f3fd = 0x7f0804bd;
    public static final int emoji_1f483_1f3fe = 0x7f0804be;
    public static final int emoji_1f483_1f3ff = 0x7f0804bf;
    public static final int emoji_1f484 = 0x7f0804c0;
    public static final int emoji_1f485 = 0x7f0804c1;
    public static final int emoji_1f485_1f3fb = 0x7f0804c2;
    public static final int emoji_1f485_1f3fc = 0x7f0804c3;
    public static final int emoji_1f485_1f3fd = 0x7f0804c4;
    public static final int emoji_1f485_1f3fe = 0x7f0804c5;
    public static final int emoji_1f485_1f3ff = 0x7f0804c6;
    public static final int emoji_1f486 = 0x7f0804c7;
    public static final int emoji_1f486_1f3fb = 0x7f0804c8;
    public static final int emoji_1f486_1f3fc = 0x7f0804c9;
    public static final int emoji_1f486_1f3fd = 0x7f0804ca;
    public static final int emoji_1f486_1f3fe = 0x7f0804cb;
    public static final int emoji_1f486_1f3ff = 0x7f0804cc;
    public static final int emoji_1f487 = 0x7f0804cd;
    public static final int emoji_1f487_1f3fb = 0x7f0804ce;
    public static final int emoji_1f487_1f3fc = 0x7f0804cf;
    public static final int emoji_1f487_1f3fd = 0x7f0804d0;
    public static final int emoji_1f487_1f3fe = 0x7f0804d1;
    public static final int emoji_1f487_1f3ff = 0x7f0804d2;
    public static final int emoji_1f488 = 0x7f0804d3;
    public static final int emoji_1f489 = 0x7f0804d4;
    public static final int emoji_1f48a = 0x7f0804d5;
    public static final int emoji_1f48b = 0x7f0804d6;
    public static final int emoji_1f48c = 0x7f0804d7;
    public static final int emoji_1f48d = 0x7f0804d8;
    public static final int emoji_1f48e = 0x7f0804d9;
    public static final int emoji_1f48f = 0x7f0804da;
    public static final int emoji_1f490 = 0x7f0804db;
    public static final int emoji_1f491 = 0x7f0804dc;
    public static final int emoji_1f492 = 0x7f0804dd;
    public static final int emoji_1f493 = 0x7f0804de;
    public static final int emoji_1f494 = 0x7f0804df;
    public static final int emoji_1f495 = 0x7f0804e0;
    public static final int emoji_1f496 = 0x7f0804e1;
    public static final int emoji_1f497 = 0x7f0804e2;
    public static final int emoji_1f498 = 0x7f0804e3;
    public static final int emoji_1f499 = 0x7f0804e4;
    public static final int emoji_1f49a = 0x7f0804e5;
    public static final int emoji_1f49b = 0x7f0804e6;
    public static final int emoji_1f49c = 0x7f0804e7;
    public static final int emoji_1f49d = 0x7f0804e8;
    public static final int emoji_1f49e = 0x7f0804e9;
    public static final int emoji_1f49f = 0x7f0804ea;
    /**
     * The names move from emoji_1f49f to emoji_1f4a0 while the values move by one, 0x7f0804ea to
     * 0x7f0804eb. For suffixes of equal length made only of 0-9 and a-f, character order matches
     * the order of those suffixes read as base-16 numbers. For suffixes of different lengths it
     * does not, as emoji_871 at the end of the group shows.
     */
    public static final int emoji_1f4a0 = 0x7f0804eb;
    public static final int emoji_1f4a1 = 0x7f0804ec;
    public static final int emoji_1f4a2 = 0x7f0804ed;
    public static final int emoji_1f4a3 = 0x7f0804ee;
    public static final int emoji_1f4a4 = 0x7f0804ef;
    public static final int emoji_1f4a5 = 0x7f0804f0;
    public static final int emoji_1f4a6 = 0x7f0804f1;
    public static final int emoji_1f4a7 = 0x7f0804f2;
    public static final int emoji_1f4a8 = 0x7f0804f3;
    public static final int emoji_1f4a9 = 0x7f0804f4;
    public static final int emoji_1f4aa = 0x7f0804f5;
    public static final int emoji_1f4aa_1f3fb = 0x7f0804f6;
    public static final int emoji_1f4aa_1f3fc = 0x7f0804f7;
    public static final int emoji_1f4aa_1f3fd = 0x7f0804f8;
    public static final int emoji_1f4aa_1f3fe = 0x7f0804f9;
    public static final int emoji_1f4aa_1f3ff = 0x7f0804fa;
    public static final int emoji_1f4ab = 0x7f0804fb;
    public static final int emoji_1f4ac = 0x7f0804fc;
    public static final int emoji_1f4ad = 0x7f0804fd;
    public static final int emoji_1f4ae = 0x7f0804fe;
    public static final int emoji_1f4af = 0x7f0804ff;
    public static final int emoji_1f4b0 = 0x7f080500;
    public static final int emoji_1f4b1 = 0x7f080501;
    public static final int emoji_1f4b2 = 0x7f080502;
    public static final int emoji_1f4b3 = 0x7f080503;
    public static final int emoji_1f4b4 = 0x7f080504;
    public static final int emoji_1f4b5 = 0x7f080505;
    public static final int emoji_1f4b6 = 0x7f080506;
    public static final int emoji_1f4b7 = 0x7f080507;
    public static final int emoji_1f4b8 = 0x7f080508;
    public static final int emoji_1f4b9 = 0x7f080509;
    public static final int emoji_1f4ba = 0x7f08050a;
    public static final int emoji_1f4bb = 0x7f08050b;
    public static final int emoji_1f4bc = 0x7f08050c;
    public static final int emoji_1f4bd = 0x7f08050d;
    public static final int emoji_1f4be = 0x7f08050e;
    public static final int emoji_1f4bf = 0x7f08050f;
    public static final int emoji_1f4c0 = 0x7f080510;
    public static final int emoji_1f4c1 = 0x7f080511;
    public static final int emoji_1f4c2 = 0x7f080512;
    public static final int emoji_1f4c3 = 0x7f080513;
    public static final int emoji_1f4c4 = 0x7f080514;
    public static final int emoji_1f4c5 = 0x7f080515;
    public static final int emoji_1f4c6 = 0x7f080516;
    public static final int emoji_1f4c7 = 0x7f080517;
    public static final int emoji_1f4c8 = 0x7f080518;
    public static final int emoji_1f4c9 = 0x7f080519;
    public static final int emoji_1f4ca = 0x7f08051a;
    public static final int emoji_1f4cb = 0x7f08051b;
    public static final int emoji_1f4cc = 0x7f08051c;
    public static final int emoji_1f4cd = 0x7f08051d;
    public static final int emoji_1f4ce = 0x7f08051e;
    public static final int emoji_1f4cf = 0x7f08051f;
    public static final int emoji_1f4d0 = 0x7f080520;
    public static final int emoji_1f4d1 = 0x7f080521;
    public static final int emoji_1f4d2 = 0x7f080522;
    public static final int emoji_1f4d3 = 0x7f080523;
    public static final int emoji_1f4d4 = 0x7f080524;
    public static final int emoji_1f4d5 = 0x7f080525;
    public static final int emoji_1f4d6 = 0x7f080526;
    public static final int emoji_1f4d7 = 0x7f080527;
    public static final int emoji_1f4d8 = 0x7f080528;
    public static final int emoji_1f4d9 = 0x7f080529;
    public static final int emoji_1f4da = 0x7f08052a;
    public static final int emoji_1f4db = 0x7f08052b;
    public static final int emoji_1f4dc = 0x7f08052c;
    public static final int emoji_1f4dd = 0x7f08052d;
    public static final int emoji_1f4de = 0x7f08052e;
    public static final int emoji_1f4df = 0x7f08052f;
    public static final int emoji_1f4e0 = 0x7f080530;
    public static final int emoji_1f4e1 = 0x7f080531;
    public static final int emoji_1f4e2 = 0x7f080532;
    public static final int emoji_1f4e3 = 0x7f080533;
    public static final int emoji_1f4e4 = 0x7f080534;
    public static final int emoji_1f4e5 = 0x7f080535;
    public static final int emoji_1f4e6 = 0x7f080536;
    public static final int emoji_1f4e7 = 0x7f080537;
    public static final int emoji_1f4e8 = 0x7f080538;
    public static final int emoji_1f4e9 = 0x7f080539;
    public static final int emoji_1f4ea = 0x7f08053a;
    public static final int emoji_1f4eb = 0x7f08053b;
    public static final int emoji_1f4ec = 0x7f08053c;
    public static final int emoji_1f4ed = 0x7f08053d;
    public static final int emoji_1f4ee = 0x7f08053e;
    public static final int emoji_1f4ef = 0x7f08053f;
    public static final int emoji_1f4f0 = 0x7f080540;
    public static final int emoji_1f4f1 = 0x7f080541;
    public static final int emoji_1f4f2 = 0x7f080542;
    public static final int emoji_1f4f3 = 0x7f080543;
    public static final int emoji_1f4f4 = 0x7f080544;
    public static final int emoji_1f4f5 = 0x7f080545;
    public static final int emoji_1f4f6 = 0x7f080546;
    public static final int emoji_1f4f7 = 0x7f080547;
    public static final int emoji_1f4f8 = 0x7f080548;
    public static final int emoji_1f4f9 = 0x7f080549;
    public static final int emoji_1f4fa = 0x7f08054a;
    public static final int emoji_1f4fb = 0x7f08054b;
    public static final int emoji_1f4fc = 0x7f08054c;
    public static final int emoji_1f4fd = 0x7f08054d;
    /**
     * The names skip from emoji_1f4fd to emoji_1f4ff, but the value advances by only one, from
     * 0x7f08054d to 0x7f08054e. The absent name takes no number, and the following emoji_1f500
     * takes 0x7f08054f.
     */
    public static final int emoji_1f4ff = 0x7f08054e;
    public static final int emoji_1f500 = 0x7f08054f;
    public static final int emoji_1f501 = 0x7f080550;
    public static final int emoji_1f502 = 0x7f080551;
    public static final int emoji_1f503 = 0x7f080552;
    public static final int emoji_1f504 = 0x7f080553;
    public static final int emoji_1f505 = 0x7f080554;
    public static final int emoji_1f506 = 0x7f080555;
    public static final int emoji_1f507 = 0x7f080556;
    public static final int emoji_1f508 = 0x7f080557;
    public static final int emoji_1f509 = 0x7f080558;
    public static final int emoji_1f50a = 0x7f080559;
    public static final int emoji_1f50b = 0x7f08055a;
    public static final int emoji_1f50c = 0x7f08055b;
    public static final int emoji_1f50d = 0x7f08055c;
    public static final int emoji_1f50e = 0x7f08055d;
    public static final int emoji_1f50f = 0x7f08055e;
    public static final int emoji_1f510 = 0x7f08055f;
    public static final int emoji_1f511 = 0x7f080560;
    public static final int emoji_1f512 = 0x7f080561;
    public static final int emoji_1f513 = 0x7f080562;
    public static final int emoji_1f514 = 0x7f080563;
    public static final int emoji_1f515 = 0x7f080564;
    public static final int emoji_1f516 = 0x7f080565;
    public static final int emoji_1f517 = 0x7f080566;
    public static final int emoji_1f518 = 0x7f080567;
    public static final int emoji_1f519 = 0x7f080568;
    public static final int emoji_1f51a = 0x7f080569;
    public static final int emoji_1f51b = 0x7f08056a;
    public static final int emoji_1f51c = 0x7f08056b;
    public static final int emoji_1f51d = 0x7f08056c;
    public static final int emoji_1f51e = 0x7f08056d;
    public static final int emoji_1f51f = 0x7f08056e;
    public static final int emoji_1f520 = 0x7f08056f;
    public static final int emoji_1f521 = 0x7f080570;
    public static final int emoji_1f522 = 0x7f080571;
    public static final int emoji_1f523 = 0x7f080572;
    public static final int emoji_1f524 = 0x7f080573;
    public static final int emoji_1f525 = 0x7f080574;
    public static final int emoji_1f526 = 0x7f080575;
    public static final int emoji_1f527 = 0x7f080576;
    public static final int emoji_1f528 = 0x7f080577;
    public static final int emoji_1f529 = 0x7f080578;
    public static final int emoji_1f52a = 0x7f080579;
    public static final int emoji_1f52b = 0x7f08057a;
    public static final int emoji_1f52c = 0x7f08057b;
    public static final int emoji_1f52d = 0x7f08057c;
    public static final int emoji_1f52e = 0x7f08057d;
    public static final int emoji_1f52f = 0x7f08057e;
    public static final int emoji_1f530 = 0x7f08057f;
    public static final int emoji_1f531 = 0x7f080580;
    public static final int emoji_1f532 = 0x7f080581;
    public static final int emoji_1f533 = 0x7f080582;
    public static final int emoji_1f534 = 0x7f080583;
    public static final int emoji_1f535 = 0x7f080584;
    public static final int emoji_1f536 = 0x7f080585;
    public static final int emoji_1f537 = 0x7f080586;
    public static final int emoji_1f538 = 0x7f080587;
    public static final int emoji_1f539 = 0x7f080588;
    public static final int emoji_1f53a = 0x7f080589;
    public static final int emoji_1f53b = 0x7f08058a;
    public static final int emoji_1f53c = 0x7f08058b;
    public static final int emoji_1f53d = 0x7f08058c;
    /**
     * Another name jump, emoji_1f53d to emoji_1f549, again moves the value by just one, from
     * 0x7f08058c to 0x7f08058d. Across the whole group the names skip many suffixes while the
     * values do not. That is how 1622 declarations fit into the 1622 numbers from 0x7f08014a to
     * 0x7f08079f.
     */
    public static final int emoji_1f549 = 0x7f08058d;
    public static final int emoji_1f54a = 0x7f08058e;
    public static final int emoji_1f54b = 0x7f08058f;
    public static final int emoji_1f54c = 0x7f080590;
    public static final int emoji_1f54d = 0x7f080591;
    public static final int emoji_1f54e = 0x7f080592;
    public static final int emoji_1f550 = 0x7f080593;
    public static final int emoji_1f551 = 0x7f080594;
    public static final int emoji_1f552 = 0x7f080595;
    public static final int emoji_1f553 = 0x7f080596;
    public static final int emoji_1f554 = 0x7f080597;
    public static final int emoji_1f555 = 0x7f080598;
    public static final int emoji_1f556 = 0x7f080599;
    public static final int emoji_1f557 = 0x7f08059a;
    public static final int emoji_1f558 = 0x7f08059b;
    public static final int emoji_1f559 = 0x7f08059c;
    public static final int emoji_1f55a = 0x7f08059d;
    public static final int emoji_1f55b = 0x7f08059e;
    public static final int emoji_1f55c = 0x7f08059f;
    public static final int emoji_1f55d = 0x7f0805a0;
    public static final int emoji_1f55e = 0x7f0805a1;
    public static final int emoji_1f55f = 0x7f0805a2;
    public static final int emoji_1f560 = 0x7f0805a3;
    public static final int emoji_1f561 = 0x7f0805a4;
    public static final int emoji_1f562 = 0x7f0805a5;
    public static final int emoji_1f563 = 0x7f0805a6;
    public static final int emoji_1f564 = 0x7f0805a7;
    public static final int emoji_1f565 = 0x7f0805a8;
    public static final int emoji_1f566 = 0x7f0805a9;
    public static final int emoji_1f567 = 0x7f0805aa;
    public static final int emoji_1f56f = 0x7f0805ab;
    public static final int emoji_1f570 = 0x7f0805ac;
    public static final int emoji_1f573 = 0x7f0805ad;
    public static final int emoji_1f574 = 0x7f0805ae;
    public static final int emoji_1f575 = 0x7f0805af;
    public static final int emoji_1f576 = 0x7f0805b0;
    public static final int emoji_1f577 = 0x7f0805b1;
    public static final int emoji_1f578 = 0x7f0805b2;
    public static final int emoji_1f579 = 0x7f0805b3;
    public static final int emoji_1f587 = 0x7f0805b4;
    public static final int emoji_1f58a = 0x7f0805b5;
    public static final int emoji_1f58b = 0x7f0805b6;
    public static final int emoji_1f58c = 0x7f0805b7;
    public static final int emoji_1f58d = 0x7f0805b8;
    public static final int emoji_1f590 = 0x7f0805b9;
    public static final int emoji_1f590_1f3fb = 0x7f0805ba;
    public static final int emoji_1f590_1f3fc = 0x7f0805bb;
    public static final int emoji_1f590_1f3fd = 0x7f0805bc;
    public static final int emoji_1f590_1f3fe = 0x7f0805bd;
    public static final int emoji_1f590_1f3ff = 0x7f0805be;
    public static final int emoji_1f595 = 0x7f0805bf;
    public static final int emoji_1f595_1f3fb = 0x7f0805c0;
    public static final int emoji_1f595_1f3fc = 0x7f0805c1;
    public static final int emoji_1f595_1f3fd = 0x7f0805c2;
    public static final int emoji_1f595_1f3fe = 0x7f0805c3;
    public static final int emoji_1f595_1f3ff = 0x7f0805c4;
    public static final int emoji_1f596 = 0x7f0805c5;
    public static final int emoji_1f596_1f3fb = 0x7f0805c6;
    public static final int emoji_1f596_1f3fc = 0x7f0805c7;
    public static final int emoji_1f596_1f3fd = 0x7f0805c8;
    public static final int emoji_1f596_1f3fe = 0x7f0805c9;
    public static final int emoji_1f596_1f3ff = 0x7f0805ca;
    public static final int emoji_1f5a5 = 0x7f0805cb;
    public static final int emoji_1f5a8 = 0x7f0805cc;
    public static final int emoji_1f5b1 = 0x7f0805cd;
    public static final int emoji_1f5b2 = 0x7f0805ce;
    public static final int emoji_1f5bc = 0x7f0805cf;
    public static final int emoji_1f5c2 = 0x7f0805d0;
    public static final int emoji_1f5c3 = 0x7f0805d1;
    public static final int emoji_1f5c4 = 0x7f0805d2;
    public static final int emoji_1f5d1 = 0x7f0805d3;
    public static final int emoji_1f5d2 = 0x7f0805d4;
    public static final int emoji_1f5d3 = 0x7f0805d5;
    public static final int emoji_1f5dc = 0x7f0805d6;
    public static final int emoji_1f5dd = 0x7f0805d7;
    public static final int emoji_1f5de = 0x7f0805d8;
    public static final int emoji_1f5e1 = 0x7f0805d9;
    public static final int emoji_1f5e3 = 0x7f0805da;
    public static final int emoji_1f5e8 = 0x7f0805db;
    public static final int emoji_1f5ef = 0x7f0805dc;
    public static final int emoji_1f5f3 = 0x7f0805dd;
    public static final int emoji_1f5fa = 0x7f0805de;
    public static final int emoji_1f5fb = 0x7f0805df;
    public static final int emoji_1f5fc = 0x7f0805e0;
    public static final int emoji_1f5fd = 0x7f0805e1;
    public static final int emoji_1f5fe = 0x7f0805e2;
    public static final int emoji_1f5ff = 0x7f0805e3;
    /**
     * Fields like this one are constant variables, so they can serve as case labels in a switch on
     * an int. The compiler rejects a switch in which two labels have the same value. Keeping every
     * value distinct, as the ascending order does, keeps such switches legal. ic_had_sign cannot
     * be used this way, because it has no inline initializer.
     */
    public static final int emoji_1f600 = 0x7f0805e4;
    public static final int emoji_1f601 = 0x7f0805e5;
    public static final int emoji_1f602 = 0x7f0805e6;
    public static final int emoji_1f603 = 0x7f0805e7;
    public static final int emoji_1f604 = 0x7f0805e8;
    public static final int emoji_1f605 = 0x7f0805e9;
    public static final int emoji_1f606 = 0x7f0805ea;
    public static final int emoji_1f607 = 0x7f0805eb;
    public static final int emoji_1f608 = 0x7f0805ec;
    public static final int emoji_1f609 = 0x7f0805ed;
    public static final int emoji_1f60a = 0x7f0805ee;
    public static final int emoji_1f60b = 0x7f0805ef;
    public static final int emoji_1f60c = 0x7f0805f0;
    public static final int emoji_1f60d = 0x7f0805f1;
    public static final int emoji_1f60e = 0x7f0805f2;
    public static final int emoji_1f60f = 0x7f0805f3;
    public static final int emoji_1f610 = 0x7f0805f4;
    public static final int emoji_1f611 = 0x7f0805f5;
    public static final int emoji_1f612 = 0x7f0805f6;
    public static final int emoji_1f613 = 0x7f0805f7;
    public static final int emoji_1f614 = 0x7f0805f8;
    public static final int emoji_1f615 = 0x7f0805f9;
    public static final int emoji_1f616 = 0x7f0805fa;
    public static final int emoji_1f617 = 0x7f0805fb;
    public static final int emoji_1f618 = 0x7f0805fc;
    public static final int emoji_1f619 = 0x7f0805fd;
    public static final int emoji_1f61a = 0x7f0805fe;
    public static final int emoji_1f61b = 0x7f0805ff;
    public static final int emoji_1f61c = 0x7f080600;
    public static final int emoji_1f61d = 0x7f080601;
    public static final int emoji_1f61e = 0x7f080602;
    public static final int emoji_1f61f = 0x7f080603;
    public static final int emoji_1f620 = 0x7f080604;
    public static final int emoji_1f621 = 0x7f080605;
    public static final int emoji_1f622 = 0x7f080606;
    public static final int emoji_1f623 = 0x7f080607;
    public static final int emoji_1f624 = 0x7f080608;
    public static final int emoji_1f625 = 0x7f080609;
    public static final int emoji_1f626 = 0x7f08060a;
    public static final int emoji_1f627 = 0x7f08060b;
    public static final int emoji_1f628 = 0x7f08060c;
    public static final int emoji_1f629 = 0x7f08060d;
    public static final int emoji_1f62a = 0x7f08060e;
    public static final int emoji_1f62b = 0x7f08060f;
    public static final int emoji_1f62c = 0x7f080610;
    public static final int emoji_1f62d = 0x7f080611;
    public static final int emoji_1f62e = 0x7f080612;
    public static final int emoji_1f62f = 0x7f080613;
    public static final int emoji_1f630 = 0x7f080614;
    public static final int emoji_1f631 = 0x7f080615;
    public static final int emoji_1f632 = 0x7f080616;
    public static final int emoji_1f633 = 0x7f080617;
    public static final int emoji_1f634 = 0x7f080618;
    public static final int emoji_1f635 = 0x7f080619;
    public static final int emoji_1f636 = 0x7f08061a;
    public static final int emoji_1f637 = 0x7f08061b;
    public static final int emoji_1f638 = 0x7f08061c;
    public static final int emoji_1f639 = 0x7f08061d;
    public static final int emoji_1f63a = 0x7f08061e;
    public static final int emoji_1f63b = 0x7f08061f;
    public static final int emoji_1f63c = 0x7f080620;
    public static final int emoji_1f63d = 0x7f080621;
    public static final int emoji_1f63e = 0x7f080622;
    public static final int emoji_1f63f = 0x7f080623;
    public static final int emoji_1f640 = 0x7f080624;
    public static final int emoji_1f641 = 0x7f080625;
    public static final int emoji_1f642 = 0x7f080626;
    public static final int emoji_1f643 = 0x7f080627;
    public static final int emoji_1f644 = 0x7f080628;
    public static final int emoji_1f645 = 0x7f080629;
    /**
     * emoji_1f645, emoji_1f646 and emoji_1f647 each bring a base plus five variants: eighteen
     * values from 0x7f080629 to 0x7f08063a. After them emoji_1f648 through emoji_1f64a stand alone
     * at 0x7f08063b to 0x7f08063d. Giving any one of those three stems another variant would push
     * every value after it up by one.
     */
    public static final int emoji_1f645_1f3fb = 0x7f08062a;
    public static final int emoji_1f645_1f3fc = 0x7f08062b;
    public static final int emoji_1f645_1f3fd = 0x7f08062c;
    public static final int emoji_1f645_1f3fe = 0x7f08062d;
    public static final int emoji_1f645_1f3ff = 0x7f08062e;
    public static final int emoji_1f646 = 0x7f08062f;
    public static final int emoji_1f646_1f3fb = 0x7f080630;
    public static final int emoji_1f646_1f3fc = 0x7f080631;
    public static final int emoji_1f646_1f3fd = 0x7f080632;
    public static final int emoji_1f646_1f3fe = 0x7f080633;
    public static final int emoji_1f646_1f3ff = 0x7f080634;
    public static final int emoji_1f647 = 0x7f080635;
    public static final int emoji_1f647_1f3fb = 0x7f080636;
    public static final int emoji_1f647_1f3fc = 0x7f080637;
    public static final int emoji_1f647_1f3fd = 0x7f080638;
    public static final int emoji_1f647_1f3fe = 0x7f080639;
    public static final int emoji_1f647_1f3ff = 0x7f08063a;
    public static final int emoji_1f648 = 0x7f08063b;
    public static final int emoji_1f649 = 0x7f08063c;
    public static final int emoji_1f64a = 0x7f08063d;
    public static final int emoji_1f64b = 0x7f08063e;
    public static final int emoji_1f64b_1f3fb = 0x7f08063f;
    public static final int emoji_1f64b_1f3fc = 0x7f080640;
    public static final int emoji_1f64b_1f3fd = 0x7f080641;
    public static final int emoji_1f64b_1f3fe = 0x7f080642;
    public static final int emoji_1f64b_1f3ff = 0x7f080643;
    public static final int emoji_1f64c = 0x7f080644;
    public static final int emoji_1f64c_1f3fb = 0x7f080645;
    public static final int emoji_1f64c_1f3fc = 0x7f080646;
    public static final int emoji_1f64c_1f3fd = 0x7f080647;
    public static final int emoji_1f64c_1f3fe = 0x7f080648;
    public static final int emoji_1f64c_1f3ff = 0x7f080649;
    public static final int emoji_1f64d = 0x7f08064a;
    public static final int emoji_1f64d_1f3fb = 0x7f08064b;
    public static final int emoji_1f64d_1f3fc = 0x7f08064c;
    public static final int emoji_1f64d_1f3fd = 0x7f08064d;
    public static final int emoji_1f64d_1f3fe = 0x7f08064e;
    public static final int emoji_1f64d_1f3ff = 0x7f08064f;
    public static final int emoji_1f64e = 0x7f080650;
    public static final int emoji_1f64e_1f3fb = 0x7f080651;
    public static final int emoji_1f64e_1f3fc = 0x7f080652;
    public static final int emoji_1f64e_1f3fd = 0x7f080653;
    public static final int emoji_1f64e_1f3fe = 0x7f080654;
    public static final int emoji_1f64e_1f3ff = 0x7f080655;
    public static final int emoji_1f64f = 0x7f080656;
    public static final int emoji_1f64f_1f3fb = 0x7f080657;
    public static final int emoji_1f64f_1f3fc = 0x7f080658;
    public static final int emoji_1f64f_1f3fd = 0x7f080659;
    public static final int emoji_1f64f_1f3fe = 0x7f08065a;
    public static final int emoji_1f64f_1f3ff = 0x7f08065b;
    /**
     * emoji_1f680 at 0x7f08065c directly follows emoji_1f64f_1f3ff at 0x7f08065b. Comparing
     * emoji_1f64f_1f3ff with emoji_1f680 is settled at '4' versus '8', so the underscore in the
     * earlier name never takes part.
     */
    public static final int emoji_1f680 = 0x7f08065c;
    public static final int emoji_1f681 = 0x7f08065d;
    public static final int emoji_1f682 = 0x7f08065e;
    public static final int emoji_1f683 = 0x7f08065f;
    public static final int emoji_1f684 = 0x7f080660;
    public static final int emoji_1f685 = 0x7f080661;
    public static final int emoji_1f686 = 0x7f080662;
    public static final int emoji_1f687 = 0x7f080663;
    public static final int emoji_1f688 = 0x7f080664;
    public static final int emoji_1f689 = 0x7f080665;
    public static final int emoji_1f68a = 0x7f080666;
    public static final int emoji_1f68b = 0x7f080667;
    public static final int emoji_1f68c = 0x7f080668;
    public static final int emoji_1f68d = 0x7f080669;
    public static final int emoji_1f68e = 0x7f08066a;
    public static final int emoji_1f68f = 0x7f08066b;
    public static final int emoji_1f690 = 0x7f08066c;
    public static final int emoji_1f691 = 0x7f08066d;
    public static final int emoji_1f692 = 0x7f08066e;
    public static final int emoji_1f693 = 0x7f08066f;
    public static final int emoji_1f694 = 0x7f080670;
    public static final int emoji_1f695 = 0x7f080671;
    public static final int emoji_1f696 = 0x7f080672;
    public static final int emoji_1f697 = 0x7f080673;
    public static final int emoji_1f698 = 0x7f080674;
    public static final int emoji_1f699 = 0x7f080675;
    public static final int emoji_1f69a = 0x7f080676;
    public static final int emoji_1f69b = 0x7f080677;
    public static final int emoji_1f69c = 0x7f080678;
    public static final int emoji_1f69d = 0x7f080679;
    public static final int emoji_1f69e = 0x7f08067a;
    public static final int emoji_1f69f = 0x7f08067b;
    public static final int emoji_1f6a0 = 0x7f08067c;
    public static final int emoji_1f6a1 = 0x7f08067d;
    public static final int emoji_1f6a2 = 0x7f08067e;
    public static final int emoji_1f6a3 = 0x7f08067f;
    public static final int emoji_1f6a3_1f3fb = 0x7f080680;
    public static final int emoji_1f6a3_1f3fc = 0x7f080681;
    public static final int emoji_1f6a3_1f3fd = 0x7f080682;
    public static final int emoji_1f6a3_1f3fe = 0x7f080683;
    public static final int emoji_1f6a3_1f3ff = 0x7f080684;
    public static final int emoji_1f6a4 = 0x7f080685;
    public static final int emoji_1f6a5 = 0x7f080686;
    public static final int emoji_1f6a6 = 0x7f080687;
    public static final int emoji_1f6a7 = 0x7f080688;
    public static final int emoji_1f6a8 = 0x7f080689;
    public static final int emoji_1f6a9 = 0x7f08068a;
    public static final int emoji_1f6aa = 0x7f08068b;
    public static final int emoji_1f6ab = 0x7f08068c;
    public static final int emoji_1f6ac = 0x7f08068d;
    public static final int emoji_1f6ad = 0x7f08068e;
    public static final int emoji_1f6ae = 0x7f08068f;
    public static final int emoji_1f6af = 0x7f080690;
    public static final int emoji_1f6b0 = 0x7f080691;
    public static final int emoji_1f6b1 = 0x7f080692;
    public static final int emoji_1f6b2 = 0x7f080693;
    public static final int emoji_1f6b3 = 0x7f080694;
    public static final int emoji_1f6b4 = 0x7f080695;
    public static final int emoji_1f6b4_1f3fb = 0x7f080696;
    public static final int emoji_1f6b4_1f3fc = 0x7f080697;
    public static final int emoji_1f6b4_1f3fd = 0x7f080698;
    public static final int emoji_1f6b4_1f3fe = 0x7f080699;
    public static final int emoji_1f6b4_1f3ff = 0x7f08069a;
    public static final int emoji_1f6b5 = 0x7f08069b;
    public static final int emoji_1f6b5_1f3fb = 0x7f08069c;
    public static final int emoji_1f6b5_1f3fc = 0x7f08069d;
    public static final int emoji_1f6b5_1f3fd = 0x7f08069e;
    public static final int emoji_1f6b5_1f3fe = 0x7f08069f;
    public static final int emoji_1f6b5_1f3ff = 0x7f0806a0;
    public static final int emoji_1f6b6 = 0x7f0806a1;
    public static final int emoji_1f6b6_1f3fb = 0x7f0806a2;
    public static final int emoji_1f6b6_1f3fc = 0x7f0806a3;
    public static final int emoji_1f6b6_1f3fd = 0x7f0806a4;
    public static final int emoji_1f6b6_1f3fe = 0x7f0806a5;
    public static final int emoji_1f6b6_1f3ff = 0x7f0806a6;
    public static final int emoji_1f6b7 = 0x7f0806a7;
    public static final int emoji_1f6b8 = 0x7f0806a8;
    public static final int emoji_1f6b9 = 0x7f0806a9;
    public static final int emoji_1f6ba = 0x7f0806aa;
    public static final int emoji_1f6bb = 0x7f0806ab;
    public static final int emoji_1f6bc = 0x7f0806ac;
    public static final int emoji_1f6bd = 0x7f0806ad;
    public static final int emoji_1f6be = 0x7f0806ae;
    public static final int emoji_1f6bf = 0x7f0806af;
    public static final int emoji_1f6c0 = 0x7f0806b0;
    public static final int emoji_1f6c0_1f3fb = 0x7f0806b1;
    public static final int emoji_1f6c0_1f3fc = 0x7f0806b2;
    public static final int emoji_1f6c0_1f3fd = 0x7f0806b3;
    public static final int emoji_1f6c0_1f3fe = 0x7f0806b4;
    public static final int emoji_1f6c0_1f3ff = 0x7f0806b5;
    public static final int emoji_1f6c1 = 0x7f0806b6;
    public static final int emoji_1f6c2 = 0x7f0806b7;
    public static final int emoji_1f6c3 = 0x7f0806b8;
    public static final int emoji_1f6c4 = 0x7f0806b9;
    public static final int emoji_1f6c5 = 0x7f0806ba;
    public static final int emoji_1f6cb = 0x7f0806bb;
    public static final int emoji_1f6cc = 0x7f0806bc;
    public static final int emoji_1f6cd = 0x7f0806bd;
    public static final int emoji_1f6ce = 0x7f0806be;
    public static final int emoji_1f6cf = 0x7f0806bf;
    public static final int emoji_1f6d0 = 0x7f0806c0;
    /**
     * From emoji_1f6d0 to emoji_1f6e0 the names skip a whole series of suffixes, while the values
     * go only from 0x7f0806c0 to 0x7f0806c1.
     */
    public static final int emoji_1f6e0 = 0x7f0806c1;
    public static final int emoji_1f6e1 = 0x7f0806c2;
    public static final int emoji_1f6e2 = 0x7f0806c3;
    public static final int emoji_1f6e3 = 0x7f0806c4;
    public static final int emoji_1f6e4 = 0x7f0806c5;
    public static final int emoji_1f6e5 = 0x7f0806c6;
    public static final int emoji_1f6e9 = 0x7f0806c7;
    public static final int emoji_1f6eb = 0x7f0806c8;
    public static final int emoji_1f6ec = 0x7f0806c9;
    public static final int emoji_1f6f0 = 0x7f0806ca;
    public static final int emoji_1f6f3 = 0x7f0806cb;
    /**
     * emoji_1f910 at 0x7f0806cc follows emoji_1f6f3 at 0x7f0806cb because '6' sorts before '9'. No
     * names between them are declared, so the value moves by one.
     */
    public static final int emoji_1f910 = 0x7f0806cc;
    public static final int emoji_1f911 = 0x7f0806cd;
    public static final int emoji_1f912 = 0x7f0806ce;
    public static final int emoji_1f913 = 0x7f0806cf;
    public static final int emoji_1f914 = 0x7f0806d0;
    public static final int emoji_1f915 = 0x7f0806d1;
    public static final int emoji_1f916 = 0x7f0806d2;
    public static final int emoji_1f917 = 0x7f0806d3;
    public static final int emoji_1f918 = 0x7f0806d4;
    public static final int emoji_1f918_1f3fb = 0x7f0806d5;
    public static final int emoji_1f918_1f3fc = 0x7f0806d6;
    public static final int emoji_1f918_1f3fd = 0x7f0806d7;
    public static final int emoji_1f918_1f3fe = 0x7f0806d8;
    public static final int emoji_1f918_1f3ff = 0x7f0806d9;
    public static final int emoji_1f980 = 0x7f0806da;
    public static final int emoji_1f981 = 0x7f0806db;
    public static final int emoji_1f982 = 0x7f0806dc;
    public static final int emoji_1f983 = 0x7f0806dd;
    public static final int emoji_1f984 = 0x7f0806de;
    public static final int emoji_1f9c0 = 0x7f0806df;
    /**
     * emoji_203c starts the names whose suffix begins with '2', after the run ending in
     * emoji_1f9c0. The order comes from the first suffix character, '1' before '2', and not from
     * length. A shorter name sorts first only when it is a prefix of the longer one. The value
     * steps from 0x7f0806df to 0x7f0806e0.
     */
    public static final int emoji_203c = 0x7f0806e0;
    public static final int emoji_2049 = 0x7f0806e1;
    public static final int emoji_2122 = 0x7f0806e2;
    public static final int emoji_2139 = 0x7f0806e3;
    public static final int emoji_2194 = 0x7f0806e4;
    public static final int emoji_2195 = 0x7f0806e5;
    public static final int emoji_2196 = 0x7f0806e6;
    public static final int emoji_2197 = 0x7f0806e7;
    public static final int emoji_2198 = 0x7f0806e8;
    public static final int emoji_2199 = 0x7f0806e9;
    public static final int emoji_21a9 = 0x7f0806ea;
    public static final int emoji_21aa = 0x7f0806eb;
    public static final int emoji_231a = 0x7f0806ec;
    public static final int emoji_231b = 0x7f0806ed;
    public static final int emoji_2328 = 0x7f0806ee;
    public static final int emoji_23e9 = 0x7f0806ef;
    public static final int emoji_23ea = 0x7f0806f0;
    public static final int emoji_23eb = 0x7f0806f1;
    public static final int emoji_23ec = 0x7f0806f2;
    public static final int emoji_23ed = 0x7f0806f3;
    public static final int emoji_23ee = 0x7f0806f4;
    public static final int emoji_23ef = 0x7f0806f5;
    public static final int emoji_23f0 = 0x7f0806f6;
    public static final int emoji_23f1 = 0x7f0806f7;
    public static final int emoji_23f2 = 0x7f0806f8;
    public static final int emoji_23f3 = 0x7f0806f9;
    public static final int emoji_23f8 = 0x7f0806fa;
    public static final int emoji_23f9 = 0x7f0806fb;
    public static final int emoji_23fa = 0x7f0806fc;
    /**
     * Java itself would accept two fields here with the same value. The ascending order is the
     * only thing that makes a duplicate visible: a number that repeats or falls below its
     * neighbour stands out when scanning. Any new field should be checked against the values on
     * both sides of its sorted position.
     */
    public static final int emoji_24c2 = 0x7f0806fd;
    public static final int emoji_25aa = 0x7f0806fe;
    public static final int emoji_25ab = 0x7f0806ff;
    public static final int emoji_25b6 = 0x7f080700;
    public static final int emoji_25c0 = 0x7f080701;
    public static final int emoji_25fb = 0x7f080702;
    public static final int emoji_25fc = 0x7f080703;
    public static final int emoji_25fd = 0x7f080704;
    public static final int emoji_25fe = 0x7f080705;
    public static final int emoji_2600 = 0x7f080706;
    public static final int emoji_2601 = 0x7f080707;
    public static final int emoji_2602 = 0x7f080708;
    public static final int emoji_2603 = 0x7f080709;
    public static final int emoji_2604 = 0x7f08070a;
    public static final int emoji_260e = 0x7f08070b;
    public static final int emoji_2611 = 0x7f08070c;
    public static final int emoji_2614 = 0x7f08070d;
    public static final int emoji_2615 = 0x7f08070e;
    public static final int emoji_2618 = 0x7f08070f;
    /**
     * emoji_261d carries five suffixed variants at 0x7f080711 to 0x7f080715, unlike the single
     * fields around it. The same pattern returns further down for emoji_26f9 and for each of
     * emoji_270a through emoji_270d.
     */
    public static final int emoji_261d = 0x7f080710;
    public static final int emoji_261d_1f3fb = 0x7f080711;
    public static final int emoji_261d_1f3fc = 0x7f080712;
    public static final int emoji_261d_1f3fd = 0x7f080713;
    public static final int emoji_261d_1f3fe = 0x7f080714;
    public static final int emoji_261d_1f3ff = 0x7f080715;
    public static final int emoji_2620 = 0x7f080716;
    public static final int emoji_2622 = 0x7f080717;
    public static final int emoji_2623 = 0x7f080718;
    public static final int emoji_2626 = 0x7f080719;
    public static final int emoji_262a = 0x7f08071a;
    public static final int emoji_262e = 0x7f08071b;
    public static final int emoji_262f = 0x7f08071c;
    public static final int emoji_2638 = 0x7f08071d;
    public static final int emoji_2639 = 0x7f08071e;
    public static final int emoji_263a = 0x7f08071f;
    public static final int emoji_2648 = 0x7f080720;
    public static final int emoji_2649 = 0x7f080721;
    public static final int emoji_264a = 0x7f080722;
    public static final int emoji_264b = 0x7f080723;
    public static final int emoji_264c = 0x7f080724;
    public static final int emoji_264d = 0x7f080725;
    public static final int emoji_264e = 0x7f080726;
    public static final int emoji_264f = 0x7f080727;
    public static final int emoji_2650 = 0x7f080728;
    public static final int emoji_2651 = 0x7f080729;
    public static final int emoji_2652 = 0x7f08072a;
    public static final int emoji_2653 = 0x7f08072b;
    public static final int emoji_2660 = 0x7f08072c;
    public static final int emoji_2663 = 0x7f08072d;
    public static final int emoji_2665 = 0x7f08072e;
    public static final int emoji_2666 = 0x7f08072f;
    public static final int emoji_2668 = 0x7f080730;
    public static final int emoji_267b = 0x7f080731;
    public static final int emoji_267f = 0x7f080732;
    public static final int emoji_2692 = 0x7f080733;
    public static final int emoji_2693 = 0x7f080734;
    public static final int emoji_2694 = 0x7f080735;
    public static final int emoji_2696 = 0x7f080736;
    public static final int emoji_2697 = 0x7f080737;
    public static final int emoji_2699 = 0x7f080738;
    public static final int emoji_269b = 0x7f080739;
    public static final int emoji_269c = 0x7f08073a;
    public static final int emoji_26a0 = 0x7f08073b;
    public static final int emoji_26a1 = 0x7f08073c;
    public static final int emoji_26aa = 0x7f08073d;
    public static final int emoji_26ab = 0x7f08073e;
    public static final int emoji_26b0 = 0x7f08073f;
    public static final int emoji_26b1 = 0x7f080740;
    public static final int emoji_26bd = 0x7f080741;
    public static final int emoji_26be = 0x7f080742;
    public static final int emoji_26c4 = 0x7f080743;
    public static final int emoji_26c5 = 0x7f080744;
    public static final int emoji_26c8 = 0x7f080745;
    public static final int emoji_26ce = 0x7f080746;
    public static final int emoji_26cf = 0x7f080747;
    public static final int emoji_26d1 = 0x7f080748;
    public static final int emoji_26d3 = 0x7f080749;
    public static final int emoji_26d4 = 0x7f08074a;
    public static final int emoji_26e9 = 0x7f08074b;
    public static final int emoji_26ea = 0x7f08074c;
    public static final int emoji_26f0 = 0x7f08074d;
    public static final int emoji_26f1 = 0x7f08074e;
    public static final int emoji_26f2 = 0x7f08074f;
    public static final int emoji_26f3 = 0x7f080750;
    public static final int emoji_26f4 = 0x7f080751;
    public static final int emoji_26f5 = 0x7f080752;
    public static final int emoji_26f7 = 0x7f080753;
    public static final int emoji_26f8 = 0x7f080754;
    public static final int emoji_26f9 = 0x7f080755;
    public static final int emoji_26f9_1f3fb = 0x7f080756;
    public static final int emoji_26f9_1f3fc = 0x7f080757;
    public static final int emoji_26f9_1f3fd = 0x7f080758;
    public static final int emoji_26f9_1f3fe = 0x7f080759;
    public static final int emoji_26f9_1f3ff = 0x7f08075a;
    public static final int emoji_26fa = 0x7f08075b;
    public static final int emoji_26fd = 0x7f08075c;
    /**
     * Callers refer to these fields by name. Renaming one breaks every compile-time reference to
     * it even though its number stays the same. Changing the number while keeping the name
     * compiles quietly, and callers built earlier keep their old copies of the number until they
     * are rebuilt.
     */
    public static final int emoji_2702 = 0x7f08075d;
    public static final int emoji_2705 = 0x7f08075e;
    public static final int emoji_2708 = 0x7f08075f;
    public static final int emoji_2709 = 0x7f080760;
    public static final int emoji_270a = 0x7f080761;
    public static final int emoji_270a_1f3fb = 0x7f080762;
    public static final int emoji_270a_1f3fc = 0x7f080763;
    public static final int emoji_270a_1f3fd = 0x7f080764;
    public static final int emoji_270a_1f3fe = 0x7f080765;
    public static final int emoji_270a_1f3ff = 0x7f080766;
    public static final int emoji_270b = 0x7f080767;
    public static final int emoji_270b_1f3fb = 0x7f080768;
    public static final int emoji_270b_1f3fc = 0x7f080769;
    public static final int emoji_270b_1f3fd = 0x7f08076a;
    public static final int emoji_270b_1f3fe = 0x7f08076b;
    public static final int emoji_270b_1f3ff = 0x7f08076c;
    public static final int emoji_270c = 0x7f08076d;
    public static final int emoji_270c_1f3fb = 0x7f08076e;
    public static final int emoji_270c_1f3fc = 0x7f08076f;
    public static final int emoji_270c_1f3fd = 0x7f080770;
    public static final int emoji_270c_1f3fe = 0x7f080771;
    public static final int emoji_270c_1f3ff = 0x7f080772;
    public static final int emoji_270d = 0x7f080773;
    public static final int emoji_270d_1f3fb = 0x7f080774;
    public static final int emoji_270d_1f3fc = 0x7f080775;
    public static final int emoji_270d_1f3fd = 0x7f080776;
    public static final int emoji_270d_1f3fe = 0x7f080777;
    public static final int emoji_270d_1f3ff = 0x7f080778;
    public static final int emoji_270f = 0x7f080779;
    public static final int emoji_2712 = 0x7f08077a;
    public static final int emoji_2714 = 0x7f08077b;
    public static final int emoji_2716 = 0x7f08077c;
    public static final int emoji_271d = 0x7f08077d;
    public static final int emoji_2721 = 0x7f08077e;
    public static final int emoji_2728 = 0x7f08077f;
    public static final int emoji_2733 = 0x7f080780;
    public static final int emoji_2734 = 0x7f080781;
    public static final int emoji_2744 = 0x7f080782;
    public static final int emoji_2747 = 0x7f080783;
    public static final int emoji_274c = 0x7f080784;
    public static final int emoji_274e = 0x7f080785;
    public static final int emoji_2753 = 0x7f080786;
    public static final int emoji_2754 = 0x7f080787;
    public static final int emoji_2755 = 0x7f080788;
    public static final int emoji_2757 = 0x7f080789;
    public static final int emoji_2763 = 0x7f08078a;
    /**
     * The suffix of emoji_2764 also appears inside two long emoji_1f468 and emoji_1f469 names.
     * Those take 0x7f080451 and 0x7f08045e, and this one takes 0x7f08078b, so the three values are
     * independent.
     */
    public static final int emoji_2764 = 0x7f08078b;
    public static final int emoji_2795 = 0x7f08078c;
    public static final int emoji_2796 = 0x7f08078d;
    public static final int emoji_2797 = 0x7f08078e;
    public static final int emoji_27a1 = 0x7f08078f;
    public static final int emoji_27b0 = 0x7f080790;
    public static final int emoji_27bf = 0x7f080791;
    public static final int emoji_2934 = 0x7f080792;
    public static final int emoji_2935 = 0x7f080793;
    public static final int emoji_2b05 = 0x7f080794;
    public static final int emoji_2b06 = 0x7f080795;
    public static final int emoji_2b07 = 0x7f080796;
    public static final int emoji_2b1b = 0x7f080797;
    public static final int emoji_2b1c = 0x7f080798;
    public static final int emoji_2b50 = 0x7f080799;
    public static final int emoji_2b55 = 0x7f08079a;
    /**
     * These four names start with '3' and so follow every name starting with '2'. Their values,
     * 0x7f08079b to 0x7f08079e, run without a gap into emoji_871.
     */
    public static final int emoji_3030 = 0x7f08079b;
    public static final int emoji_303d = 0x7f08079c;
    public static final int emoji_3297 = 0x7f08079d;
    public static final int emoji_3299 = 0x7f08079e;
    /**
     * emoji_871 is the last field of the group even though its suffix is shorter than that of
     * emoji_3299 above it. The first suffix character decides the order, and '8' (0x38) is higher
     * than '3' (0x33). Its value 0x7f08079f closes the group. Read as numbers, 871 is smaller than
     * 3299, so ordering by numeric reading would put it in the wrong place.
     */
    public static final int emoji_871 = 0x7f08079f;
    /**
     * ic_back_gray starts the ic_ names at 0x7f0807e9, which is 0x4a (74) above emoji_871, so 73
     * numbers between the two groups are unused. From here to the end the values still rise with
     * the names, but the gaps vary in size. The next field, for example, is 0x7f080807, a jump of
     * 0x1e.
     */
    public static final int ic_back_gray = 0x7f0807e9;
    public static final int ic_clear_all = 0x7f080807;
    /**
     * ic_comment_delete (0x7f08080c) comes before ic_commet_clear (0x7f08080d) because after the
     * shared 'ic_comme' the next characters are 'n' and 't', and n sorts first. The two names look
     * alike, but they are separate fields with their own values.
     */
    public static final int ic_comment_delete = 0x7f08080c;
    public static final int ic_commet_clear = 0x7f08080d;
    /**
     * The expand pair takes 0x7f080833 and 0x7f080834, with _less first because l sorts before m.
     * Seventeen numbers earlier, 0x7f080822 marks where a 0x11 jump from ic_commet_clear would
     * land, which shows the gaps are not a fixed stride.
     */
    public static final int ic_expand_less_black_12dp = 0x7f080833;
    public static final int ic_expand_more_black_12dp = 0x7f080834;
    /**
     * This field has no initializer, so it is a blank final and, unlike every other field here,
     * not a constant variable. Other classes read it from this class at run time instead of having
     * 0x7f080843 copied into their code. Reading it starts class initialization. It cannot be a
     * switch case label, because case labels must be constant expressions. Its value sits between
     * ic_expand_more_black_12dp (0x7f080834) and ic_mark (0x7f08085e), so the ascending order
     * still holds.
     */
    public static final int ic_had_sign;
    /**
     * ic_mark sorts after ic_had_sign because h sorts before m. The step from 0x7f080843 to
     * 0x7f08085e is 0x1b (27), so 26 numbers between them are unused.
     */
    public static final int ic_mark = 0x7f08085e;
    public static final int ic_pen_setting = 0x7f08088e;
    public static final int ic_save_signature = 0x7f0808a9;
    /**
     * ic_select_empty (0x7f0808ae) precedes ic_selected_1 (0x7f0808af). After the shared
     * 'ic_select', the underscore (0x5f) is lower than 'e' (0x65). Character codes, not word
     * boundaries, set the order, so punctuation inside a name can move it ahead of a name that
     * looks like a simple extension.
     */
    public static final int ic_select_empty = 0x7f0808ae;
    public static final int ic_selected_1 = 0x7f0808af;
    /**
     * ic_stamp at 0x7f0808c2 is 0x13 (19) above ic_selected_1, leaving 18 unused numbers between
     * them. It is the last ic_ name.
     */
    public static final int ic_stamp = 0x7f0808c2;
    /**
     * img_checkbox_selector sorts after every ic_ name because at the second character 'c' is
     * lower than 'm'. Its value 0x7f08091c is 0x5a (90) above ic_stamp. ios_thumb (0x7f08091f)
     * follows because m sorts before o, and ksw_md_thumb (0x7f080923) after that because i sorts
     * before k.
     */
    public static final int img_checkbox_selector = 0x7f08091c;
    public static final int ios_thumb = 0x7f08091f;
    public static final int ksw_md_thumb = 0x7f080923;
    /**
     * The first eight notification_ names take 0x7f080973 through 0x7f08097a without a gap.
     * notification_bg precedes notification_bg_low as its prefix. The _low forms come before the
     * _normal forms because l sorts before n. icon_background follows them all because b sorts
     * before i.
     */
    public static final int notification_action_background = 0x7f080973;
    public static final int notification_bg = 0x7f080974;
    public static final int notification_bg_low = 0x7f080975;
    public static final int notification_bg_low_normal = 0x7f080976;
    public static final int notification_bg_low_pressed = 0x7f080977;
    public static final int notification_bg_normal = 0x7f080978;
    public static final int notification_bg_normal_pressed = 0x7f080979;
    public static final int notification_icon_background = 0x7f08097a;
    /**
     * notification_template_icon_bg at 0x7f08097c leaves 0x7f08097b unused, the first hole among
     * the notification_ names. template comes before tile because after the shared
     * 'notification_t' the letter e sorts before i.
     */
    public static final int notification_template_icon_bg = 0x7f08097c;
    public static final int notification_template_icon_low_bg = 0x7f08097d;
    public static final int notification_tile_bg = 0x7f08097e;
    /**
     * notify_panel_notification_icon_bg (0x7f080981) follows every notification_ name. 'notifi'
     * and 'notify' differ at the sixth character, where 'i' (0x69) is lower than 'y' (0x79). The
     * two numbers 0x7f08097f and 0x7f080980 before it are unused.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f080981;
    /**
     * pattern_btn_touched (0x7f080986) precedes pattern_button_untouched (0x7f080987). 'btn' and
     * 'button' differ at their second letter, where n sorts before u. Four numbers, 0x7f080982 to
     * 0x7f080985, are unused before this pair.
     */
    public static final int pattern_btn_touched = 0x7f080986;
    public static final int pattern_button_untouched = 0x7f080987;
    /**
     * The three circle entries take 0x7f080988 to 0x7f08098a in alphabetical order of their last
     * word, blue, green and white, since b sorts before g and g before w.
     */
    public static final int pattern_circle_blue = 0x7f080988;
    public static final int pattern_circle_green = 0x7f080989;
    public static final int pattern_circle_white = 0x7f08098a;
    /**
     * The pen_seek_bar entries run from 0x7f08098d to 0x7f080990. layer_list, selector and thumb
     * follow l, s, t order, and the two thumb entries are ordered pressed then unpress because p
     * sorts before u. The numbers 0x7f08098b and 0x7f08098c before them are unused.
     */
    public static final int pen_seek_bar_layer_list = 0x7f08098d;
    public static final int pen_seek_bar_selector = 0x7f08098e;
    public static final int pen_seek_bar_thumb_pressed = 0x7f08098f;
    public static final int pen_seek_bar_thumb_unpress = 0x7f080990;
    /**
     * radius_bg_dialog_ios at 0x7f0809cf is 0x3f (63) above the last pen_seek_bar value, so 62
     * numbers between them are unused.
     */
    public static final int radius_bg_dialog_ios = 0x7f0809cf;
    /**
     * The three switch_btn entries take 0x7f080a3d to 0x7f080a3f, ordered back_drawable, off,
     * thumb_selector because b sorts before o and o before t. The jump from radius_bg_dialog_ios
     * is 0x6e (110), leaving 109 numbers unused.
     */
    public static final int switch_btn_back_drawable = 0x7f080a3d;
    public static final int switch_btn_off = 0x7f080a3e;
    public static final int switch_btn_thumb_selector = 0x7f080a3f;
    /**
     * The tooltip pair, 0x7f080a56 and 0x7f080a57, holds the highest values in the class, 22
     * numbers above the switch entries. Measured from 0x7f080006, the span is 0xa51 plus one, or
     * 2642 numbers. The class declares 1757 fields, so 885 numbers inside that span belong to no
     * field here.
     */
    public static final int tooltip_frame_dark = 0x7f080a56;
    public static final int tooltip_frame_light = 0x7f080a57;

    static {
        // This is the single required assignment for the blank final ic_had_sign. The language
        // demands that it be assigned exactly once before the static initializer finishes, so
        // removing this line or adding a second assignment is a compile error. Moving the literal
        // into the declaration would turn the field into a constant variable, and callers compiled
        // after that would embed the number the same way they do for every other field.
        ic_had_sign = 0x7f080843;
    }
}
