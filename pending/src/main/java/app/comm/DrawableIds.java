/*
 * Gives code in app.comm one class through which drawable resource ids can be reached as named int
 * constants, each copied from the field of the same name in R.drawable. Callers read fields such
 * as DrawableIds.emoji_1f600 where they would otherwise read R.drawable.emoji_1f600, and get the
 * same int. The class has no methods and no mutable state. Its only order of work is Java class
 * initialization: each field takes its value from R.drawable the first time DrawableIds is used,
 * unless the compiler has already folded those values into constants.
 */
package app.comm;

/**
 * Only static final fields and no declared constructor, so the compiler adds an implicit public
 * no-argument constructor. Because the class is final and holds nothing per instance, an instance
 * would carry no data and nothing can subclass it. The unqualified R has no import, so by Java
 * name lookup it is the class R in this same package, app.comm. If the R.drawable fields are
 * constant expressions, each field here becomes a constant variable that callers inline at compile
 * time, and it can serve as a switch case label. If they are not, the values are copied once
 * during class initialization, and they cannot be used as case labels.
 */
public final class DrawableIds {



    /**
     * Each field is written as name = R.drawable.name, with the same identifier on both sides, so
     * a reader can find the matching resource from the field name alone. Renaming or deleting a
     * drawable resource changes or removes its R.drawable field. The line that mirrors it here
     * then fails to compile until both identifiers are updated together. The abc_ group begins
     * here, and the fields run in plain-text order of their names.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = R.drawable.abc_ab_share_pack_mtrl_alpha;

    public static final int abc_action_bar_item_background_material = R.drawable.abc_action_bar_item_background_material;

    public static final int abc_btn_borderless_material = R.drawable.abc_btn_borderless_material;

    public static final int abc_btn_check_material = R.drawable.abc_btn_check_material;

    public static final int abc_btn_check_to_on_mtrl_000 = R.drawable.abc_btn_check_to_on_mtrl_000;

    public static final int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;

    public static final int abc_btn_colored_material = R.drawable.abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape = R.drawable.abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material = R.drawable.abc_btn_radio_material;

    public static final int abc_btn_radio_to_on_mtrl_000 = R.drawable.abc_btn_radio_to_on_mtrl_000;

    public static final int abc_btn_radio_to_on_mtrl_015 = R.drawable.abc_btn_radio_to_on_mtrl_015;

    public static final int abc_btn_switch_to_on_mtrl_00001 = R.drawable.abc_btn_switch_to_on_mtrl_00001;

    public static final int abc_btn_switch_to_on_mtrl_00012 = R.drawable.abc_btn_switch_to_on_mtrl_00012;

    /**
     * Three cab_background entries follow one another. Each has its own resource and id, so a
     * caller that needs a particular one must name it exactly, because nearby names here are not
     * aliases of one another.
     */
    public static final int abc_cab_background_internal_bg = R.drawable.abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material = R.drawable.abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha = R.drawable.abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = R.drawable.abc_control_background_material;

    public static final int abc_dialog_material_background = R.drawable.abc_dialog_material_background;

    public static final int abc_edit_text_material = R.drawable.abc_edit_text_material;

    public static final int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;

    public static final int abc_ic_arrow_drop_right_black_24dp = R.drawable.abc_ic_arrow_drop_right_black_24dp;

    public static final int abc_ic_clear_material = R.drawable.abc_ic_clear_material;

    public static final int abc_ic_commit_search_api_mtrl_alpha = R.drawable.abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = R.drawable.abc_ic_go_search_api_material;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = R.drawable.abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha = R.drawable.abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material = R.drawable.abc_ic_menu_overflow_material;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = R.drawable.abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha = R.drawable.abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha = R.drawable.abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material = R.drawable.abc_ic_search_api_material;

    public static final int abc_ic_star_black_16dp = R.drawable.abc_ic_star_black_16dp;

    public static final int abc_ic_star_black_36dp = R.drawable.abc_ic_star_black_36dp;

    public static final int abc_ic_star_black_48dp = R.drawable.abc_ic_star_black_48dp;

    public static final int abc_ic_star_half_black_16dp = R.drawable.abc_ic_star_half_black_16dp;

    public static final int abc_ic_star_half_black_36dp = R.drawable.abc_ic_star_half_black_36dp;

    public static final int abc_ic_star_half_black_48dp = R.drawable.abc_ic_star_half_black_48dp;

    public static final int abc_ic_voice_search_api_material = R.drawable.abc_ic_voice_search_api_material;

    /**
     * Names that differ only in a trailing _dark or _light, as in this pair, are separate
     * resources with separate ids. Swapping one for the other compiles without complaint, so the
     * choice has to be checked by eye.
     */
    public static final int abc_item_background_holo_dark = R.drawable.abc_item_background_holo_dark;

    public static final int abc_item_background_holo_light = R.drawable.abc_item_background_holo_light;

    public static final int abc_list_divider_material = R.drawable.abc_list_divider_material;

    public static final int abc_list_divider_mtrl_alpha = R.drawable.abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = R.drawable.abc_list_focused_holo;

    public static final int abc_list_longpressed_holo = R.drawable.abc_list_longpressed_holo;

    public static final int abc_list_pressed_holo_dark = R.drawable.abc_list_pressed_holo_dark;

    public static final int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;

    public static final int abc_list_selector_background_transition_holo_dark = R.drawable.abc_list_selector_background_transition_holo_dark;

    public static final int abc_list_selector_background_transition_holo_light = R.drawable.abc_list_selector_background_transition_holo_light;

    public static final int abc_list_selector_disabled_holo_dark = R.drawable.abc_list_selector_disabled_holo_dark;

    public static final int abc_list_selector_disabled_holo_light = R.drawable.abc_list_selector_disabled_holo_light;

    public static final int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;

    public static final int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;

    public static final int abc_menu_hardkey_panel_mtrl_mult = R.drawable.abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material = R.drawable.abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material = R.drawable.abc_ratingbar_material;

    public static final int abc_ratingbar_small_material = R.drawable.abc_ratingbar_small_material;

    public static final int abc_scrubber_control_off_mtrl_alpha = R.drawable.abc_scrubber_control_off_mtrl_alpha;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = R.drawable.abc_scrubber_control_to_pressed_mtrl_000;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = R.drawable.abc_scrubber_control_to_pressed_mtrl_005;

    public static final int abc_scrubber_primary_mtrl_alpha = R.drawable.abc_scrubber_primary_mtrl_alpha;

    public static final int abc_scrubber_track_mtrl_alpha = R.drawable.abc_scrubber_track_mtrl_alpha;

    public static final int abc_seekbar_thumb_material = R.drawable.abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material = R.drawable.abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material = R.drawable.abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha = R.drawable.abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material = R.drawable.abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material = R.drawable.abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha = R.drawable.abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material = R.drawable.abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha = R.drawable.abc_tab_indicator_mtrl_alpha;

    public static final int abc_text_cursor_material = R.drawable.abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark = R.drawable.abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light = R.drawable.abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark = R.drawable.abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_text_select_handle_middle_mtrl_light = R.drawable.abc_text_select_handle_middle_mtrl_light;

    public static final int abc_text_select_handle_right_mtrl_dark = R.drawable.abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light = R.drawable.abc_text_select_handle_right_mtrl_light;

    public static final int abc_textfield_activated_mtrl_alpha = R.drawable.abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha = R.drawable.abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha = R.drawable.abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha = R.drawable.abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material = R.drawable.abc_textfield_search_material;

    /**
     * The last abc_ entry. After it the list moves on to names with other prefixes, still in text
     * order.
     */
    public static final int abc_vector_test = R.drawable.abc_vector_test;

    /**
     * Three ak_dialog resources start here. The values are still plain ints from R.drawable with
     * no extra meaning attached, so nothing in this class ties the pressed entry, the unpressed
     * entry and the selector entry together.
     */
    public static final int ak_dialog_black_btn_bg_pressed = R.drawable.ak_dialog_black_btn_bg_pressed;

    public static final int ak_dialog_black_btn_bg_unpress = R.drawable.ak_dialog_black_btn_bg_unpress;

    public static final int ak_dialog_btn_bg_selector = R.drawable.ak_dialog_btn_bg_selector;

    /**
     * The btn_bottom_radius_bg group has a base name plus _normal and _pressed variants. Each of
     * the three is mirrored on its own, so removing one resource breaks only its own line here.
     */
    public static final int btn_bottom_radius_bg = R.drawable.btn_bottom_radius_bg;

    public static final int btn_bottom_radius_bg_normal = R.drawable.btn_bottom_radius_bg_normal;

    public static final int btn_bottom_radius_bg_pressed = R.drawable.btn_bottom_radius_bg_pressed;

    /**
     * A single comm_ entry sits between the btn_ and emoji_ groups. It is placed by text order,
     * not by any grouping of use.
     */
    public static final int comm_radius_bg_black = R.drawable.comm_radius_bg_black;

    /**
     * The emoji_ group starts here and makes up most of the class. Its names are sorted as text,
     * not as numbers, so a shorter name can sort after a longer one. The list still grows only by
     * adding one field per resource, in the same name = R.drawable.name form.
     */
    public static final int emoji_0023 = R.drawable.emoji_0023;

    /**
     * This name has two segments after emoji_, while its neighbours have one. Text order still
     * sets its place: it comes after emoji_0023 and before emoji_0030, because the character
     * comparison decides at the fourth character.
     */
    public static final int emoji_002a_20e3 = R.drawable.emoji_002a_20e3;

    public static final int emoji_0030 = R.drawable.emoji_0030;

    public static final int emoji_0031 = R.drawable.emoji_0031;

    public static final int emoji_0032 = R.drawable.emoji_0032;

    public static final int emoji_0033 = R.drawable.emoji_0033;

    public static final int emoji_0034 = R.drawable.emoji_0034;

    public static final int emoji_0035 = R.drawable.emoji_0035;

    public static final int emoji_0036 = R.drawable.emoji_0036;

    public static final int emoji_0037 = R.drawable.emoji_0037;

    public static final int emoji_0038 = R.drawable.emoji_0038;

    public static final int emoji_0039 = R.drawable.emoji_0039;

    /**
     * Segments can contain letters, and text order counts digits before lowercase letters. For
     * that reason this entry follows emoji_0039.
     */
    public static final int emoji_00a9 = R.drawable.emoji_00a9;

    public static final int emoji_00ae = R.drawable.emoji_00ae;

    /**
     * This is the first entry whose single segment begins with 1. It comes before emoji_1f004 only
     * because the second character compared is 6 against f.
     */
    public static final int emoji_1655 = R.drawable.emoji_1655;

    public static final int emoji_1f004 = R.drawable.emoji_1f004;

    public static final int emoji_1f0cf = R.drawable.emoji_1f0cf;

    public static final int emoji_1f170 = R.drawable.emoji_1f170;

    public static final int emoji_1f171 = R.drawable.emoji_1f171;

    public static final int emoji_1f17e = R.drawable.emoji_1f17e;

    public static final int emoji_1f17f = R.drawable.emoji_1f17f;

    public static final int emoji_1f18e = R.drawable.emoji_1f18e;

    public static final int emoji_1f191 = R.drawable.emoji_1f191;

    public static final int emoji_1f192 = R.drawable.emoji_1f192;

    public static final int emoji_1f193 = R.drawable.emoji_1f193;

    public static final int emoji_1f194 = R.drawable.emoji_1f194;

    public static final int emoji_1f195 = R.drawable.emoji_1f195;

    public static final int emoji_1f196 = R.drawable.emoji_1f196;

    public static final int emoji_1f197 = R.drawable.emoji_1f197;

    public static final int emoji_1f198 = R.drawable.emoji_1f198;

    public static final int emoji_1f199 = R.drawable.emoji_1f199;

    public static final int emoji_1f19a = R.drawable.emoji_1f19a;

    /**
     * A long run of two-segment names begins here. They keep the same one-to-one pairing with
     * R.drawable as the single-segment ones. Nothing in this class groups them apart, so a caller
     * must hold the exact name of each one it needs.
     */
    public static final int emoji_1f1e6_1f1e8 = R.drawable.emoji_1f1e6_1f1e8;

    public static final int emoji_1f1e6_1f1e9 = R.drawable.emoji_1f1e6_1f1e9;

    public static final int emoji_1f1e6_1f1ea = R.drawable.emoji_1f1e6_1f1ea;

    public static final int emoji_1f1e6_1f1eb = R.drawable.emoji_1f1e6_1f1eb;

    public static final int emoji_1f1e6_1f1ec = R.drawable.emoji_1f1e6_1f1ec;

    public static final int emoji_1f1e6_1f1ee = R.drawable.emoji_1f1e6_1f1ee;

    public static final int emoji_1f1e6_1f1f1 = R.drawable.emoji_1f1e6_1f1f1;

    public static final int emoji_1f1e6_1f1f2 = R.drawable.emoji_1f1e6_1f1f2;

    public static final int emoji_1f1e6_1f1f4 = R.drawable.emoji_1f1e6_1f1f4;

    public static final int emoji_1f1e6_1f1f6 = R.drawable.emoji_1f1e6_1f1f6;

    public static final int emoji_1f1e6_1f1f7 = R.drawable.emoji_1f1e6_1f1f7;

    public static final int emoji_1f1e6_1f1f8 = R.drawable.emoji_1f1e6_1f1f8;

    public static final int emoji_1f1e6_1f1f9 = R.drawable.emoji_1f1e6_1f1f9;

    public static final int emoji_1f1e6_1f1fa = R.drawable.emoji_1f1e6_1f1fa;

    public static final int emoji_1f1e6_1f1fc = R.drawable.emoji_1f1e6_1f1fc;

    public static final int emoji_1f1e6_1f1fd = R.drawable.emoji_1f1e6_1f1fd;

    public static final int emoji_1f1e6_1f1ff = R.drawable.emoji_1f1e6_1f1ff;

    public static final int emoji_1f1e7_1f1e6 = R.drawable.emoji_1f1e7_1f1e6;

    public static final int emoji_1f1e7_1f1e7 = R.drawable.emoji_1f1e7_1f1e7;

    public static final int emoji_1f1e7_1f1e9 = R.drawable.emoji_1f1e7_1f1e9;

    public static final int emoji_1f1e7_1f1ea = R.drawable.emoji_1f1e7_1f1ea;

    public static final int emoji_1f1e7_1f1eb = R.drawable.emoji_1f1e7_1f1eb;

    public static final int emoji_1f1e7_1f1ec = R.drawable.emoji_1f1e7_1f1ec;

    public static final int emoji_1f1e7_1f1ed = R.drawable.emoji_1f1e7_1f1ed;

    public static final int emoji_1f1e7_1f1ee = R.drawable.emoji_1f1e7_1f1ee;

    public static final int emoji_1f1e7_1f1ef = R.drawable.emoji_1f1e7_1f1ef;

    public static final int emoji_1f1e7_1f1f1 = R.drawable.emoji_1f1e7_1f1f1;

    public static final int emoji_1f1e7_1f1f2 = R.drawable.emoji_1f1e7_1f1f2;

    public static final int emoji_1f1e7_1f1f3 = R.drawable.emoji_1f1e7_1f1f3;

    public static final int emoji_1f1e7_1f1f4 = R.drawable.emoji_1f1e7_1f1f4;

    public static final int emoji_1f1e7_1f1f6 = R.drawable.emoji_1f1e7_1f1f6;

    public static final int emoji_1f1e7_1f1f7 = R.drawable.emoji_1f1e7_1f1f7;

    public static final int emoji_1f1e7_1f1f8 = R.drawable.emoji_1f1e7_1f1f8;

    public static final int emoji_1f1e7_1f1f9 = R.drawable.emoji_1f1e7_1f1f9;

    public static final int emoji_1f1e7_1f1fb = R.drawable.emoji_1f1e7_1f1fb;

    public static final int emoji_1f1e7_1f1fc = R.drawable.emoji_1f1e7_1f1fc;

    public static final int emoji_1f1e7_1f1fe = R.drawable.emoji_1f1e7_1f1fe;

    public static final int emoji_1f1e7_1f1ff = R.drawable.emoji_1f1e7_1f1ff;

    public static final int emoji_1f1e8_1f1e6 = R.drawable.emoji_1f1e8_1f1e6;

    public static final int emoji_1f1e8_1f1e8 = R.drawable.emoji_1f1e8_1f1e8;

    public static final int emoji_1f1e8_1f1e9 = R.drawable.emoji_1f1e8_1f1e9;

    public static final int emoji_1f1e8_1f1eb = R.drawable.emoji_1f1e8_1f1eb;

    public static final int emoji_1f1e8_1f1ec = R.drawable.emoji_1f1e8_1f1ec;

    public static final int emoji_1f1e8_1f1ed = R.drawable.emoji_1f1e8_1f1ed;

    public static final int emoji_1f1e8_1f1ee = R.drawable.emoji_1f1e8_1f1ee;

    public static final int emoji_1f1e8_1f1f0 = R.drawable.emoji_1f1e8_1f1f0;

    public static final int emoji_1f1e8_1f1f1 = R.drawable.emoji_1f1e8_1f1f1;

    public static final int emoji_1f1e8_1f1f2 = R.drawable.emoji_1f1e8_1f1f2;

    public static final int emoji_1f1e8_1f1f3 = R.drawable.emoji_1f1e8_1f1f3;

    public static final int emoji_1f1e8_1f1f4 = R.drawable.emoji_1f1e8_1f1f4;

    public static final int emoji_1f1e8_1f1f5 = R.drawable.emoji_1f1e8_1f1f5;

    public static final int emoji_1f1e8_1f1f7 = R.drawable.emoji_1f1e8_1f1f7;

    public static final int emoji_1f1e8_1f1fa = R.drawable.emoji_1f1e8_1f1fa;

    public static final int emoji_1f1e8_1f1fb = R.drawable.emoji_1f1e8_1f1fb;

    public static final int emoji_1f1e8_1f1fc = R.drawable.emoji_1f1e8_1f1fc;

    public static final int emoji_1f1e8_1f1fd = R.drawable.emoji_1f1e8_1f1fd;

    public static final int emoji_1f1e8_1f1fe = R.drawable.emoji_1f1e8_1f1fe;

    public static final int emoji_1f1e8_1f1ff = R.drawable.emoji_1f1e8_1f1ff;

    public static final int emoji_1f1e9_1f1ea = R.drawable.emoji_1f1e9_1f1ea;

    public static final int emoji_1f1e9_1f1ec = R.drawable.emoji_1f1e9_1f1ec;

    public static final int emoji_1f1e9_1f1ef = R.drawable.emoji_1f1e9_1f1ef;

    public static final int emoji_1f1e9_1f1f0 = R.drawable.emoji_1f1e9_1f1f0;

    public static final int emoji_1f1e9_1f1f2 = R.drawable.emoji_1f1e9_1f1f2;

    public static final int emoji_1f1e9_1f1f4 = R.drawable.emoji_1f1e9_1f1f4;

    public static final int emoji_1f1e9_1f1ff = R.drawable.emoji_1f1e9_1f1ff;

    public static final int emoji_1f1ea_1f1e6 = R.drawable.emoji_1f1ea_1f1e6;

    public static final int emoji_1f1ea_1f1e8 = R.drawable.emoji_1f1ea_1f1e8;

    public static final int emoji_1f1ea_1f1ea = R.drawable.emoji_1f1ea_1f1ea;

    public static final int emoji_1f1ea_1f1ec = R.drawable.emoji_1f1ea_1f1ec;

    public static final int emoji_1f1ea_1f1ed = R.drawable.emoji_1f1ea_1f1ed;

    public static final int emoji_1f1ea_1f1f7 = R.drawable.emoji_1f1ea_1f1f7;

    public static final int emoji_1f1ea_1f1f8 = R.drawable.emoji_1f1ea_1f1f8;

    public static final int emoji_1f1ea_1f1f9 = R.drawable.emoji_1f1ea_1f1f9;

    public static final int emoji_1f1ea_1f1fa = R.drawable.emoji_1f1ea_1f1fa;

    public static final int emoji_1f1eb_1f1ee = R.drawable.emoji_1f1eb_1f1ee;

    public static final int emoji_1f1eb_1f1ef = R.drawable.emoji_1f1eb_1f1ef;

    public static final int emoji_1f1eb_1f1f0 = R.drawable.emoji_1f1eb_1f1f0;

    public static final int emoji_1f1eb_1f1f2 = R.drawable.emoji_1f1eb_1f1f2;

    public static final int emoji_1f1eb_1f1f4 = R.drawable.emoji_1f1eb_1f1f4;

    public static final int emoji_1f1eb_1f1f7 = R.drawable.emoji_1f1eb_1f1f7;

    public static final int emoji_1f1ec_1f1e6 = R.drawable.emoji_1f1ec_1f1e6;

    public static final int emoji_1f1ec_1f1e7 = R.drawable.emoji_1f1ec_1f1e7;

    public static final int emoji_1f1ec_1f1e9 = R.drawable.emoji_1f1ec_1f1e9;

    public static final int emoji_1f1ec_1f1ea = R.drawable.emoji_1f1ec_1f1ea;

    public static final int emoji_1f1ec_1f1eb = R.drawable.emoji_1f1ec_1f1eb;

    public static final int emoji_1f1ec_1f1ec = R.drawable.emoji_1f1ec_1f1ec;

    public static final int emoji_1f1ec_1f1ed = R.drawable.emoji_1f1ec_1f1ed;

    public static final int emoji_1f1ec_1f1ee = R.drawable.emoji_1f1ec_1f1ee;

    public static final int emoji_1f1ec_1f1f1 = R.drawable.emoji_1f1ec_1f1f1;

    public static final int emoji_1f1ec_1f1f2 = R.drawable.emoji_1f1ec_1f1f2;

    public static final int emoji_1f1ec_1f1f3 = R.drawable.emoji_1f1ec_1f1f3;

    public static final int emoji_1f1ec_1f1f5 = R.drawable.emoji_1f1ec_1f1f5;

    public static final int emoji_1f1ec_1f1f6 = R.drawable.emoji_1f1ec_1f1f6;

    public static final int emoji_1f1ec_1f1f7 = R.drawable.emoji_1f1ec_1f1f7;

    public static final int emoji_1f1ec_1f1f8 = R.drawable.emoji_1f1ec_1f1f8;

    public static final int emoji_1f1ec_1f1f9 = R.drawable.emoji_1f1ec_1f1f9;

    public static final int emoji_1f1ec_1f1fa = R.drawable.emoji_1f1ec_1f1fa;

    public static final int emoji_1f1ec_1f1fc = R.drawable.emoji_1f1ec_1f1fc;

    public static final int emoji_1f1ec_1f1fe = R.drawable.emoji_1f1ec_1f1fe;

    public static final int emoji_1f1ed_1f1f0 = R.drawable.emoji_1f1ed_1f1f0;

    public static final int emoji_1f1ed_1f1f2 = R.drawable.emoji_1f1ed_1f1f2;

    public static final int emoji_1f1ed_1f1f3 = R.drawable.emoji_1f1ed_1f1f3;

    public static final int emoji_1f1ed_1f1f7 = R.drawable.emoji_1f1ed_1f1f7;

    public static final int emoji_1f1ed_1f1f9 = R.drawable.emoji_1f1ed_1f1f9;

    public static final int emoji_1f1ed_1f1fa = R.drawable.emoji_1f1ed_1f1fa;

    public static final int emoji_1f1ee_1f1e8 = R.drawable.emoji_1f1ee_1f1e8;

    public static final int emoji_1f1ee_1f1e9 = R.drawable.emoji_1f1ee_1f1e9;

    public static final int emoji_1f1ee_1f1ea = R.drawable.emoji_1f1ee_1f1ea;

    public static final int emoji_1f1ee_1f1f1 = R.drawable.emoji_1f1ee_1f1f1;

    public static final int emoji_1f1ee_1f1f2 = R.drawable.emoji_1f1ee_1f1f2;

    public static final int emoji_1f1ee_1f1f3 = R.drawable.emoji_1f1ee_1f1f3;

    public static final int emoji_1f1ee_1f1f4 = R.drawable.emoji_1f1ee_1f1f4;

    public static final int emoji_1f1ee_1f1f6 = R.drawable.emoji_1f1ee_1f1f6;

    public static final int emoji_1f1ee_1f1f7 = R.drawable.emoji_1f1ee_1f1f7;

    public static final int emoji_1f1ee_1f1f8 = R.drawable.emoji_1f1ee_1f1f8;

    public static final int emoji_1f1ee_1f1f9 = R.drawable.emoji_1f1ee_1f1f9;

    public static final int emoji_1f1ef_1f1ea = R.drawable.emoji_1f1ef_1f1ea;

    public static final int emoji_1f1ef_1f1f2 = R.drawable.emoji_1f1ef_1f1f2;

    public static final int emoji_1f1ef_1f1f4 = R.drawable.emoji_1f1ef_1f1f4;

    public static final int emoji_1f1ef_1f1f5 = R.drawable.emoji_1f1ef_1f1f5;

    public static final int emoji_1f1f0_1f1ea = R.drawable.emoji_1f1f0_1f1ea;

    public static final int emoji_1f1f0_1f1ec = R.drawable.emoji_1f1f0_1f1ec;

    public static final int emoji_1f1f0_1f1ed = R.drawable.emoji_1f1f0_1f1ed;

    public static final int emoji_1f1f0_1f1ee = R.drawable.emoji_1f1f0_1f1ee;

    public static final int emoji_1f1f0_1f1f2 = R.drawable.emoji_1f1f0_1f1f2;

    public static final int emoji_1f1f0_1f1f3 = R.drawable.emoji_1f1f0_1f1f3;

    public static final int emoji_1f1f0_1f1f5 = R.drawable.emoji_1f1f0_1f1f5;

    public static final int emoji_1f1f0_1f1f7 = R.drawable.emoji_1f1f0_1f1f7;

    public static final int emoji_1f1f0_1f1fc = R.drawable.emoji_1f1f0_1f1fc;

    public static final int emoji_1f1f0_1f1fe = R.drawable.emoji_1f1f0_1f1fe;

    public static final int emoji_1f1f0_1f1ff = R.drawable.emoji_1f1f0_1f1ff;

    public static final int emoji_1f1f1_1f1e6 = R.drawable.emoji_1f1f1_1f1e6;

    public static final int emoji_1f1f1_1f1e7 = R.drawable.emoji_1f1f1_1f1e7;

    public static final int emoji_1f1f1_1f1e8 = R.drawable.emoji_1f1f1_1f1e8;

    public static final int emoji_1f1f1_1f1ee = R.drawable.emoji_1f1f1_1f1ee;

    public static final int emoji_1f1f1_1f1f0 = R.drawable.emoji_1f1f1_1f1f0;

    public static final int emoji_1f1f1_1f1f7 = R.drawable.emoji_1f1f1_1f1f7;

    public static final int emoji_1f1f1_1f1f8 = R.drawable.emoji_1f1f1_1f1f8;

    public static final int emoji_1f1f1_1f1f9 = R.drawable.emoji_1f1f1_1f1f9;

    public static final int emoji_1f1f1_1f1fa = R.drawable.emoji_1f1f1_1f1fa;

    public static final int emoji_1f1f1_1f1fb = R.drawable.emoji_1f1f1_1f1fb;

    public static final int emoji_1f1f1_1f1fe = R.drawable.emoji_1f1f1_1f1fe;

    public static final int emoji_1f1f2_1f1e6 = R.drawable.emoji_1f1f2_1f1e6;

    public static final int emoji_1f1f2_1f1e8 = R.drawable.emoji_1f1f2_1f1e8;

    public static final int emoji_1f1f2_1f1e9 = R.drawable.emoji_1f1f2_1f1e9;

    public static final int emoji_1f1f2_1f1ea = R.drawable.emoji_1f1f2_1f1ea;

    public static final int emoji_1f1f2_1f1eb = R.drawable.emoji_1f1f2_1f1eb;

    public static final int emoji_1f1f2_1f1ec = R.drawable.emoji_1f1f2_1f1ec;

    public static final int emoji_1f1f2_1f1ed = R.drawable.emoji_1f1f2_1f1ed;

    public static final int emoji_1f1f2_1f1f0 = R.drawable.emoji_1f1f2_1f1f0;

    public static final int emoji_1f1f2_1f1f1 = R.drawable.emoji_1f1f2_1f1f1;

    public static final int emoji_1f1f2_1f1f2 = R.drawable.emoji_1f1f2_1f1f2;

    public static final int emoji_1f1f2_1f1f3 = R.drawable.emoji_1f1f2_1f1f3;

    public static final int emoji_1f1f2_1f1f4 = R.drawable.emoji_1f1f2_1f1f4;

    public static final int emoji_1f1f2_1f1f5 = R.drawable.emoji_1f1f2_1f1f5;

    public static final int emoji_1f1f2_1f1f6 = R.drawable.emoji_1f1f2_1f1f6;

    public static final int emoji_1f1f2_1f1f7 = R.drawable.emoji_1f1f2_1f1f7;

    public static final int emoji_1f1f2_1f1f8 = R.drawable.emoji_1f1f2_1f1f8;

    public static final int emoji_1f1f2_1f1f9 = R.drawable.emoji_1f1f2_1f1f9;

    public static final int emoji_1f1f2_1f1fa = R.drawable.emoji_1f1f2_1f1fa;

    public static final int emoji_1f1f2_1f1fb = R.drawable.emoji_1f1f2_1f1fb;

    public static final int emoji_1f1f2_1f1fc = R.drawable.emoji_1f1f2_1f1fc;

    public static final int emoji_1f1f2_1f1fd = R.drawable.emoji_1f1f2_1f1fd;

    public static final int emoji_1f1f2_1f1fe = R.drawable.emoji_1f1f2_1f1fe;

    public static final int emoji_1f1f2_1f1ff = R.drawable.emoji_1f1f2_1f1ff;

    public static final int emoji_1f1f3_1f1e6 = R.drawable.emoji_1f1f3_1f1e6;

    public static final int emoji_1f1f3_1f1e8 = R.drawable.emoji_1f1f3_1f1e8;

    public static final int emoji_1f1f3_1f1ea = R.drawable.emoji_1f1f3_1f1ea;

    public static final int emoji_1f1f3_1f1eb = R.drawable.emoji_1f1f3_1f1eb;

    public static final int emoji_1f1f3_1f1ec = R.drawable.emoji_1f1f3_1f1ec;

    public static final int emoji_1f1f3_1f1ee = R.drawable.emoji_1f1f3_1f1ee;

    public static final int emoji_1f1f3_1f1f1 = R.drawable.emoji_1f1f3_1f1f1;

    public static final int emoji_1f1f3_1f1f4 = R.drawable.emoji_1f1f3_1f1f4;

    public static final int emoji_1f1f3_1f1f5 = R.drawable.emoji_1f1f3_1f1f5;

    public static final int emoji_1f1f3_1f1f7 = R.drawable.emoji_1f1f3_1f1f7;

    public static final int emoji_1f1f3_1f1fa = R.drawable.emoji_1f1f3_1f1fa;

    public static final int emoji_1f1f3_1f1ff = R.drawable.emoji_1f1f3_1f1ff;

    public static final int emoji_1f1f4_1f1f2 = R.drawable.emoji_1f1f4_1f1f2;

    public static final int emoji_1f1f5_1f1e6 = R.drawable.emoji_1f1f5_1f1e6;

    public static final int emoji_1f1f5_1f1ea = R.drawable.emoji_1f1f5_1f1ea;

    public static final int emoji_1f1f5_1f1eb = R.drawable.emoji_1f1f5_1f1eb;

    public static final int emoji_1f1f5_1f1ec = R.drawable.emoji_1f1f5_1f1ec;

    public static final int emoji_1f1f5_1f1ed = R.drawable.emoji_1f1f5_1f1ed;

    public static final int emoji_1f1f5_1f1f0 = R.drawable.emoji_1f1f5_1f1f0;

    public static final int emoji_1f1f5_1f1f1 = R.drawable.emoji_1f1f5_1f1f1;

    public static final int emoji_1f1f5_1f1f2 = R.drawable.emoji_1f1f5_1f1f2;

    public static final int emoji_1f1f5_1f1f3 = R.drawable.emoji_1f1f5_1f1f3;

    public static final int emoji_1f1f5_1f1f7 = R.drawable.emoji_1f1f5_1f1f7;

    public static final int emoji_1f1f5_1f1f8 = R.drawable.emoji_1f1f5_1f1f8;

    public static final int emoji_1f1f5_1f1f9 = R.drawable.emoji_1f1f5_1f1f9;

    public static final int emoji_1f1f5_1f1fc = R.drawable.emoji_1f1f5_1f1fc;

    public static final int emoji_1f1f5_1f1fe = R.drawable.emoji_1f1f5_1f1fe;

    public static final int emoji_1f1f6_1f1e6 = R.drawable.emoji_1f1f6_1f1e6;

    public static final int emoji_1f1f7_1f1ea = R.drawable.emoji_1f1f7_1f1ea;

    public static final int emoji_1f1f7_1f1f4 = R.drawable.emoji_1f1f7_1f1f4;

    public static final int emoji_1f1f7_1f1f8 = R.drawable.emoji_1f1f7_1f1f8;

    public static final int emoji_1f1f7_1f1fa = R.drawable.emoji_1f1f7_1f1fa;

    public static final int emoji_1f1f7_1f1fc = R.drawable.emoji_1f1f7_1f1fc;

    public static final int emoji_1f1f8_1f1e6 = R.drawable.emoji_1f1f8_1f1e6;

    public static final int emoji_1f1f8_1f1e7 = R.drawable.emoji_1f1f8_1f1e7;

    public static final int emoji_1f1f8_1f1e8 = R.drawable.emoji_1f1f8_1f1e8;

    public static final int emoji_1f1f8_1f1e9 = R.drawable.emoji_1f1f8_1f1e9;

    public static final int emoji_1f1f8_1f1ea = R.drawable.emoji_1f1f8_1f1ea;

    public static final int emoji_1f1f8_1f1ec = R.drawable.emoji_1f1f8_1f1ec;

    public static final int emoji_1f1f8_1f1ed = R.drawable.emoji_1f1f8_1f1ed;

    public static final int emoji_1f1f8_1f1ee = R.drawable.emoji_1f1f8_1f1ee;

    public static final int emoji_1f1f8_1f1ef = R.drawable.emoji_1f1f8_1f1ef;

    public static final int emoji_1f1f8_1f1f0 = R.drawable.emoji_1f1f8_1f1f0;

    public static final int emoji_1f1f8_1f1f1 = R.drawable.emoji_1f1f8_1f1f1;

    public static final int emoji_1f1f8_1f1f2 = R.drawable.emoji_1f1f8_1f1f2;

    public static final int emoji_1f1f8_1f1f3 = R.drawable.emoji_1f1f8_1f1f3;

    public static final int emoji_1f1f8_1f1f4 = R.drawable.emoji_1f1f8_1f1f4;

    public static final int emoji_1f1f8_1f1f7 = R.drawable.emoji_1f1f8_1f1f7;

    public static final int emoji_1f1f8_1f1f8 = R.drawable.emoji_1f1f8_1f1f8;

    public static final int emoji_1f1f8_1f1f9 = R.drawable.emoji_1f1f8_1f1f9;

    public static final int emoji_1f1f8_1f1fb = R.drawable.emoji_1f1f8_1f1fb;

    public static final int emoji_1f1f8_1f1fd = R.drawable.emoji_1f1f8_1f1fd;

    public static final int emoji_1f1f8_1f1fe = R.drawable.emoji_1f1f8_1f1fe;

    public static final int emoji_1f1f8_1f1ff = R.drawable.emoji_1f1f8_1f1ff;

    public static final int emoji_1f1f9_1f1e6 = R.drawable.emoji_1f1f9_1f1e6;

    public static final int emoji_1f1f9_1f1e8 = R.drawable.emoji_1f1f9_1f1e8;

    public static final int emoji_1f1f9_1f1e9 = R.drawable.emoji_1f1f9_1f1e9;

    public static final int emoji_1f1f9_1f1eb = R.drawable.emoji_1f1f9_1f1eb;

    public static final int emoji_1f1f9_1f1ec = R.drawable.emoji_1f1f9_1f1ec;

    public static final int emoji_1f1f9_1f1ed = R.drawable.emoji_1f1f9_1f1ed;

    public static final int emoji_1f1f9_1f1ef = R.drawable.emoji_1f1f9_1f1ef;

    public static final int emoji_1f1f9_1f1f0 = R.drawable.emoji_1f1f9_1f1f0;

    public static final int emoji_1f1f9_1f1f1 = R.drawable.emoji_1f1f9_1f1f1;

    public static final int emoji_1f1f9_1f1f2 = R.drawable.emoji_1f1f9_1f1f2;

    public static final int emoji_1f1f9_1f1f3 = R.drawable.emoji_1f1f9_1f1f3;

    public static final int emoji_1f1f9_1f1f4 = R.drawable.emoji_1f1f9_1f1f4;

    public static final int emoji_1f1f9_1f1f7 = R.drawable.emoji_1f1f9_1f1f7;

    public static final int emoji_1f1f9_1f1f9 = R.drawable.emoji_1f1f9_1f1f9;

    public static final int emoji_1f1f9_1f1fb = R.drawable.emoji_1f1f9_1f1fb;

    public static final int emoji_1f1f9_1f1fc = R.drawable.emoji_1f1f9_1f1fc;

    public static final int emoji_1f1f9_1f1ff = R.drawable.emoji_1f1f9_1f1ff;

    public static final int emoji_1f1fa_1f1e6 = R.drawable.emoji_1f1fa_1f1e6;

    public static final int emoji_1f1fa_1f1ec = R.drawable.emoji_1f1fa_1f1ec;

    public static final int emoji_1f1fa_1f1f2 = R.drawable.emoji_1f1fa_1f1f2;

    public static final int emoji_1f1fa_1f1f8 = R.drawable.emoji_1f1fa_1f1f8;

    public static final int emoji_1f1fa_1f1fe = R.drawable.emoji_1f1fa_1f1fe;

    public static final int emoji_1f1fa_1f1ff = R.drawable.emoji_1f1fa_1f1ff;

    public static final int emoji_1f1fb_1f1e6 = R.drawable.emoji_1f1fb_1f1e6;

    public static final int emoji_1f1fb_1f1e8 = R.drawable.emoji_1f1fb_1f1e8;

    public static final int emoji_1f1fb_1f1ea = R.drawable.emoji_1f1fb_1f1ea;

    public static final int emoji_1f1fb_1f1ec = R.drawable.emoji_1f1fb_1f1ec;

    public static final int emoji_1f1fb_1f1ee = R.drawable.emoji_1f1fb_1f1ee;

    public static final int emoji_1f1fb_1f1f3 = R.drawable.emoji_1f1fb_1f1f3;

    public static final int emoji_1f1fb_1f1fa = R.drawable.emoji_1f1fb_1f1fa;

    public static final int emoji_1f1fc_1f1eb = R.drawable.emoji_1f1fc_1f1eb;

    public static final int emoji_1f1fc_1f1f8 = R.drawable.emoji_1f1fc_1f1f8;

    public static final int emoji_1f1fd_1f1f0 = R.drawable.emoji_1f1fd_1f1f0;

    public static final int emoji_1f1fe_1f1ea = R.drawable.emoji_1f1fe_1f1ea;

    public static final int emoji_1f1fe_1f1f9 = R.drawable.emoji_1f1fe_1f1f9;

    public static final int emoji_1f1ff_1f1e6 = R.drawable.emoji_1f1ff_1f1e6;

    public static final int emoji_1f1ff_1f1f2 = R.drawable.emoji_1f1ff_1f1f2;

    /**
     * This is the last entry of the run of two-segment names that began at emoji_1f1e6_1f1e8.
     * Single-segment names resume at the next field.
     */
    public static final int emoji_1f1ff_1f1fc = R.drawable.emoji_1f1ff_1f1fc;

    public static final int emoji_1f201 = R.drawable.emoji_1f201;

    public static final int emoji_1f202 = R.drawable.emoji_1f202;

    public static final int emoji_1f21a = R.drawable.emoji_1f21a;

    public static final int emoji_1f22f = R.drawable.emoji_1f22f;

    public static final int emoji_1f232 = R.drawable.emoji_1f232;

    public static final int emoji_1f233 = R.drawable.emoji_1f233;

    public static final int emoji_1f234 = R.drawable.emoji_1f234;

    public static final int emoji_1f235 = R.drawable.emoji_1f235;

    public static final int emoji_1f236 = R.drawable.emoji_1f236;

    public static final int emoji_1f237 = R.drawable.emoji_1f237;

    public static final int emoji_1f238 = R.drawable.emoji_1f238;

    public static final int emoji_1f239 = R.drawable.emoji_1f239;

    public static final int emoji_1f23a = R.drawable.emoji_1f23a;

    public static final int emoji_1f250 = R.drawable.emoji_1f250;

    public static final int emoji_1f251 = R.drawable.emoji_1f251;

    public static final int emoji_1f300 = R.drawable.emoji_1f300;

    public static final int emoji_1f301 = R.drawable.emoji_1f301;

    public static final int emoji_1f302 = R.drawable.emoji_1f302;

    public static final int emoji_1f303 = R.drawable.emoji_1f303;

    public static final int emoji_1f304 = R.drawable.emoji_1f304;

    public static final int emoji_1f305 = R.drawable.emoji_1f305;

    public static final int emoji_1f306 = R.drawable.emoji_1f306;

    public static final int emoji_1f307 = R.drawable.emoji_1f307;

    public static final int emoji_1f308 = R.drawable.emoji_1f308;

    public static final int emoji_1f309 = R.drawable.emoji_1f309;

    public static final int emoji_1f30a = R.drawable.emoji_1f30a;

    public static final int emoji_1f30b = R.drawable.emoji_1f30b;

    public static final int emoji_1f30c = R.drawable.emoji_1f30c;

    public static final int emoji_1f30d = R.drawable.emoji_1f30d;

    public static final int emoji_1f30e = R.drawable.emoji_1f30e;

    public static final int emoji_1f30f = R.drawable.emoji_1f30f;

    public static final int emoji_1f310 = R.drawable.emoji_1f310;

    public static final int emoji_1f311 = R.drawable.emoji_1f311;

    public static final int emoji_1f312 = R.drawable.emoji_1f312;

    public static final int emoji_1f313 = R.drawable.emoji_1f313;

    public static final int emoji_1f314 = R.drawable.emoji_1f314;

    public static final int emoji_1f315 = R.drawable.emoji_1f315;

    public static final int emoji_1f316 = R.drawable.emoji_1f316;

    public static final int emoji_1f317 = R.drawable.emoji_1f317;

    public static final int emoji_1f318 = R.drawable.emoji_1f318;

    public static final int emoji_1f319 = R.drawable.emoji_1f319;

    public static final int emoji_1f31a = R.drawable.emoji_1f31a;

    public static final int emoji_1f31b = R.drawable.emoji_1f31b;

    public static final int emoji_1f31c = R.drawable.emoji_1f31c;

    public static final int emoji_1f31d = R.drawable.emoji_1f31d;

    public static final int emoji_1f31e = R.drawable.emoji_1f31e;

    public static final int emoji_1f31f = R.drawable.emoji_1f31f;

    public static final int emoji_1f320 = R.drawable.emoji_1f320;

    public static final int emoji_1f321 = R.drawable.emoji_1f321;

    public static final int emoji_1f324 = R.drawable.emoji_1f324;

    public static final int emoji_1f325 = R.drawable.emoji_1f325;

    public static final int emoji_1f326 = R.drawable.emoji_1f326;

    public static final int emoji_1f327 = R.drawable.emoji_1f327;

    public static final int emoji_1f328 = R.drawable.emoji_1f328;

    public static final int emoji_1f329 = R.drawable.emoji_1f329;

    public static final int emoji_1f32a = R.drawable.emoji_1f32a;

    public static final int emoji_1f32b = R.drawable.emoji_1f32b;

    public static final int emoji_1f32c = R.drawable.emoji_1f32c;

    public static final int emoji_1f32d = R.drawable.emoji_1f32d;

    public static final int emoji_1f32e = R.drawable.emoji_1f32e;

    public static final int emoji_1f32f = R.drawable.emoji_1f32f;

    public static final int emoji_1f330 = R.drawable.emoji_1f330;

    public static final int emoji_1f331 = R.drawable.emoji_1f331;

    public static final int emoji_1f332 = R.drawable.emoji_1f332;

    public static final int emoji_1f333 = R.drawable.emoji_1f333;

    public static final int emoji_1f334 = R.drawable.emoji_1f334;

    public static final int emoji_1f335 = R.drawable.emoji_1f335;

    public static final int emoji_1f336 = R.drawable.emoji_1f336;

    public static final int emoji_1f337 = R.drawable.emoji_1f337;

    public static final int emoji_1f338 = R.drawable.emoji_1f338;

    public static final int emoji_1f339 = R.drawable.emoji_1f339;

    public static final int emoji_1f33a = R.drawable.emoji_1f33a;

    public static final int emoji_1f33b = R.drawable.emoji_1f33b;

    public static final int emoji_1f33c = R.drawable.emoji_1f33c;

    public static final int emoji_1f33d = R.drawable.emoji_1f33d;

    public static final int emoji_1f33e = R.drawable.emoji_1f33e;

    public static final int emoji_1f33f = R.drawable.emoji_1f33f;

    public static final int emoji_1f340 = R.drawable.emoji_1f340;

    public static final int emoji_1f341 = R.drawable.emoji_1f341;

    public static final int emoji_1f342 = R.drawable.emoji_1f342;

    public static final int emoji_1f343 = R.drawable.emoji_1f343;

    public static final int emoji_1f344 = R.drawable.emoji_1f344;

    public static final int emoji_1f345 = R.drawable.emoji_1f345;

    public static final int emoji_1f346 = R.drawable.emoji_1f346;

    public static final int emoji_1f347 = R.drawable.emoji_1f347;

    public static final int emoji_1f348 = R.drawable.emoji_1f348;

    public static final int emoji_1f349 = R.drawable.emoji_1f349;

    public static final int emoji_1f34a = R.drawable.emoji_1f34a;

    public static final int emoji_1f34b = R.drawable.emoji_1f34b;

    public static final int emoji_1f34c = R.drawable.emoji_1f34c;

    public static final int emoji_1f34d = R.drawable.emoji_1f34d;

    public static final int emoji_1f34e = R.drawable.emoji_1f34e;

    public static final int emoji_1f34f = R.drawable.emoji_1f34f;

    public static final int emoji_1f350 = R.drawable.emoji_1f350;

    public static final int emoji_1f351 = R.drawable.emoji_1f351;

    public static final int emoji_1f352 = R.drawable.emoji_1f352;

    public static final int emoji_1f353 = R.drawable.emoji_1f353;

    public static final int emoji_1f354 = R.drawable.emoji_1f354;

    public static final int emoji_1f355 = R.drawable.emoji_1f355;

    public static final int emoji_1f356 = R.drawable.emoji_1f356;

    public static final int emoji_1f357 = R.drawable.emoji_1f357;

    public static final int emoji_1f358 = R.drawable.emoji_1f358;

    public static final int emoji_1f359 = R.drawable.emoji_1f359;

    public static final int emoji_1f35a = R.drawable.emoji_1f35a;

    public static final int emoji_1f35b = R.drawable.emoji_1f35b;

    public static final int emoji_1f35c = R.drawable.emoji_1f35c;

    public static final int emoji_1f35d = R.drawable.emoji_1f35d;

    public static final int emoji_1f35e = R.drawable.emoji_1f35e;

    public static final int emoji_1f35f = R.drawable.emoji_1f35f;

    public static final int emoji_1f360 = R.drawable.emoji_1f360;

    public static final int emoji_1f361 = R.drawable.emoji_1f361;

    public static final int emoji_1f362 = R.drawable.emoji_1f362;

    public static final int emoji_1f363 = R.drawable.emoji_1f363;

    public static final int emoji_1f364 = R.drawable.emoji_1f364;

    public static final int emoji_1f365 = R.drawable.emoji_1f365;

    public static final int emoji_1f366 = R.drawable.emoji_1f366;

    public static final int emoji_1f367 = R.drawable.emoji_1f367;

    public static final int emoji_1f368 = R.drawable.emoji_1f368;

    public static final int emoji_1f369 = R.drawable.emoji_1f369;

    public static final int emoji_1f36a = R.drawable.emoji_1f36a;

    public static final int emoji_1f36b = R.drawable.emoji_1f36b;

    public static final int emoji_1f36c = R.drawable.emoji_1f36c;

    public static final int emoji_1f36d = R.drawable.emoji_1f36d;

    public static final int emoji_1f36e = R.drawable.emoji_1f36e;

    public static final int emoji_1f36f = R.drawable.emoji_1f36f;

    public static final int emoji_1f370 = R.drawable.emoji_1f370;

    public static final int emoji_1f371 = R.drawable.emoji_1f371;

    public static final int emoji_1f372 = R.drawable.emoji_1f372;

    public static final int emoji_1f373 = R.drawable.emoji_1f373;

    public static final int emoji_1f374 = R.drawable.emoji_1f374;

    public static final int emoji_1f375 = R.drawable.emoji_1f375;

    public static final int emoji_1f376 = R.drawable.emoji_1f376;

    public static final int emoji_1f377 = R.drawable.emoji_1f377;

    public static final int emoji_1f378 = R.drawable.emoji_1f378;

    public static final int emoji_1f379 = R.drawable.emoji_1f379;

    public static final int emoji_1f37a = R.drawable.emoji_1f37a;

    public static final int emoji_1f37b = R.drawable.emoji_1f37b;

    public static final int emoji_1f37c = R.drawable.emoji_1f37c;

    public static final int emoji_1f37d = R.drawable.emoji_1f37d;

    public static final int emoji_1f37e = R.drawable.emoji_1f37e;

    public static final int emoji_1f37f = R.drawable.emoji_1f37f;

    public static final int emoji_1f380 = R.drawable.emoji_1f380;

    public static final int emoji_1f381 = R.drawable.emoji_1f381;

    public static final int emoji_1f382 = R.drawable.emoji_1f382;

    public static final int emoji_1f383 = R.drawable.emoji_1f383;

    public static final int emoji_1f384 = R.drawable.emoji_1f384;

    /**
     * A base name and the names that extend it with a second segment sit side by side, because the
     * base name is a prefix of the longer ones and so sorts first. The next few lines show that
     * pattern.
     */
    public static final int emoji_1f385 = R.drawable.emoji_1f385;

    /**
     * Here and at each similar place below, five fields share the base name and differ only in the
     * last segment. Each maps to its own resource and id. The base field and its variants are
     * independent constants with no link between them in this class.
     */
    public static final int emoji_1f385_1f3fb = R.drawable.emoji_1f385_1f3fb;

    public static final int emoji_1f385_1f3fc = R.drawable.emoji_1f385_1f3fc;

    public static final int emoji_1f385_1f3fd = R.drawable.emoji_1f385_1f3fd;

    public static final int emoji_1f385_1f3fe = R.drawable.emoji_1f385_1f3fe;

    public static final int emoji_1f385_1f3ff = R.drawable.emoji_1f385_1f3ff;

    public static final int emoji_1f386 = R.drawable.emoji_1f386;

    public static final int emoji_1f387 = R.drawable.emoji_1f387;

    public static final int emoji_1f388 = R.drawable.emoji_1f388;

    public static final int emoji_1f389 = R.drawable.emoji_1f389;

    public static final int emoji_1f38a = R.drawable.emoji_1f38a;

    public static final int emoji_1f38b = R.drawable.emoji_1f38b;

    public static final int emoji_1f38c = R.drawable.emoji_1f38c;

    public static final int emoji_1f38d = R.drawable.emoji_1f38d;

    public static final int emoji_1f38e = R.drawable.emoji_1f38e;

    public static final int emoji_1f38f = R.drawable.emoji_1f38f;

    public static final int emoji_1f390 = R.drawable.emoji_1f390;

    public static final int emoji_1f391 = R.drawable.emoji_1f391;

    public static final int emoji_1f392 = R.drawable.emoji_1f392;

    public static final int emoji_1f393 = R.drawable.emoji_1f393;

    public static final int emoji_1f396 = R.drawable.emoji_1f396;

    public static final int emoji_1f397 = R.drawable.emoji_1f397;

    public static final int emoji_1f399 = R.drawable.emoji_1f399;

    public static final int emoji_1f39a = R.drawable.emoji_1f39a;

    public static final int emoji_1f39b = R.drawable.emoji_1f39b;

    public static final int emoji_1f39e = R.drawable.emoji_1f39e;

    public static final int emoji_1f39f = R.drawable.emoji_1f39f;

    public static final int emoji_1f3a0 = R.drawable.emoji_1f3a0;

    public static final int emoji_1f3a1 = R.drawable.emoji_1f3a1;

    public static final int emoji_1f3a2 = R.drawable.emoji_1f3a2;

    public static final int emoji_1f3a3 = R.drawable.emoji_1f3a3;

    public static final int emoji_1f3a4 = R.drawable.emoji_1f3a4;

    public static final int emoji_1f3a5 = R.drawable.emoji_1f3a5;

    public static final int emoji_1f3a6 = R.drawable.emoji_1f3a6;

    public static final int emoji_1f3a7 = R.drawable.emoji_1f3a7;

    public static final int emoji_1f3a8 = R.drawable.emoji_1f3a8;

    public static final int emoji_1f3a9 = R.drawable.emoji_1f3a9;

    public static final int emoji_1f3aa = R.drawable.emoji_1f3aa;

    public static final int emoji_1f3ab = R.drawable.emoji_1f3ab;

    public static final int emoji_1f3ac = R.drawable.emoji_1f3ac;

    public static final int emoji_1f3ad = R.drawable.emoji_1f3ad;

    public static final int emoji_1f3ae = R.drawable.emoji_1f3ae;

    public static final int emoji_1f3af = R.drawable.emoji_1f3af;

    public static final int emoji_1f3b0 = R.drawable.emoji_1f3b0;

    public static final int emoji_1f3b1 = R.drawable.emoji_1f3b1;

    public static final int emoji_1f3b2 = R.drawable.emoji_1f3b2;

    public static final int emoji_1f3b3 = R.drawable.emoji_1f3b3;

    public static final int emoji_1f3b4 = R.drawable.emoji_1f3b4;

    public static final int emoji_1f3b5 = R.drawable.emoji_1f3b5;

    public static final int emoji_1f3b6 = R.drawable.emoji_1f3b6;

    public static final int emoji_1f3b7 = R.drawable.emoji_1f3b7;

    public static final int emoji_1f3b8 = R.drawable.emoji_1f3b8;

    public static final int emoji_1f3b9 = R.drawable.emoji_1f3b9;

    public static final int emoji_1f3ba = R.drawable.emoji_1f3ba;

    public static final int emoji_1f3bb = R.drawable.emoji_1f3bb;

    public static final int emoji_1f3bc = R.drawable.emoji_1f3bc;

    public static final int emoji_1f3bd = R.drawable.emoji_1f3bd;

    public static final int emoji_1f3be = R.drawable.emoji_1f3be;

    public static final int emoji_1f3bf = R.drawable.emoji_1f3bf;

    public static final int emoji_1f3c0 = R.drawable.emoji_1f3c0;

    public static final int emoji_1f3c1 = R.drawable.emoji_1f3c1;

    public static final int emoji_1f3c2 = R.drawable.emoji_1f3c2;

    public static final int emoji_1f3c3 = R.drawable.emoji_1f3c3;

    public static final int emoji_1f3c3_1f3fb = R.drawable.emoji_1f3c3_1f3fb;

    public static final int emoji_1f3c3_1f3fc = R.drawable.emoji_1f3c3_1f3fc;

    public static final int emoji_1f3c3_1f3fd = R.drawable.emoji_1f3c3_1f3fd;

    public static final int emoji_1f3c3_1f3fe = R.drawable.emoji_1f3c3_1f3fe;

    public static final int emoji_1f3c3_1f3ff = R.drawable.emoji_1f3c3_1f3ff;

    public static final int emoji_1f3c4 = R.drawable.emoji_1f3c4;

    public static final int emoji_1f3c4_1f3fb = R.drawable.emoji_1f3c4_1f3fb;

    public static final int emoji_1f3c4_1f3fc = R.drawable.emoji_1f3c4_1f3fc;

    public static final int emoji_1f3c4_1f3fd = R.drawable.emoji_1f3c4_1f3fd;

    public static final int emoji_1f3c4_1f3fe = R.drawable.emoji_1f3c4_1f3fe;

    public static final int emoji_1f3c4_1f3ff = R.drawable.emoji_1f3c4_1f3ff;

    public static final int emoji_1f3c5 = R.drawable.emoji_1f3c5;

    public static final int emoji_1f3c6 = R.drawable.emoji_1f3c6;

    public static final int emoji_1f3c7 = R.drawable.emoji_1f3c7;

    public static final int emoji_1f3c7_1f3fb = R.drawable.emoji_1f3c7_1f3fb;

    public static final int emoji_1f3c7_1f3fc = R.drawable.emoji_1f3c7_1f3fc;

    public static final int emoji_1f3c7_1f3fd = R.drawable.emoji_1f3c7_1f3fd;

    public static final int emoji_1f3c7_1f3fe = R.drawable.emoji_1f3c7_1f3fe;

    public static final int emoji_1f3c7_1f3ff = R.drawable.emoji_1f3c7_1f3ff;

    public static final int emoji_1f3c8 = R.drawable.emoji_1f3c8;

    public static final int emoji_1f3c9 = R.drawable.emoji_1f3c9;

    public static final int emoji_1f3ca = R.drawable.emoji_1f3ca;

    public static final int emoji_1f3ca_1f3fb = R.drawable.emoji_1f3ca_1f3fb;

    public static final int emoji_1f3ca_1f3fc = R.drawable.emoji_1f3ca_1f3fc;

    public static final int emoji_1f3ca_1f3fd = R.drawable.emoji_1f3ca_1f3fd;

    public static final int emoji_1f3ca_1f3fe = R.drawable.emoji_1f3ca_1f3fe;

    public static final int emoji_1f3ca_1f3ff = R.drawable.emoji_1f3ca_1f3ff;

    public static final int emoji_1f3cb = R.drawable.emoji_1f3cb;

    public static final int emoji_1f3cb_1f3fb = R.drawable.emoji_1f3cb_1f3fb;

    public static final int emoji_1f3cb_1f3fc = R.drawable.emoji_1f3cb_1f3fc;

    public static final int emoji_1f3cb_1f3fd = R.drawable.emoji_1f3cb_1f3fd;

    public static final int emoji_1f3cb_1f3fe = R.drawable.emoji_1f3cb_1f3fe;

    public static final int emoji_1f3cb_1f3ff = R.drawable.emoji_1f3cb_1f3ff;

    public static final int emoji_1f3cc = R.drawable.emoji_1f3cc;

    public static final int emoji_1f3cd = R.drawable.emoji_1f3cd;

    public static final int emoji_1f3ce = R.drawable.emoji_1f3ce;

    public static final int emoji_1f3cf = R.drawable.emoji_1f3cf;

    public static final int emoji_1f3d0 = R.drawable.emoji_1f3d0;

    public static final int emoji_1f3d1 = R.drawable.emoji_1f3d1;

    public static final int emoji_1f3d2 = R.drawable.emoji_1f3d2;

    public static final int emoji_1f3d3 = R.drawable.emoji_1f3d3;

    public static final int emoji_1f3d4 = R.drawable.emoji_1f3d4;

    public static final int emoji_1f3d5 = R.drawable.emoji_1f3d5;

    public static final int emoji_1f3d6 = R.drawable.emoji_1f3d6;

    public static final int emoji_1f3d7 = R.drawable.emoji_1f3d7;

    public static final int emoji_1f3d8 = R.drawable.emoji_1f3d8;

    public static final int emoji_1f3d9 = R.drawable.emoji_1f3d9;

    public static final int emoji_1f3da = R.drawable.emoji_1f3da;

    public static final int emoji_1f3db = R.drawable.emoji_1f3db;

    public static final int emoji_1f3dc = R.drawable.emoji_1f3dc;

    public static final int emoji_1f3dd = R.drawable.emoji_1f3dd;

    public static final int emoji_1f3de = R.drawable.emoji_1f3de;

    public static final int emoji_1f3df = R.drawable.emoji_1f3df;

    public static final int emoji_1f3e0 = R.drawable.emoji_1f3e0;

    public static final int emoji_1f3e1 = R.drawable.emoji_1f3e1;

    public static final int emoji_1f3e2 = R.drawable.emoji_1f3e2;

    public static final int emoji_1f3e3 = R.drawable.emoji_1f3e3;

    public static final int emoji_1f3e4 = R.drawable.emoji_1f3e4;

    public static final int emoji_1f3e5 = R.drawable.emoji_1f3e5;

    public static final int emoji_1f3e6 = R.drawable.emoji_1f3e6;

    public static final int emoji_1f3e7 = R.drawable.emoji_1f3e7;

    public static final int emoji_1f3e8 = R.drawable.emoji_1f3e8;

    public static final int emoji_1f3e9 = R.drawable.emoji_1f3e9;

    public static final int emoji_1f3ea = R.drawable.emoji_1f3ea;

    public static final int emoji_1f3eb = R.drawable.emoji_1f3eb;

    public static final int emoji_1f3ec = R.drawable.emoji_1f3ec;

    public static final int emoji_1f3ed = R.drawable.emoji_1f3ed;

    public static final int emoji_1f3ee = R.drawable.emoji_1f3ee;

    public static final int emoji_1f3ef = R.drawable.emoji_1f3ef;

    public static final int emoji_1f3f0 = R.drawable.emoji_1f3f0;

    public static final int emoji_1f3f3 = R.drawable.emoji_1f3f3;

    public static final int emoji_1f3f4 = R.drawable.emoji_1f3f4;

    public static final int emoji_1f3f5 = R.drawable.emoji_1f3f5;

    public static final int emoji_1f3f7 = R.drawable.emoji_1f3f7;

    public static final int emoji_1f3f8 = R.drawable.emoji_1f3f8;

    public static final int emoji_1f3f9 = R.drawable.emoji_1f3f9;

    public static final int emoji_1f3fa = R.drawable.emoji_1f3fa;

    /**
     * Here the last segments used by the variant groups appear as names of their own. Each is
     * still just another R.drawable mirror with its own id.
     */
    public static final int emoji_1f3fb = R.drawable.emoji_1f3fb;

    public static final int emoji_1f3fc = R.drawable.emoji_1f3fc;

    public static final int emoji_1f3fd = R.drawable.emoji_1f3fd;

    public static final int emoji_1f3fe = R.drawable.emoji_1f3fe;

    public static final int emoji_1f3ff = R.drawable.emoji_1f3ff;

    public static final int emoji_1f400 = R.drawable.emoji_1f400;

    public static final int emoji_1f401 = R.drawable.emoji_1f401;

    public static final int emoji_1f402 = R.drawable.emoji_1f402;

    public static final int emoji_1f403 = R.drawable.emoji_1f403;

    public static final int emoji_1f404 = R.drawable.emoji_1f404;

    public static final int emoji_1f405 = R.drawable.emoji_1f405;

    public static final int emoji_1f406 = R.drawable.emoji_1f406;

    public static final int emoji_1f407 = R.drawable.emoji_1f407;

    public static final int emoji_1f408 = R.drawable.emoji_1f408;

    public static final int emoji_1f409 = R.drawable.emoji_1f409;

    public static final int emoji_1f40a = R.drawable.emoji_1f40a;

    public static final int emoji_1f40b = R.drawable.emoji_1f40b;

    public static final int emoji_1f40c = R.drawable.emoji_1f40c;

    public static final int emoji_1f40d = R.drawable.emoji_1f40d;

    public static final int emoji_1f40e = R.drawable.emoji_1f40e;

    public static final int emoji_1f40f = R.drawable.emoji_1f40f;

    public static final int emoji_1f410 = R.drawable.emoji_1f410;

    public static final int emoji_1f411 = R.drawable.emoji_1f411;

    public static final int emoji_1f412 = R.drawable.emoji_1f412;

    public static final int emoji_1f413 = R.drawable.emoji_1f413;

    public static final int emoji_1f414 = R.drawable.emoji_1f414;

    public static final int emoji_1f415 = R.drawable.emoji_1f415;

    public static final int emoji_1f416 = R.drawable.emoji_1f416;

    public static final int emoji_1f417 = R.drawable.emoji_1f417;

    public static final int emoji_1f418 = R.drawable.emoji_1f418;

    public static final int emoji_1f419 = R.drawable.emoji_1f419;

    public static final int emoji_1f41a = R.drawable.emoji_1f41a;

    public static final int emoji_1f41b = R.drawable.emoji_1f41b;

    public static final int emoji_1f41c = R.drawable.emoji_1f41c;

    public static final int emoji_1f41d = R.drawable.emoji_1f41d;

    public static final int emoji_1f41e = R.drawable.emoji_1f41e;

    public static final int emoji_1f41f = R.drawable.emoji_1f41f;

    public static final int emoji_1f420 = R.drawable.emoji_1f420;

    public static final int emoji_1f421 = R.drawable.emoji_1f421;

    public static final int emoji_1f422 = R.drawable.emoji_1f422;

    public static final int emoji_1f423 = R.drawable.emoji_1f423;

    public static final int emoji_1f424 = R.drawable.emoji_1f424;

    public static final int emoji_1f425 = R.drawable.emoji_1f425;

    public static final int emoji_1f426 = R.drawable.emoji_1f426;

    public static final int emoji_1f427 = R.drawable.emoji_1f427;

    public static final int emoji_1f428 = R.drawable.emoji_1f428;

    public static final int emoji_1f429 = R.drawable.emoji_1f429;

    public static final int emoji_1f42a = R.drawable.emoji_1f42a;

    public static final int emoji_1f42b = R.drawable.emoji_1f42b;

    public static final int emoji_1f42c = R.drawable.emoji_1f42c;

    public static final int emoji_1f42d = R.drawable.emoji_1f42d;

    public static final int emoji_1f42e = R.drawable.emoji_1f42e;

    public static final int emoji_1f42f = R.drawable.emoji_1f42f;

    public static final int emoji_1f430 = R.drawable.emoji_1f430;

    public static final int emoji_1f431 = R.drawable.emoji_1f431;

    public static final int emoji_1f432 = R.drawable.emoji_1f432;

    public static final int emoji_1f433 = R.drawable.emoji_1f433;

    public static final int emoji_1f434 = R.drawable.emoji_1f434;

    public static final int emoji_1f435 = R.drawable.emoji_1f435;

    public static final int emoji_1f436 = R.drawable.emoji_1f436;

    public static final int emoji_1f437 = R.drawable.emoji_1f437;

    public static final int emoji_1f438 = R.drawable.emoji_1f438;

    public static final int emoji_1f439 = R.drawable.emoji_1f439;

    public static final int emoji_1f43a = R.drawable.emoji_1f43a;

    public static final int emoji_1f43b = R.drawable.emoji_1f43b;

    public static final int emoji_1f43c = R.drawable.emoji_1f43c;

    public static final int emoji_1f43d = R.drawable.emoji_1f43d;

    public static final int emoji_1f43e = R.drawable.emoji_1f43e;

    public static final int emoji_1f43f = R.drawable.emoji_1f43f;

    public static final int emoji_1f440 = R.drawable.emoji_1f440;

    public static final int emoji_1f441 = R.drawable.emoji_1f441;

    public static final int emoji_1f442 = R.drawable.emoji_1f442;

    public static final int emoji_1f442_1f3fb = R.drawable.emoji_1f442_1f3fb;

    public static final int emoji_1f442_1f3fc = R.drawable.emoji_1f442_1f3fc;

    public static final int emoji_1f442_1f3fd = R.drawable.emoji_1f442_1f3fd;

    public static final int emoji_1f442_1f3fe = R.drawable.emoji_1f442_1f3fe;

    public static final int emoji_1f442_1f3ff = R.drawable.emoji_1f442_1f3ff;

    public static final int emoji_1f443 = R.drawable.emoji_1f443;

    public static final int emoji_1f443_1f3fb = R.drawable.emoji_1f443_1f3fb;

    public static final int emoji_1f443_1f3fc = R.drawable.emoji_1f443_1f3fc;

    public static final int emoji_1f443_1f3fd = R.drawable.emoji_1f443_1f3fd;

    public static final int emoji_1f443_1f3fe = R.drawable.emoji_1f443_1f3fe;

    public static final int emoji_1f443_1f3ff = R.drawable.emoji_1f443_1f3ff;

    public static final int emoji_1f444 = R.drawable.emoji_1f444;

    public static final int emoji_1f445 = R.drawable.emoji_1f445;

    public static final int emoji_1f446 = R.drawable.emoji_1f446;

    public static final int emoji_1f446_1f3fb = R.drawable.emoji_1f446_1f3fb;

    public static final int emoji_1f446_1f3fc = R.drawable.emoji_1f446_1f3fc;

    public static final int emoji_1f446_1f3fd = R.drawable.emoji_1f446_1f3fd;

    public static final int emoji_1f446_1f3fe = R.drawable.emoji_1f446_1f3fe;

    public static final int emoji_1f446_1f3ff = R.drawable.emoji_1f446_1f3ff;

    public static final int emoji_1f447 = R.drawable.emoji_1f447;

    public static final int emoji_1f447_1f3fb = R.drawable.emoji_1f447_1f3fb;

    public static final int emoji_1f447_1f3fc = R.drawable.emoji_1f447_1f3fc;

    public static final int emoji_1f447_1f3fd = R.drawable.emoji_1f447_1f3fd;

    public static final int emoji_1f447_1f3fe = R.drawable.emoji_1f447_1f3fe;

    public static final int emoji_1f447_1f3ff = R.drawable.emoji_1f447_1f3ff;

    public static final int emoji_1f448 = R.drawable.emoji_1f448;

    public static final int emoji_1f448_1f3fb = R.drawable.emoji_1f448_1f3fb;

    public static final int emoji_1f448_1f3fc = R.drawable.emoji_1f448_1f3fc;

    public static final int emoji_1f448_1f3fd = R.drawable.emoji_1f448_1f3fd;

    public static final int emoji_1f448_1f3fe = R.drawable.emoji_1f448_1f3fe;

    public static final int emoji_1f448_1f3ff = R.drawable.emoji_1f448_1f3ff;

    public static final int emoji_1f449 = R.drawable.emoji_1f449;

    public static final int emoji_1f449_1f3fb = R.drawable.emoji_1f449_1f3fb;

    public static final int emoji_1f449_1f3fc = R.drawable.emoji_1f449_1f3fc;

    public static final int emoji_1f449_1f3fd = R.drawable.emoji_1f449_1f3fd;

    public static final int emoji_1f449_1f3fe = R.drawable.emoji_1f449_1f3fe;

    public static final int emoji_1f449_1f3ff = R.drawable.emoji_1f449_1f3ff;

    public static final int emoji_1f44a = R.drawable.emoji_1f44a;

    public static final int emoji_1f44a_1f3fb = R.drawable.emoji_1f44a_1f3fb;

    public static final int emoji_1f44a_1f3fc = R.drawable.emoji_1f44a_1f3fc;

    public static final int emoji_1f44a_1f3fd = R.drawable.emoji_1f44a_1f3fd;

    public static final int emoji_1f44a_1f3fe = R.drawable.emoji_1f44a_1f3fe;

    public static final int emoji_1f44a_1f3ff = R.drawable.emoji_1f44a_1f3ff;

    public static final int emoji_1f44b = R.drawable.emoji_1f44b;

    public static final int emoji_1f44b_1f3fb = R.drawable.emoji_1f44b_1f3fb;

    public static final int emoji_1f44b_1f3fc = R.drawable.emoji_1f44b_1f3fc;

    public static final int emoji_1f44b_1f3fd = R.drawable.emoji_1f44b_1f3fd;

    public static final int emoji_1f44b_1f3fe = R.drawable.emoji_1f44b_1f3fe;

    public static final int emoji_1f44b_1f3ff = R.drawable.emoji_1f44b_1f3ff;

    public static final int emoji_1f44c = R.drawable.emoji_1f44c;

    public static final int emoji_1f44c_1f3fb = R.drawable.emoji_1f44c_1f3fb;

    public static final int emoji_1f44c_1f3fc = R.drawable.emoji_1f44c_1f3fc;

    public static final int emoji_1f44c_1f3fd = R.drawable.emoji_1f44c_1f3fd;

    public static final int emoji_1f44c_1f3fe = R.drawable.emoji_1f44c_1f3fe;

    public static final int emoji_1f44c_1f3ff = R.drawable.emoji_1f44c_1f3ff;

    public static final int emoji_1f44d = R.drawable.emoji_1f44d;

    public static final int emoji_1f44d_1f3fb = R.drawable.emoji_1f44d_1f3fb;

    public static final int emoji_1f44d_1f3fc = R.drawable.emoji_1f44d_1f3fc;

    public static final int emoji_1f44d_1f3fd = R.drawable.emoji_1f44d_1f3fd;

    public static final int emoji_1f44d_1f3fe = R.drawable.emoji_1f44d_1f3fe;

    public static final int emoji_1f44d_1f3ff = R.drawable.emoji_1f44d_1f3ff;

    public static final int emoji_1f44e = R.drawable.emoji_1f44e;

    public static final int emoji_1f44e_1f3fb = R.drawable.emoji_1f44e_1f3fb;

    public static final int emoji_1f44e_1f3fc = R.drawable.emoji_1f44e_1f3fc;

    public static final int emoji_1f44e_1f3fd = R.drawable.emoji_1f44e_1f3fd;

    public static final int emoji_1f44e_1f3fe = R.drawable.emoji_1f44e_1f3fe;

    public static final int emoji_1f44e_1f3ff = R.drawable.emoji_1f44e_1f3ff;

    public static final int emoji_1f44f = R.drawable.emoji_1f44f;

    public static final int emoji_1f44f_1f3fb = R.drawable.emoji_1f44f_1f3fb;

    public static final int emoji_1f44f_1f3fc = R.drawable.emoji_1f44f_1f3fc;

    public static final int emoji_1f44f_1f3fd = R.drawable.emoji_1f44f_1f3fd;

    public static final int emoji_1f44f_1f3fe = R.drawable.emoji_1f44f_1f3fe;

    public static final int emoji_1f44f_1f3ff = R.drawable.emoji_1f44f_1f3ff;

    public static final int emoji_1f450 = R.drawable.emoji_1f450;

    public static final int emoji_1f450_1f3fb = R.drawable.emoji_1f450_1f3fb;

    public static final int emoji_1f450_1f3fc = R.drawable.emoji_1f450_1f3fc;

    public static final int emoji_1f450_1f3fd = R.drawable.emoji_1f450_1f3fd;

    public static final int emoji_1f450_1f3fe = R.drawable.emoji_1f450_1f3fe;

    public static final int emoji_1f450_1f3ff = R.drawable.emoji_1f450_1f3ff;

    public static final int emoji_1f451 = R.drawable.emoji_1f451;

    public static final int emoji_1f452 = R.drawable.emoji_1f452;

    public static final int emoji_1f453 = R.drawable.emoji_1f453;

    public static final int emoji_1f454 = R.drawable.emoji_1f454;

    public static final int emoji_1f455 = R.drawable.emoji_1f455;

    public static final int emoji_1f456 = R.drawable.emoji_1f456;

    public static final int emoji_1f457 = R.drawable.emoji_1f457;

    public static final int emoji_1f458 = R.drawable.emoji_1f458;

    public static final int emoji_1f459 = R.drawable.emoji_1f459;

    public static final int emoji_1f45a = R.drawable.emoji_1f45a;

    public static final int emoji_1f45b = R.drawable.emoji_1f45b;

    public static final int emoji_1f45c = R.drawable.emoji_1f45c;

    public static final int emoji_1f45d = R.drawable.emoji_1f45d;

    public static final int emoji_1f45e = R.drawable.emoji_1f45e;

    public static final int emoji_1f45f = R.drawable.emoji_1f45f;

    public static final int emoji_1f460 = R.drawable.emoji_1f460;

    public static final int emoji_1f461 = R.drawable.emoji_1f461;

    public static final int emoji_1f462 = R.drawable.emoji_1f462;

    public static final int emoji_1f463 = R.drawable.emoji_1f463;

    public static final int emoji_1f464 = R.drawable.emoji_1f464;

    public static final int emoji_1f465 = R.drawable.emoji_1f465;

    public static final int emoji_1f466 = R.drawable.emoji_1f466;

    public static final int emoji_1f466_1f3fb = R.drawable.emoji_1f466_1f3fb;

    public static final int emoji_1f466_1f3fc = R.drawable.emoji_1f466_1f3fc;

    public static final int emoji_1f466_1f3fd = R.drawable.emoji_1f466_1f3fd;

    public static final int emoji_1f466_1f3fe = R.drawable.emoji_1f466_1f3fe;

    public static final int emoji_1f466_1f3ff = R.drawable.emoji_1f466_1f3ff;

    public static final int emoji_1f467 = R.drawable.emoji_1f467;

    public static final int emoji_1f467_1f3fb = R.drawable.emoji_1f467_1f3fb;

    public static final int emoji_1f467_1f3fc = R.drawable.emoji_1f467_1f3fc;

    public static final int emoji_1f467_1f3fd = R.drawable.emoji_1f467_1f3fd;

    public static final int emoji_1f467_1f3fe = R.drawable.emoji_1f467_1f3fe;

    public static final int emoji_1f467_1f3ff = R.drawable.emoji_1f467_1f3ff;

    public static final int emoji_1f468 = R.drawable.emoji_1f468;

    public static final int emoji_1f468_1f3fb = R.drawable.emoji_1f468_1f3fb;

    public static final int emoji_1f468_1f3fc = R.drawable.emoji_1f468_1f3fc;

    public static final int emoji_1f468_1f3fd = R.drawable.emoji_1f468_1f3fd;

    public static final int emoji_1f468_1f3fe = R.drawable.emoji_1f468_1f3fe;

    public static final int emoji_1f468_1f3ff = R.drawable.emoji_1f468_1f3ff;

    /**
     * Names with four or more segments start here. They are still single fields. Their length has
     * no effect on the int they hold, which is whatever id R.drawable assigns to the resource with
     * that exact name.
     */
    public static final int emoji_1f468_200d_1f468_200d_1f466 = R.drawable.emoji_1f468_200d_1f468_200d_1f466;

    public static final int emoji_1f468_200d_1f468_200d_1f466_200d_1f466 = R.drawable.emoji_1f468_200d_1f468_200d_1f466_200d_1f466;

    public static final int emoji_1f468_200d_1f468_200d_1f467 = R.drawable.emoji_1f468_200d_1f468_200d_1f467;

    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f466 = R.drawable.emoji_1f468_200d_1f468_200d_1f467_200d_1f466;

    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f467 = R.drawable.emoji_1f468_200d_1f468_200d_1f467_200d_1f467;

    public static final int emoji_1f468_200d_1f469_200d_1f466 = R.drawable.emoji_1f468_200d_1f469_200d_1f466;

    public static final int emoji_1f468_200d_1f469_200d_1f466_200d_1f466 = R.drawable.emoji_1f468_200d_1f469_200d_1f466_200d_1f466;

    public static final int emoji_1f468_200d_1f469_200d_1f467 = R.drawable.emoji_1f468_200d_1f469_200d_1f467;

    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f466 = R.drawable.emoji_1f468_200d_1f469_200d_1f467_200d_1f466;

    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f467 = R.drawable.emoji_1f468_200d_1f469_200d_1f467_200d_1f467;

    /**
     * Names of different lengths mix within one prefix, and text order places each by its first
     * differing character. So this six-segment name follows the five-segment ones above it.
     */
    public static final int emoji_1f468_200d_2764_fe0f_200d_1f468 = R.drawable.emoji_1f468_200d_2764_fe0f_200d_1f468;

    public static final int emoji_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = R.drawable.emoji_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468;

    /**
     * The list returns to a short base name right after longer ones that begin with a smaller
     * prefix. This follows from ordering by text rather than by the number of segments.
     */
    public static final int emoji_1f469 = R.drawable.emoji_1f469;

    public static final int emoji_1f469_1f3fb = R.drawable.emoji_1f469_1f3fb;

    public static final int emoji_1f469_1f3fc = R.drawable.emoji_1f469_1f3fc;

    public static final int emoji_1f469_1f3fd = R.drawable.emoji_1f469_1f3fd;

    public static final int emoji_1f469_1f3fe = R.drawable.emoji_1f469_1f3fe;

    public static final int emoji_1f469_1f3ff = R.drawable.emoji_1f469_1f3ff;

    public static final int emoji_1f469_200d_1f469_200d_1f466 = R.drawable.emoji_1f469_200d_1f469_200d_1f466;

    public static final int emoji_1f469_200d_1f469_200d_1f466_200d_1f466 = R.drawable.emoji_1f469_200d_1f469_200d_1f466_200d_1f466;

    public static final int emoji_1f469_200d_1f469_200d_1f467 = R.drawable.emoji_1f469_200d_1f469_200d_1f467;

    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f466 = R.drawable.emoji_1f469_200d_1f469_200d_1f467_200d_1f466;

    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f467 = R.drawable.emoji_1f469_200d_1f469_200d_1f467_200d_1f467;

    public static final int emoji_1f469_200d_2764_fe0f_200d_1f469 = R.drawable.emoji_1f469_200d_2764_fe0f_200d_1f469;

    public static final int emoji_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = R.drawable.emoji_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469;

    public static final int emoji_1f46a = R.drawable.emoji_1f46a;

    public static final int emoji_1f46b = R.drawable.emoji_1f46b;

    public static final int emoji_1f46c = R.drawable.emoji_1f46c;

    public static final int emoji_1f46d = R.drawable.emoji_1f46d;

    public static final int emoji_1f46e = R.drawable.emoji_1f46e;

    public static final int emoji_1f46e_1f3fb = R.drawable.emoji_1f46e_1f3fb;

    public static final int emoji_1f46e_1f3fc = R.drawable.emoji_1f46e_1f3fc;

    public static final int emoji_1f46e_1f3fd = R.drawable.emoji_1f46e_1f3fd;

    public static final int emoji_1f46e_1f3fe = R.drawable.emoji_1f46e_1f3fe;

    public static final int emoji_1f46e_1f3ff = R.drawable.emoji_1f46e_1f3ff;

    public static final int emoji_1f46f = R.drawable.emoji_1f46f;

    public static final int emoji_1f470 = R.drawable.emoji_1f470;

    public static final int emoji_1f470_1f3fb = R.drawable.emoji_1f470_1f3fb;

    public static final int emoji_1f470_1f3fc = R.drawable.emoji_1f470_1f3fc;

    public static final int emoji_1f470_1f3fd = R.drawable.emoji_1f470_1f3fd;

    public static final int emoji_1f470_1f3fe = R.drawable.emoji_1f470_1f3fe;

    public static final int emoji_1f470_1f3ff = R.drawable.emoji_1f470_1f3ff;

    public static final int emoji_1f471 = R.drawable.emoji_1f471;

    public static final int emoji_1f471_1f3fb = R.drawable.emoji_1f471_1f3fb;

    public static final int emoji_1f471_1f3fc = R.drawable.emoji_1f471_1f3fc;

    public static final int emoji_1f471_1f3fd = R.drawable.emoji_1f471_1f3fd;

    public static final int emoji_1f471_1f3fe = R.drawable.emoji_1f471_1f3fe;

    public static final int emoji_1f471_1f3ff = R.drawable.emoji_1f471_1f3ff;

    public static final int emoji_1f472 = R.drawable.emoji_1f472;

    public static final int emoji_1f472_1f3fb = R.drawable.emoji_1f472_1f3fb;

    public static final int emoji_1f472_1f3fc = R.drawable.emoji_1f472_1f3fc;

    public static final int emoji_1f472_1f3fd = R.drawable.emoji_1f472_1f3fd;

    public static final int emoji_1f472_1f3fe = R.drawable.emoji_1f472_1f3fe;

    public static final int emoji_1f472_1f3ff = R.drawable.emoji_1f472_1f3ff;

    public static final int emoji_1f473 = R.drawable.emoji_1f473;

    public static final int emoji_1f473_1f3fb = R.drawable.emoji_1f473_1f3fb;

    public static final int emoji_1f473_1f3fc = R.drawable.emoji_1f473_1f3fc;

    public static final int emoji_1f473_1f3fd = R.drawable.emoji_1f473_1f3fd;

    public static final int emoji_1f473_1f3fe = R.drawable.emoji_1f473_1f3fe;

    public static final int emoji_1f473_1f3ff = R.drawable.emoji_1f473_1f3ff;

    public static final int emoji_1f474 = R.drawable.emoji_1f474;

    public static final int emoji_1f474_1f3fb = R.drawable.emoji_1f474_1f3fb;

    public static final int emoji_1f474_1f3fc = R.drawable.emoji_1f474_1f3fc;

    public static final int emoji_1f474_1f3fd = R.drawable.emoji_1f474_1f3fd;

    public static final int emoji_1f474_1f3fe = R.drawable.emoji_1f474_1f3fe;

    public static final int emoji_1f474_1f3ff = R.drawable.emoji_1f474_1f3ff;

    public static final int emoji_1f475 = R.drawable.emoji_1f475;

    public static final int emoji_1f475_1f3fb = R.drawable.emoji_1f475_1f3fb;

    public static final int emoji_1f475_1f3fc = R.drawable.emoji_1f475_1f3fc;

    public static final int emoji_1f475_1f3fd = R.drawable.emoji_1f475_1f3fd;

    public static final int emoji_1f475_1f3fe = R.drawable.emoji_1f475_1f3fe;

    public static final int emoji_1f475_1f3ff = R.drawable.emoji_1f475_1f3ff;

    public static final int emoji_1f476 = R.drawable.emoji_1f476;

    public static final int emoji_1f476_1f3fb = R.drawable.emoji_1f476_1f3fb;

    public static final int emoji_1f476_1f3fc = R.drawable.emoji_1f476_1f3fc;

    public static final int emoji_1f476_1f3fd = R.drawable.emoji_1f476_1f3fd;

    public static final int emoji_1f476_1f3fe = R.drawable.emoji_1f476_1f3fe;

    public static final int emoji_1f476_1f3ff = R.drawable.emoji_1f476_1f3ff;

    public static final int emoji_1f477 = R.drawable.emoji_1f477;

    public static final int emoji_1f477_1f3fb = R.drawable.emoji_1f477_1f3fb;

    public static final int emoji_1f477_1f3fc = R.drawable.emoji_1f477_1f3fc;

    public static final int emoji_1f477_1f3fd = R.drawable.emoji_1f477_1f3fd;

    public static final int emoji_1f477_1f3fe = R.drawable.emoji_1f477_1f3fe;

    public static final int emoji_1f477_1f3ff = R.drawable.emoji_1f477_1f3ff;

    public static final int emoji_1f478 = R.drawable.emoji_1f478;

    public static final int emoji_1f478_1f3fb = R.drawable.emoji_1f478_1f3fb;

    public static final int emoji_1f478_1f3fc = R.drawable.emoji_1f478_1f3fc;

    public static final int emoji_1f478_1f3fd = R.drawable.emoji_1f478_1f3fd;

    public static final int emoji_1f478_1f3fe = R.drawable.emoji_1f478_1f3fe;

    public static final int emoji_1f478_1f3ff = R.drawable.emoji_1f478_1f3ff;

    public static final int emoji_1f479 = R.drawable.emoji_1f479;

    public static final int emoji_1f47a = R.drawable.emoji_1f47a;

    public static final int emoji_1f47b = R.drawable.emoji_1f47b;

    public static final int emoji_1f47c = R.drawable.emoji_1f47c;

    public static final int emoji_1f47c_1f3fb = R.drawable.emoji_1f47c_1f3fb;

    public static final int emoji_1f47c_1f3fc = R.drawable.emoji_1f47c_1f3fc;

    public static final int emoji_1f47c_1f3fd = R.drawable.emoji_1f47c_1f3fd;

    public static final int emoji_1f47c_1f3fe = R.drawable.emoji_1f47c_1f3fe;

    public static final int emoji_1f47c_1f3ff = R.drawable.emoji_1f47c_1f3ff;

    public static final int emoji_1f47d = R.drawable.emoji_1f47d;

    public static final int emoji_1f47e = R.drawable.emoji_1f47e;

    public static final int emoji_1f47f = R.drawable.emoji_1f47f;

    public static final int emoji_1f480 = R.drawable.emoji_1f480;

    public static final int emoji_1f481 = R.drawable.emoji_1f481;

    public static final int emoji_1f481_1f3fb = R.drawable.emoji_1f481_1f3fb;

    public static final int emoji_1f481_1f3fc = R.drawable.emoji_1f481_1f3fc;

    public static final int emoji_1f481_1f3fd = R.drawable.emoji_1f481_1f3fd;

    public static final int emoji_1f481_1f3fe = R.drawable.emoji_1f481_1f3fe;

    public static final int emoji_1f481_1f3ff = R.drawable.emoji_1f481_1f3ff;

    public static final int emoji_1f482 = R.drawable.emoji_1f482;

    public static final int emoji_1f482_1f3fb = R.drawable.emoji_1f482_1f3fb;

    public static final int emoji_1f482_1f3fc = R.drawable.emoji_1f482_1f3fc;

    public static final int emoji_1f482_1f3fd = R.drawable.emoji_1f482_1f3fd;

    public static final int emoji_1f482_1f3fe = R.drawable.emoji_1f482_1f3fe;

    public static final int emoji_1f482_1f3ff = R.drawable.emoji_1f482_1f3ff;

    public static final int emoji_1f483 = R.drawable.emoji_1f483;

    public static final int emoji_1f483_1f3fb = R.drawable.emoji_1f483_1f3fb;

    public static final int emoji_1f483_1f3fc = R.drawable.emoji_1f483_1f3fc;

    public static final int emoji_1f483_1f3fd = R.drawable.emoji_1f483_1f3fd;

    public static final int emoji_1f483_1f3fe = R.drawable.emoji_1f483_1f3fe;

    public static final int emoji_1f483_1f3ff = R.drawable.emoji_1f483_1f3ff;

    public static final int emoji_1f484 = R.drawable.emoji_1f484;

    public static final int emoji_1f485 = R.drawable.emoji_1f485;

    public static final int emoji_1f485_1f3fb = R.drawable.emoji_1f485_1f3fb;

    public static final int emoji_1f485_1f3fc = R.drawable.emoji_1f485_1f3fc;

    public static final int emoji_1f485_1f3fd = R.drawable.emoji_1f485_1f3fd;

    public static final int emoji_1f485_1f3fe = R.drawable.emoji_1f485_1f3fe;

    public static final int emoji_1f485_1f3ff = R.drawable.emoji_1f485_1f3ff;

    public static final int emoji_1f486 = R.drawable.emoji_1f486;

    public static final int emoji_1f486_1f3fb = R.drawable.emoji_1f486_1f3fb;

    public static final int emoji_1f486_1f3fc = R.drawable.emoji_1f486_1f3fc;

    public static final int emoji_1f486_1f3fd = R.drawable.emoji_1f486_1f3fd;

    public static final int emoji_1f486_1f3fe = R.drawable.emoji_1f486_1f3fe;

    public static final int emoji_1f486_1f3ff = R.drawable.emoji_1f486_1f3ff;

    public static final int emoji_1f487 = R.drawable.emoji_1f487;

    public static final int emoji_1f487_1f3fb = R.drawable.emoji_1f487_1f3fb;

    public static final int emoji_1f487_1f3fc = R.drawable.emoji_1f487_1f3fc;

    public static final int emoji_1f487_1f3fd = R.drawable.emoji_1f487_1f3fd;

    public static final int emoji_1f487_1f3fe = R.drawable.emoji_1f487_1f3fe;

    public static final int emoji_1f487_1f3ff = R.drawable.emoji_1f487_1f3ff;

    public static final int emoji_1f488 = R.drawable.emoji_1f488;

    public static final int emoji_1f489 = R.drawable.emoji_1f489;

    public static final int emoji_1f48a = R.drawable.emoji_1f48a;

    public static final int emoji_1f48b = R.drawable.emoji_1f48b;

    public static final int emoji_1f48c = R.drawable.emoji_1f48c;

    public static final int emoji_1f48d = R.drawable.emoji_1f48d;

    public static final int emoji_1f48e = R.drawable.emoji_1f48e;

    public static final int emoji_1f48f = R.drawable.emoji_1f48f;

    public static final int emoji_1f490 = R.drawable.emoji_1f490;

    public static final int emoji_1f491 = R.drawable.emoji_1f491;

    public static final int emoji_1f492 = R.drawable.emoji_1f492;

    public static final int emoji_1f493 = R.drawable.emoji_1f493;

    public static final int emoji_1f494 = R.drawable.emoji_1f494;

    public static final int emoji_1f495 = R.drawable.emoji_1f495;

    public static final int emoji_1f496 = R.drawable.emoji_1f496;

    public static final int emoji_1f497 = R.drawable.emoji_1f497;

    public static final int emoji_1f498 = R.drawable.emoji_1f498;

    public static final int emoji_1f499 = R.drawable.emoji_1f499;

    public static final int emoji_1f49a = R.drawable.emoji_1f49a;

    public static final int emoji_1f49b = R.drawable.emoji_1f49b;

    public static final int emoji_1f49c = R.drawable.emoji_1f49c;

    public static final int emoji_1f49d = R.drawable.emoji_1f49d;

    public static final int emoji_1f49e = R.drawable.emoji_1f49e;

    public static final int emoji_1f49f = R.drawable.emoji_1f49f;

    public static final int emoji_1f4a0 = R.drawable.emoji_1f4a0;

    public static final int emoji_1f4a1 = R.drawable.emoji_1f4a1;

    public static final int emoji_1f4a2 = R.drawable.emoji_1f4a2;

    public static final int emoji_1f4a3 = R.drawable.emoji_1f4a3;

    public static final int emoji_1f4a4 = R.drawable.emoji_1f4a4;

    public static final int emoji_1f4a5 = R.drawable.emoji_1f4a5;

    public static final int emoji_1f4a6 = R.drawable.emoji_1f4a6;

    public static final int emoji_1f4a7 = R.drawable.emoji_1f4a7;

    public static final int emoji_1f4a8 = R.drawable.emoji_1f4a8;

    public static final int emoji_1f4a9 = R.drawable.emoji_1f4a9;

    public static final int emoji_1f4aa = R.drawable.emoji_1f4aa;

    public static final int emoji_1f4aa_1f3fb = R.drawable.emoji_1f4aa_1f3fb;

    public static final int emoji_1f4aa_1f3fc = R.drawable.emoji_1f4aa_1f3fc;

    public static final int emoji_1f4aa_1f3fd = R.drawable.emoji_1f4aa_1f3fd;

    public static final int emoji_1f4aa_1f3fe = R.drawable.emoji_1f4aa_1f3fe;

    public static final int emoji_1f4aa_1f3ff = R.drawable.emoji_1f4aa_1f3ff;

    public static final int emoji_1f4ab = R.drawable.emoji_1f4ab;

    public static final int emoji_1f4ac = R.drawable.emoji_1f4ac;

    public static final int emoji_1f4ad = R.drawable.emoji_1f4ad;

    public static final int emoji_1f4ae = R.drawable.emoji_1f4ae;

    public static final int emoji_1f4af = R.drawable.emoji_1f4af;

    public static final int emoji_1f4b0 = R.drawable.emoji_1f4b0;

    public static final int emoji_1f4b1 = R.drawable.emoji_1f4b1;

    public static final int emoji_1f4b2 = R.drawable.emoji_1f4b2;

    public static final int emoji_1f4b3 = R.drawable.emoji_1f4b3;

    public static final int emoji_1f4b4 = R.drawable.emoji_1f4b4;

    public static final int emoji_1f4b5 = R.drawable.emoji_1f4b5;

    public static final int emoji_1f4b6 = R.drawable.emoji_1f4b6;

    public static final int emoji_1f4b7 = R.drawable.emoji_1f4b7;

    public static final int emoji_1f4b8 = R.drawable.emoji_1f4b8;

    public static final int emoji_1f4b9 = R.drawable.emoji_1f4b9;

    public static final int emoji_1f4ba = R.drawable.emoji_1f4ba;

    public static final int emoji_1f4bb = R.drawable.emoji_1f4bb;

    public static final int emoji_1f4bc = R.drawable.emoji_1f4bc;

    public static final int emoji_1f4bd = R.drawable.emoji_1f4bd;

    public static final int emoji_1f4be = R.drawable.emoji_1f4be;

    public static final int emoji_1f4bf = R.drawable.emoji_1f4bf;

    public static final int emoji_1f4c0 = R.drawable.emoji_1f4c0;

    public static final int emoji_1f4c1 = R.drawable.emoji_1f4c1;

    public static final int emoji_1f4c2 = R.drawable.emoji_1f4c2;

    public static final int emoji_1f4c3 = R.drawable.emoji_1f4c3;

    public static final int emoji_1f4c4 = R.drawable.emoji_1f4c4;

    public static final int emoji_1f4c5 = R.drawable.emoji_1f4c5;

    public static final int emoji_1f4c6 = R.drawable.emoji_1f4c6;

    public static final int emoji_1f4c7 = R.drawable.emoji_1f4c7;

    public static final int emoji_1f4c8 = R.drawable.emoji_1f4c8;

    public static final int emoji_1f4c9 = R.drawable.emoji_1f4c9;

    public static final int emoji_1f4ca = R.drawable.emoji_1f4ca;

    public static final int emoji_1f4cb = R.drawable.emoji_1f4cb;

    public static final int emoji_1f4cc = R.drawable.emoji_1f4cc;

    public static final int emoji_1f4cd = R.drawable.emoji_1f4cd;

    public static final int emoji_1f4ce = R.drawable.emoji_1f4ce;

    public static final int emoji_1f4cf = R.drawable.emoji_1f4cf;

    public static final int emoji_1f4d0 = R.drawable.emoji_1f4d0;

    public static final int emoji_1f4d1 = R.drawable.emoji_1f4d1;

    public static final int emoji_1f4d2 = R.drawable.emoji_1f4d2;

    public static final int emoji_1f4d3 = R.drawable.emoji_1f4d3;

    public static final int emoji_1f4d4 = R.drawable.emoji_1f4d4;

    public static final int emoji_1f4d5 = R.drawable.emoji_1f4d5;

    public static final int emoji_1f4d6 = R.drawable.emoji_1f4d6;

    public static final int emoji_1f4d7 = R.drawable.emoji_1f4d7;

    public static final int emoji_1f4d8 = R.drawable.emoji_1f4d8;

    public static final int emoji_1f4d9 = R.drawable.emoji_1f4d9;

    public static final int emoji_1f4da = R.drawable.emoji_1f4da;

    public static final int emoji_1f4db = R.drawable.emoji_1f4db;

    public static final int emoji_1f4dc = R.drawable.emoji_1f4dc;

    public static final int emoji_1f4dd = R.drawable.emoji_1f4dd;

    public static final int emoji_1f4de = R.drawable.emoji_1f4de;

    public static final int emoji_1f4df = R.drawable.emoji_1f4df;

    public static final int emoji_1f4e0 = R.drawable.emoji_1f4e0;

    public static final int emoji_1f4e1 = R.drawable.emoji_1f4e1;

    public static final int emoji_1f4e2 = R.drawable.emoji_1f4e2;

    public static final int emoji_1f4e3 = R.drawable.emoji_1f4e3;

    public static final int emoji_1f4e4 = R.drawable.emoji_1f4e4;

    public static final int emoji_1f4e5 = R.drawable.emoji_1f4e5;

    public static final int emoji_1f4e6 = R.drawable.emoji_1f4e6;

    public static final int emoji_1f4e7 = R.drawable.emoji_1f4e7;

    public static final int emoji_1f4e8 = R.drawable.emoji_1f4e8;

    public static final int emoji_1f4e9 = R.drawable.emoji_1f4e9;

    public static final int emoji_1f4ea = R.drawable.emoji_1f4ea;

    public static final int emoji_1f4eb = R.drawable.emoji_1f4eb;

    public static final int emoji_1f4ec = R.drawable.emoji_1f4ec;

    public static final int emoji_1f4ed = R.drawable.emoji_1f4ed;

    public static final int emoji_1f4ee = R.drawable.emoji_1f4ee;

    public static final int emoji_1f4ef = R.drawable.emoji_1f4ef;

    public static final int emoji_1f4f0 = R.drawable.emoji_1f4f0;

    public static final int emoji_1f4f1 = R.drawable.emoji_1f4f1;

    public static final int emoji_1f4f2 = R.drawable.emoji_1f4f2;

    public static final int emoji_1f4f3 = R.drawable.emoji_1f4f3;

    public static final int emoji_1f4f4 = R.drawable.emoji_1f4f4;

    public static final int emoji_1f4f5 = R.drawable.emoji_1f4f5;

    public static final int emoji_1f4f6 = R.drawable.emoji_1f4f6;

    public static final int emoji_1f4f7 = R.drawable.emoji_1f4f7;

    public static final int emoji_1f4f8 = R.drawable.emoji_1f4f8;

    public static final int emoji_1f4f9 = R.drawable.emoji_1f4f9;

    public static final int emoji_1f4fa = R.drawable.emoji_1f4fa;

    public static final int emoji_1f4fb = R.drawable.emoji_1f4fb;

    public static final int emoji_1f4fc = R.drawable.emoji_1f4fc;

    public static final int emoji_1f4fd = R.drawable.emoji_1f4fd;

    public static final int emoji_1f4ff = R.drawable.emoji_1f4ff;

    public static final int emoji_1f500 = R.drawable.emoji_1f500;

    public static final int emoji_1f501 = R.drawable.emoji_1f501;

    public static final int emoji_1f502 = R.drawable.emoji_1f502;

    public static final int emoji_1f503 = R.drawable.emoji_1f503;

    public static final int emoji_1f504 = R.drawable.emoji_1f504;

    public static final int emoji_1f505 = R.drawable.emoji_1f505;

    public static final int emoji_1f506 = R.drawable.emoji_1f506;

    public static final int emoji_1f507 = R.drawable.emoji_1f507;

    public static final int emoji_1f508 = R.drawable.emoji_1f508;

    public static final int emoji_1f509 = R.drawable.emoji_1f509;

    public static final int emoji_1f50a = R.drawable.emoji_1f50a;

    public static final int emoji_1f50b = R.drawable.emoji_1f50b;

    public static final int emoji_1f50c = R.drawable.emoji_1f50c;

    public static final int emoji_1f50d = R.drawable.emoji_1f50d;

    public static final int emoji_1f50e = R.drawable.emoji_1f50e;

    public static final int emoji_1f50f = R.drawable.emoji_1f50f;

    public static final int emoji_1f510 = R.drawable.emoji_1f510;

    public static final int emoji_1f511 = R.drawable.emoji_1f511;

    public static final int emoji_1f512 = R.drawable.emoji_1f512;

    public static final int emoji_1f513 = R.drawable.emoji_1f513;

    public static final int emoji_1f514 = R.drawable.emoji_1f514;

    public static final int emoji_1f515 = R.drawable.emoji_1f515;

    public static final int emoji_1f516 = R.drawable.emoji_1f516;

    public static final int emoji_1f517 = R.drawable.emoji_1f517;

    public static final int emoji_1f518 = R.drawable.emoji_1f518;

    public static final int emoji_1f519 = R.drawable.emoji_1f519;

    public static final int emoji_1f51a = R.drawable.emoji_1f51a;

    public static final int emoji_1f51b = R.drawable.emoji_1f51b;

    public static final int emoji_1f51c = R.drawable.emoji_1f51c;

    public static final int emoji_1f51d = R.drawable.emoji_1f51d;

    public static final int emoji_1f51e = R.drawable.emoji_1f51e;

    public static final int emoji_1f51f = R.drawable.emoji_1f51f;

    public static final int emoji_1f520 = R.drawable.emoji_1f520;

    public static final int emoji_1f521 = R.drawable.emoji_1f521;

    public static final int emoji_1f522 = R.drawable.emoji_1f522;

    public static final int emoji_1f523 = R.drawable.emoji_1f523;

    public static final int emoji_1f524 = R.drawable.emoji_1f524;

    public static final int emoji_1f525 = R.drawable.emoji_1f525;

    public static final int emoji_1f526 = R.drawable.emoji_1f526;

    public static final int emoji_1f527 = R.drawable.emoji_1f527;

    public static final int emoji_1f528 = R.drawable.emoji_1f528;

    public static final int emoji_1f529 = R.drawable.emoji_1f529;

    public static final int emoji_1f52a = R.drawable.emoji_1f52a;

    public static final int emoji_1f52b = R.drawable.emoji_1f52b;

    public static final int emoji_1f52c = R.drawable.emoji_1f52c;

    public static final int emoji_1f52d = R.drawable.emoji_1f52d;

    public static final int emoji_1f52e = R.drawable.emoji_1f52e;

    public static final int emoji_1f52f = R.drawable.emoji_1f52f;

    public static final int emoji_1f530 = R.drawable.emoji_1f530;

    public static final int emoji_1f531 = R.drawable.emoji_1f531;

    public static final int emoji_1f532 = R.drawable.emoji_1f532;

    public static final int emoji_1f533 = R.drawable.emoji_1f533;

    public static final int emoji_1f534 = R.drawable.emoji_1f534;

    public static final int emoji_1f535 = R.drawable.emoji_1f535;

    public static final int emoji_1f536 = R.drawable.emoji_1f536;

    public static final int emoji_1f537 = R.drawable.emoji_1f537;

    public static final int emoji_1f538 = R.drawable.emoji_1f538;

    public static final int emoji_1f539 = R.drawable.emoji_1f539;

    public static final int emoji_1f53a = R.drawable.emoji_1f53a;

    public static final int emoji_1f53b = R.drawable.emoji_1f53b;

    public static final int emoji_1f53c = R.drawable.emoji_1f53c;

    public static final int emoji_1f53d = R.drawable.emoji_1f53d;

    public static final int emoji_1f549 = R.drawable.emoji_1f549;

    public static final int emoji_1f54a = R.drawable.emoji_1f54a;

    public static final int emoji_1f54b = R.drawable.emoji_1f54b;

    public static final int emoji_1f54c = R.drawable.emoji_1f54c;

    public static final int emoji_1f54d = R.drawable.emoji_1f54d;

    public static final int emoji_1f54e = R.drawable.emoji_1f54e;

    public static final int emoji_1f550 = R.drawable.emoji_1f550;

    public static final int emoji_1f551 = R.drawable.emoji_1f551;

    public static final int emoji_1f552 = R.drawable.emoji_1f552;

    public static final int emoji_1f553 = R.drawable.emoji_1f553;

    public static final int emoji_1f554 = R.drawable.emoji_1f554;

    public static final int emoji_1f555 = R.drawable.emoji_1f555;

    public static final int emoji_1f556 = R.drawable.emoji_1f556;

    public static final int emoji_1f557 = R.drawable.emoji_1f557;

    public static final int emoji_1f558 = R.drawable.emoji_1f558;

    public static final int emoji_1f559 = R.drawable.emoji_1f559;

    public static final int emoji_1f55a = R.drawable.emoji_1f55a;

    public static final int emoji_1f55b = R.drawable.emoji_1f55b;

    public static final int emoji_1f55c = R.drawable.emoji_1f55c;

    public static final int emoji_1f55d = R.drawable.emoji_1f55d;

    public static final int emoji_1f55e = R.drawable.emoji_1f55e;

    public static final int emoji_1f55f = R.drawable.emoji_1f55f;

    public static final int emoji_1f560 = R.drawable.emoji_1f560;

    public static final int emoji_1f561 = R.drawable.emoji_1f561;

    public static final int emoji_1f562 = R.drawable.emoji_1f562;

    public static final int emoji_1f563 = R.drawable.emoji_1f563;

    public static final int emoji_1f564 = R.drawable.emoji_1f564;

    public static final int emoji_1f565 = R.drawable.emoji_1f565;

    public static final int emoji_1f566 = R.drawable.emoji_1f566;

    public static final int emoji_1f567 = R.drawable.emoji_1f567;

    public static final int emoji_1f56f = R.drawable.emoji_1f56f;

    public static final int emoji_1f570 = R.drawable.emoji_1f570;

    public static final int emoji_1f573 = R.drawable.emoji_1f573;

    public static final int emoji_1f574 = R.drawable.emoji_1f574;

    public static final int emoji_1f575 = R.drawable.emoji_1f575;

    public static final int emoji_1f576 = R.drawable.emoji_1f576;

    public static final int emoji_1f577 = R.drawable.emoji_1f577;

    public static final int emoji_1f578 = R.drawable.emoji_1f578;

    public static final int emoji_1f579 = R.drawable.emoji_1f579;

    public static final int emoji_1f587 = R.drawable.emoji_1f587;

    public static final int emoji_1f58a = R.drawable.emoji_1f58a;

    public static final int emoji_1f58b = R.drawable.emoji_1f58b;

    public static final int emoji_1f58c = R.drawable.emoji_1f58c;

    public static final int emoji_1f58d = R.drawable.emoji_1f58d;

    public static final int emoji_1f590 = R.drawable.emoji_1f590;

    public static final int emoji_1f590_1f3fb = R.drawable.emoji_1f590_1f3fb;

    public static final int emoji_1f590_1f3fc = R.drawable.emoji_1f590_1f3fc;

    public static final int emoji_1f590_1f3fd = R.drawable.emoji_1f590_1f3fd;

    public static final int emoji_1f590_1f3fe = R.drawable.emoji_1f590_1f3fe;

    public static final int emoji_1f590_1f3ff = R.drawable.emoji_1f590_1f3ff;

    public static final int emoji_1f595 = R.drawable.emoji_1f595;

    public static final int emoji_1f595_1f3fb = R.drawable.emoji_1f595_1f3fb;

    public static final int emoji_1f595_1f3fc = R.drawable.emoji_1f595_1f3fc;

    public static final int emoji_1f595_1f3fd = R.drawable.emoji_1f595_1f3fd;

    public static final int emoji_1f595_1f3fe = R.drawable.emoji_1f595_1f3fe;

    public static final int emoji_1f595_1f3ff = R.drawable.emoji_1f595_1f3ff;

    public static final int emoji_1f596 = R.drawable.emoji_1f596;

    public static final int emoji_1f596_1f3fb = R.drawable.emoji_1f596_1f3fb;

    public static final int emoji_1f596_1f3fc = R.drawable.emoji_1f596_1f3fc;

    public static final int emoji_1f596_1f3fd = R.drawable.emoji_1f596_1f3fd;

    public static final int emoji_1f596_1f3fe = R.drawable.emoji_1f596_1f3fe;

    public static final int emoji_1f596_1f3ff = R.drawable.emoji_1f596_1f3ff;

    public static final int emoji_1f5a5 = R.drawable.emoji_1f5a5;

    public static final int emoji_1f5a8 = R.drawable.emoji_1f5a8;

    public static final int emoji_1f5b1 = R.drawable.emoji_1f5b1;

    public static final int emoji_1f5b2 = R.drawable.emoji_1f5b2;

    public static final int emoji_1f5bc = R.drawable.emoji_1f5bc;

    public static final int emoji_1f5c2 = R.drawable.emoji_1f5c2;

    public static final int emoji_1f5c3 = R.drawable.emoji_1f5c3;

    public static final int emoji_1f5c4 = R.drawable.emoji_1f5c4;

    public static final int emoji_1f5d1 = R.drawable.emoji_1f5d1;

    public static final int emoji_1f5d2 = R.drawable.emoji_1f5d2;

    public static final int emoji_1f5d3 = R.drawable.emoji_1f5d3;

    public static final int emoji_1f5dc = R.drawable.emoji_1f5dc;

    public static final int emoji_1f5dd = R.drawable.emoji_1f5dd;

    public static final int emoji_1f5de = R.drawable.emoji_1f5de;

    public static final int emoji_1f5e1 = R.drawable.emoji_1f5e1;

    public static final int emoji_1f5e3 = R.drawable.emoji_1f5e3;

    public static final int emoji_1f5e8 = R.drawable.emoji_1f5e8;

    public static final int emoji_1f5ef = R.drawable.emoji_1f5ef;

    public static final int emoji_1f5f3 = R.drawable.emoji_1f5f3;

    public static final int emoji_1f5fa = R.drawable.emoji_1f5fa;

    public static final int emoji_1f5fb = R.drawable.emoji_1f5fb;

    public static final int emoji_1f5fc = R.drawable.emoji_1f5fc;

    public static final int emoji_1f5fd = R.drawable.emoji_1f5fd;

    public static final int emoji_1f5fe = R.drawable.emoji_1f5fe;

    public static final int emoji_1f5ff = R.drawable.emoji_1f5ff;

    /**
     * Entries continue in the same single-field-per-resource form. Keeping them sorted means a new
     * resource name has exactly one correct position. Placing a field elsewhere compiles fine but
     * makes the list harder to search.
     */
    public static final int emoji_1f600 = R.drawable.emoji_1f600;

    public static final int emoji_1f601 = R.drawable.emoji_1f601;

    public static final int emoji_1f602 = R.drawable.emoji_1f602;

    public static final int emoji_1f603 = R.drawable.emoji_1f603;

    public static final int emoji_1f604 = R.drawable.emoji_1f604;

    public static final int emoji_1f605 = R.drawable.emoji_1f605;

    public static final int emoji_1f606 = R.drawable.emoji_1f606;

    public static final int emoji_1f607 = R.drawable.emoji_1f607;

    public static final int emoji_1f608 = R.drawable.emoji_1f608;

    public static final int emoji_1f609 = R.drawable.emoji_1f609;

    public static final int emoji_1f60a = R.drawable.emoji_1f60a;

    public static final int emoji_1f60b = R.drawable.emoji_1f60b;

    public static final int emoji_1f60c = R.drawable.emoji_1f60c;

    public static final int emoji_1f60d = R.drawable.emoji_1f60d;

    public static final int emoji_1f60e = R.drawable.emoji_1f60e;

    public static final int emoji_1f60f = R.drawable.emoji_1f60f;

    public static final int emoji_1f610 = R.drawable.emoji_1f610;

    public static final int emoji_1f611 = R.drawable.emoji_1f611;

    public static final int emoji_1f612 = R.drawable.emoji_1f612;

    public static final int emoji_1f613 = R.drawable.emoji_1f613;

    public static final int emoji_1f614 = R.drawable.emoji_1f614;

    public static final int emoji_1f615 = R.drawable.emoji_1f615;

    public static final int emoji_1f616 = R.drawable.emoji_1f616;

    public static final int emoji_1f617 = R.drawable.emoji_1f617;

    public static final int emoji_1f618 = R.drawable.emoji_1f618;

    public static final int emoji_1f619 = R.drawable.emoji_1f619;

    public static final int emoji_1f61a = R.drawable.emoji_1f61a;

    public static final int emoji_1f61b = R.drawable.emoji_1f61b;

    public static final int emoji_1f61c = R.drawable.emoji_1f61c;

    public static final int emoji_1f61d = R.drawable.emoji_1f61d;

    public static final int emoji_1f61e = R.drawable.emoji_1f61e;

    public static final int emoji_1f61f = R.drawable.emoji_1f61f;

    public static final int emoji_1f620 = R.drawable.emoji_1f620;

    public static final int emoji_1f621 = R.drawable.emoji_1f621;

    public static final int emoji_1f622 = R.drawable.emoji_1f622;

    public static final int emoji_1f623 = R.drawable.emoji_1f623;

    public static final int emoji_1f624 = R.drawable.emoji_1f624;

    public static final int emoji_1f625 = R.drawable.emoji_1f625;

    public static final int emoji_1f626 = R.drawable.emoji_1f626;

    public static final int emoji_1f627 = R.drawable.emoji_1f627;

    public static final int emoji_1f628 = R.drawable.emoji_1f628;

    public static final int emoji_1f629 = R.drawable.emoji_1f629;

    public static final int emoji_1f62a = R.drawable.emoji_1f62a;

    public static final int emoji_1f62b = R.drawable.emoji_1f62b;

    public static final int emoji_1f62c = R.drawable.emoji_1f62c;

    public static final int emoji_1f62d = R.drawable.emoji_1f62d;

    public static final int emoji_1f62e = R.drawable.emoji_1f62e;

    public static final int emoji_1f62f = R.drawable.emoji_1f62f;

    public static final int emoji_1f630 = R.drawable.emoji_1f630;

    public static final int emoji_1f631 = R.drawable.emoji_1f631;

    public static final int emoji_1f632 = R.drawable.emoji_1f632;

    public static final int emoji_1f633 = R.drawable.emoji_1f633;

    public static final int emoji_1f634 = R.drawable.emoji_1f634;

    public static final int emoji_1f635 = R.drawable.emoji_1f635;

    public static final int emoji_1f636 = R.drawable.emoji_1f636;

    public static final int emoji_1f637 = R.drawable.emoji_1f637;

    public static final int emoji_1f638 = R.drawable.emoji_1f638;

    public static final int emoji_1f639 = R.drawable.emoji_1f639;

    public static final int emoji_1f63a = R.drawable.emoji_1f63a;

    public static final int emoji_1f63b = R.drawable.emoji_1f63b;

    public static final int emoji_1f63c = R.drawable.emoji_1f63c;

    public static final int emoji_1f63d = R.drawable.emoji_1f63d;

    public static final int emoji_1f63e = R.drawable.emoji_1f63e;

    public static final int emoji_1f63f = R.drawable.emoji_1f63f;

    public static final int emoji_1f640 = R.drawable.emoji_1f640;

    public static final int emoji_1f641 = R.drawable.emoji_1f641;

    public static final int emoji_1f642 = R.drawable.emoji_1f642;

    public static final int emoji_1f643 = R.drawable.emoji_1f643;

    public static final int emoji_1f644 = R.drawable.emoji_1f644;

    public static final int emoji_1f645 = R.drawable.emoji_1f645;

    public static final int emoji_1f645_1f3fb = R.drawable.emoji_1f645_1f3fb;

    public static final int emoji_1f645_1f3fc = R.drawable.emoji_1f645_1f3fc;

    public static final int emoji_1f645_1f3fd = R.drawable.emoji_1f645_1f3fd;

    public static final int emoji_1f645_1f3fe = R.drawable.emoji_1f645_1f3fe;

    public static final int emoji_1f645_1f3ff = R.drawable.emoji_1f645_1f3ff;

    public static final int emoji_1f646 = R.drawable.emoji_1f646;

    public static final int emoji_1f646_1f3fb = R.drawable.emoji_1f646_1f3fb;

    public static final int emoji_1f646_1f3fc = R.drawable.emoji_1f646_1f3fc;

    public static final int emoji_1f646_1f3fd = R.drawable.emoji_1f646_1f3fd;

    public static final int emoji_1f646_1f3fe = R.drawable.emoji_1f646_1f3fe;

    public static final int emoji_1f646_1f3ff = R.drawable.emoji_1f646_1f3ff;

    public static final int emoji_1f647 = R.drawable.emoji_1f647;

    public static final int emoji_1f647_1f3fb = R.drawable.emoji_1f647_1f3fb;

    public static final int emoji_1f647_1f3fc = R.drawable.emoji_1f647_1f3fc;

    public static final int emoji_1f647_1f3fd = R.drawable.emoji_1f647_1f3fd;

    public static final int emoji_1f647_1f3fe = R.drawable.emoji_1f647_1f3fe;

    public static final int emoji_1f647_1f3ff = R.drawable.emoji_1f647_1f3ff;

    public static final int emoji_1f648 = R.drawable.emoji_1f648;

    public static final int emoji_1f649 = R.drawable.emoji_1f649;

    public static final int emoji_1f64a = R.drawable.emoji_1f64a;

    public static final int emoji_1f64b = R.drawable.emoji_1f64b;

    public static final int emoji_1f64b_1f3fb = R.drawable.emoji_1f64b_1f3fb;

    public static final int emoji_1f64b_1f3fc = R.drawable.emoji_1f64b_1f3fc;

    public static final int emoji_1f64b_1f3fd = R.drawable.emoji_1f64b_1f3fd;

    public static final int emoji_1f64b_1f3fe = R.drawable.emoji_1f64b_1f3fe;

    public static final int emoji_1f64b_1f3ff = R.drawable.emoji_1f64b_1f3ff;

    public static final int emoji_1f64c = R.drawable.emoji_1f64c;

    public static final int emoji_1f64c_1f3fb = R.drawable.emoji_1f64c_1f3fb;

    public static final int emoji_1f64c_1f3fc = R.drawable.emoji_1f64c_1f3fc;

    public static final int emoji_1f64c_1f3fd = R.drawable.emoji_1f64c_1f3fd;

    public static final int emoji_1f64c_1f3fe = R.drawable.emoji_1f64c_1f3fe;

    public static final int emoji_1f64c_1f3ff = R.drawable.emoji_1f64c_1f3ff;

    public static final int emoji_1f64d = R.drawable.emoji_1f64d;

    public static final int emoji_1f64d_1f3fb = R.drawable.emoji_1f64d_1f3fb;

    public static final int emoji_1f64d_1f3fc = R.drawable.emoji_1f64d_1f3fc;

    public static final int emoji_1f64d_1f3fd = R.drawable.emoji_1f64d_1f3fd;

    public static final int emoji_1f64d_1f3fe = R.drawable.emoji_1f64d_1f3fe;

    public static final int emoji_1f64d_1f3ff = R.drawable.emoji_1f64d_1f3ff;

    public static final int emoji_1f64e = R.drawable.emoji_1f64e;

    public static final int emoji_1f64e_1f3fb = R.drawable.emoji_1f64e_1f3fb;

    public static final int emoji_1f64e_1f3fc = R.drawable.emoji_1f64e_1f3fc;

    public static final int emoji_1f64e_1f3fd = R.drawable.emoji_1f64e_1f3fd;

    public static final int emoji_1f64e_1f3fe = R.drawable.emoji_1f64e_1f3fe;

    public static final int emoji_1f64e_1f3ff = R.drawable.emoji_1f64e_1f3ff;

    public static final int emoji_1f64f = R.drawable.emoji_1f64f;

    public static final int emoji_1f64f_1f3fb = R.drawable.emoji_1f64f_1f3fb;

    public static final int emoji_1f64f_1f3fc = R.drawable.emoji_1f64f_1f3fc;

    public static final int emoji_1f64f_1f3fd = R.drawable.emoji_1f64f_1f3fd;

    public static final int emoji_1f64f_1f3fe = R.drawable.emoji_1f64f_1f3fe;

    public static final int emoji_1f64f_1f3ff = R.drawable.emoji_1f64f_1f3ff;

    public static final int emoji_1f680 = R.drawable.emoji_1f680;

    public static final int emoji_1f681 = R.drawable.emoji_1f681;

    public static final int emoji_1f682 = R.drawable.emoji_1f682;

    public static final int emoji_1f683 = R.drawable.emoji_1f683;

    public static final int emoji_1f684 = R.drawable.emoji_1f684;

    public static final int emoji_1f685 = R.drawable.emoji_1f685;

    public static final int emoji_1f686 = R.drawable.emoji_1f686;

    public static final int emoji_1f687 = R.drawable.emoji_1f687;

    public static final int emoji_1f688 = R.drawable.emoji_1f688;

    public static final int emoji_1f689 = R.drawable.emoji_1f689;

    public static final int emoji_1f68a = R.drawable.emoji_1f68a;

    public static final int emoji_1f68b = R.drawable.emoji_1f68b;

    public static final int emoji_1f68c = R.drawable.emoji_1f68c;

    public static final int emoji_1f68d = R.drawable.emoji_1f68d;

    public static final int emoji_1f68e = R.drawable.emoji_1f68e;

    public static final int emoji_1f68f = R.drawable.emoji_1f68f;

    public static final int emoji_1f690 = R.drawable.emoji_1f690;

    public static final int emoji_1f691 = R.drawable.emoji_1f691;

    public static final int emoji_1f692 = R.drawable.emoji_1f692;

    public static final int emoji_1f693 = R.drawable.emoji_1f693;

    public static final int emoji_1f694 = R.drawable.emoji_1f694;

    public static final int emoji_1f695 = R.drawable.emoji_1f695;

    public static final int emoji_1f696 = R.drawable.emoji_1f696;

    public static final int emoji_1f697 = R.drawable.emoji_1f697;

    public static final int emoji_1f698 = R.drawable.emoji_1f698;

    public static final int emoji_1f699 = R.drawable.emoji_1f699;

    public static final int emoji_1f69a = R.drawable.emoji_1f69a;

    public static final int emoji_1f69b = R.drawable.emoji_1f69b;

    public static final int emoji_1f69c = R.drawable.emoji_1f69c;

    public static final int emoji_1f69d = R.drawable.emoji_1f69d;

    public static final int emoji_1f69e = R.drawable.emoji_1f69e;

    public static final int emoji_1f69f = R.drawable.emoji_1f69f;

    public static final int emoji_1f6a0 = R.drawable.emoji_1f6a0;

    public static final int emoji_1f6a1 = R.drawable.emoji_1f6a1;

    public static final int emoji_1f6a2 = R.drawable.emoji_1f6a2;

    public static final int emoji_1f6a3 = R.drawable.emoji_1f6a3;

    public static final int emoji_1f6a3_1f3fb = R.drawable.emoji_1f6a3_1f3fb;

    public static final int emoji_1f6a3_1f3fc = R.drawable.emoji_1f6a3_1f3fc;

    public static final int emoji_1f6a3_1f3fd = R.drawable.emoji_1f6a3_1f3fd;

    public static final int emoji_1f6a3_1f3fe = R.drawable.emoji_1f6a3_1f3fe;

    public static final int emoji_1f6a3_1f3ff = R.drawable.emoji_1f6a3_1f3ff;

    public static final int emoji_1f6a4 = R.drawable.emoji_1f6a4;

    public static final int emoji_1f6a5 = R.drawable.emoji_1f6a5;

    public static final int emoji_1f6a6 = R.drawable.emoji_1f6a6;

    public static final int emoji_1f6a7 = R.drawable.emoji_1f6a7;

    public static final int emoji_1f6a8 = R.drawable.emoji_1f6a8;

    public static final int emoji_1f6a9 = R.drawable.emoji_1f6a9;

    public static final int emoji_1f6aa = R.drawable.emoji_1f6aa;

    public static final int emoji_1f6ab = R.drawable.emoji_1f6ab;

    public static final int emoji_1f6ac = R.drawable.emoji_1f6ac;

    public static final int emoji_1f6ad = R.drawable.emoji_1f6ad;

    public static final int emoji_1f6ae = R.drawable.emoji_1f6ae;

    public static final int emoji_1f6af = R.drawable.emoji_1f6af;

    public static final int emoji_1f6b0 = R.drawable.emoji_1f6b0;

    public static final int emoji_1f6b1 = R.drawable.emoji_1f6b1;

    public static final int emoji_1f6b2 = R.drawable.emoji_1f6b2;

    public static final int emoji_1f6b3 = R.drawable.emoji_1f6b3;

    public static final int emoji_1f6b4 = R.drawable.emoji_1f6b4;

    public static final int emoji_1f6b4_1f3fb = R.drawable.emoji_1f6b4_1f3fb;

    public static final int emoji_1f6b4_1f3fc = R.drawable.emoji_1f6b4_1f3fc;

    public static final int emoji_1f6b4_1f3fd = R.drawable.emoji_1f6b4_1f3fd;

    public static final int emoji_1f6b4_1f3fe = R.drawable.emoji_1f6b4_1f3fe;

    public static final int emoji_1f6b4_1f3ff = R.drawable.emoji_1f6b4_1f3ff;

    public static final int emoji_1f6b5 = R.drawable.emoji_1f6b5;

    public static final int emoji_1f6b5_1f3fb = R.drawable.emoji_1f6b5_1f3fb;

    public static final int emoji_1f6b5_1f3fc = R.drawable.emoji_1f6b5_1f3fc;

    public static final int emoji_1f6b5_1f3fd = R.drawable.emoji_1f6b5_1f3fd;

    public static final int emoji_1f6b5_1f3fe = R.drawable.emoji_1f6b5_1f3fe;

    public static final int emoji_1f6b5_1f3ff = R.drawable.emoji_1f6b5_1f3ff;

    public static final int emoji_1f6b6 = R.drawable.emoji_1f6b6;

    public static final int emoji_1f6b6_1f3fb = R.drawable.emoji_1f6b6_1f3fb;

    public static final int emoji_1f6b6_1f3fc = R.drawable.emoji_1f6b6_1f3fc;

    public static final int emoji_1f6b6_1f3fd = R.drawable.emoji_1f6b6_1f3fd;

    public static final int emoji_1f6b6_1f3fe = R.drawable.emoji_1f6b6_1f3fe;

    public static final int emoji_1f6b6_1f3ff = R.drawable.emoji_1f6b6_1f3ff;

    public static final int emoji_1f6b7 = R.drawable.emoji_1f6b7;

    public static final int emoji_1f6b8 = R.drawable.emoji_1f6b8;

    public static final int emoji_1f6b9 = R.drawable.emoji_1f6b9;

    public static final int emoji_1f6ba = R.drawable.emoji_1f6ba;

    public static final int emoji_1f6bb = R.drawable.emoji_1f6bb;

    public static final int emoji_1f6bc = R.drawable.emoji_1f6bc;

    public static final int emoji_1f6bd = R.drawable.emoji_1f6bd;

    public static final int emoji_1f6be = R.drawable.emoji_1f6be;

    public static final int emoji_1f6bf = R.drawable.emoji_1f6bf;

    public static final int emoji_1f6c0 = R.drawable.emoji_1f6c0;

    public static final int emoji_1f6c0_1f3fb = R.drawable.emoji_1f6c0_1f3fb;

    public static final int emoji_1f6c0_1f3fc = R.drawable.emoji_1f6c0_1f3fc;

    public static final int emoji_1f6c0_1f3fd = R.drawable.emoji_1f6c0_1f3fd;

    public static final int emoji_1f6c0_1f3fe = R.drawable.emoji_1f6c0_1f3fe;

    public static final int emoji_1f6c0_1f3ff = R.drawable.emoji_1f6c0_1f3ff;

    public static final int emoji_1f6c1 = R.drawable.emoji_1f6c1;

    public static final int emoji_1f6c2 = R.drawable.emoji_1f6c2;

    public static final int emoji_1f6c3 = R.drawable.emoji_1f6c3;

    public static final int emoji_1f6c4 = R.drawable.emoji_1f6c4;

    public static final int emoji_1f6c5 = R.drawable.emoji_1f6c5;

    public static final int emoji_1f6cb = R.drawable.emoji_1f6cb;

    public static final int emoji_1f6cc = R.drawable.emoji_1f6cc;

    public static final int emoji_1f6cd = R.drawable.emoji_1f6cd;

    public static final int emoji_1f6ce = R.drawable.emoji_1f6ce;

    public static final int emoji_1f6cf = R.drawable.emoji_1f6cf;

    public static final int emoji_1f6d0 = R.drawable.emoji_1f6d0;

    public static final int emoji_1f6e0 = R.drawable.emoji_1f6e0;

    public static final int emoji_1f6e1 = R.drawable.emoji_1f6e1;

    public static final int emoji_1f6e2 = R.drawable.emoji_1f6e2;

    public static final int emoji_1f6e3 = R.drawable.emoji_1f6e3;

    public static final int emoji_1f6e4 = R.drawable.emoji_1f6e4;

    public static final int emoji_1f6e5 = R.drawable.emoji_1f6e5;

    public static final int emoji_1f6e9 = R.drawable.emoji_1f6e9;

    public static final int emoji_1f6eb = R.drawable.emoji_1f6eb;

    public static final int emoji_1f6ec = R.drawable.emoji_1f6ec;

    public static final int emoji_1f6f0 = R.drawable.emoji_1f6f0;

    public static final int emoji_1f6f3 = R.drawable.emoji_1f6f3;

    /**
     * The prefix jumps here from 1f6 to 1f9, so the list reflects only which resources exist, not
     * a continuous range. A gap in the sequence needs no entry.
     */
    public static final int emoji_1f910 = R.drawable.emoji_1f910;

    public static final int emoji_1f911 = R.drawable.emoji_1f911;

    public static final int emoji_1f912 = R.drawable.emoji_1f912;

    public static final int emoji_1f913 = R.drawable.emoji_1f913;

    public static final int emoji_1f914 = R.drawable.emoji_1f914;

    public static final int emoji_1f915 = R.drawable.emoji_1f915;

    public static final int emoji_1f916 = R.drawable.emoji_1f916;

    public static final int emoji_1f917 = R.drawable.emoji_1f917;

    public static final int emoji_1f918 = R.drawable.emoji_1f918;

    public static final int emoji_1f918_1f3fb = R.drawable.emoji_1f918_1f3fb;

    public static final int emoji_1f918_1f3fc = R.drawable.emoji_1f918_1f3fc;

    public static final int emoji_1f918_1f3fd = R.drawable.emoji_1f918_1f3fd;

    public static final int emoji_1f918_1f3fe = R.drawable.emoji_1f918_1f3fe;

    public static final int emoji_1f918_1f3ff = R.drawable.emoji_1f918_1f3ff;

    public static final int emoji_1f980 = R.drawable.emoji_1f980;

    public static final int emoji_1f981 = R.drawable.emoji_1f981;

    public static final int emoji_1f982 = R.drawable.emoji_1f982;

    public static final int emoji_1f983 = R.drawable.emoji_1f983;

    public static final int emoji_1f984 = R.drawable.emoji_1f984;

    public static final int emoji_1f9c0 = R.drawable.emoji_1f9c0;

    /**
     * Names starting with 2 begin here. As text they sort after every name starting with 1,
     * whatever their length.
     */
    public static final int emoji_203c = R.drawable.emoji_203c;

    public static final int emoji_2049 = R.drawable.emoji_2049;

    public static final int emoji_2122 = R.drawable.emoji_2122;

    public static final int emoji_2139 = R.drawable.emoji_2139;

    public static final int emoji_2194 = R.drawable.emoji_2194;

    public static final int emoji_2195 = R.drawable.emoji_2195;

    public static final int emoji_2196 = R.drawable.emoji_2196;

    public static final int emoji_2197 = R.drawable.emoji_2197;

    public static final int emoji_2198 = R.drawable.emoji_2198;

    public static final int emoji_2199 = R.drawable.emoji_2199;

    public static final int emoji_21a9 = R.drawable.emoji_21a9;

    public static final int emoji_21aa = R.drawable.emoji_21aa;

    public static final int emoji_231a = R.drawable.emoji_231a;

    public static final int emoji_231b = R.drawable.emoji_231b;

    public static final int emoji_2328 = R.drawable.emoji_2328;

    public static final int emoji_23e9 = R.drawable.emoji_23e9;

    public static final int emoji_23ea = R.drawable.emoji_23ea;

    public static final int emoji_23eb = R.drawable.emoji_23eb;

    public static final int emoji_23ec = R.drawable.emoji_23ec;

    public static final int emoji_23ed = R.drawable.emoji_23ed;

    public static final int emoji_23ee = R.drawable.emoji_23ee;

    public static final int emoji_23ef = R.drawable.emoji_23ef;

    public static final int emoji_23f0 = R.drawable.emoji_23f0;

    public static final int emoji_23f1 = R.drawable.emoji_23f1;

    public static final int emoji_23f2 = R.drawable.emoji_23f2;

    public static final int emoji_23f3 = R.drawable.emoji_23f3;

    public static final int emoji_23f8 = R.drawable.emoji_23f8;

    public static final int emoji_23f9 = R.drawable.emoji_23f9;

    public static final int emoji_23fa = R.drawable.emoji_23fa;

    public static final int emoji_24c2 = R.drawable.emoji_24c2;

    public static final int emoji_25aa = R.drawable.emoji_25aa;

    public static final int emoji_25ab = R.drawable.emoji_25ab;

    public static final int emoji_25b6 = R.drawable.emoji_25b6;

    public static final int emoji_25c0 = R.drawable.emoji_25c0;

    public static final int emoji_25fb = R.drawable.emoji_25fb;

    public static final int emoji_25fc = R.drawable.emoji_25fc;

    public static final int emoji_25fd = R.drawable.emoji_25fd;

    public static final int emoji_25fe = R.drawable.emoji_25fe;

    public static final int emoji_2600 = R.drawable.emoji_2600;

    public static final int emoji_2601 = R.drawable.emoji_2601;

    public static final int emoji_2602 = R.drawable.emoji_2602;

    public static final int emoji_2603 = R.drawable.emoji_2603;

    public static final int emoji_2604 = R.drawable.emoji_2604;

    public static final int emoji_260e = R.drawable.emoji_260e;

    public static final int emoji_2611 = R.drawable.emoji_2611;

    public static final int emoji_2614 = R.drawable.emoji_2614;

    public static final int emoji_2615 = R.drawable.emoji_2615;

    public static final int emoji_2618 = R.drawable.emoji_2618;

    public static final int emoji_261d = R.drawable.emoji_261d;

    public static final int emoji_261d_1f3fb = R.drawable.emoji_261d_1f3fb;

    public static final int emoji_261d_1f3fc = R.drawable.emoji_261d_1f3fc;

    public static final int emoji_261d_1f3fd = R.drawable.emoji_261d_1f3fd;

    public static final int emoji_261d_1f3fe = R.drawable.emoji_261d_1f3fe;

    public static final int emoji_261d_1f3ff = R.drawable.emoji_261d_1f3ff;

    public static final int emoji_2620 = R.drawable.emoji_2620;

    public static final int emoji_2622 = R.drawable.emoji_2622;

    public static final int emoji_2623 = R.drawable.emoji_2623;

    public static final int emoji_2626 = R.drawable.emoji_2626;

    public static final int emoji_262a = R.drawable.emoji_262a;

    public static final int emoji_262e = R.drawable.emoji_262e;

    public static final int emoji_262f = R.drawable.emoji_262f;

    public static final int emoji_2638 = R.drawable.emoji_2638;

    public static final int emoji_2639 = R.drawable.emoji_2639;

    public static final int emoji_263a = R.drawable.emoji_263a;

    public static final int emoji_2648 = R.drawable.emoji_2648;

    public static final int emoji_2649 = R.drawable.emoji_2649;

    public static final int emoji_264a = R.drawable.emoji_264a;

    public static final int emoji_264b = R.drawable.emoji_264b;

    public static final int emoji_264c = R.drawable.emoji_264c;

    public static final int emoji_264d = R.drawable.emoji_264d;

    public static final int emoji_264e = R.drawable.emoji_264e;

    public static final int emoji_264f = R.drawable.emoji_264f;

    public static final int emoji_2650 = R.drawable.emoji_2650;

    public static final int emoji_2651 = R.drawable.emoji_2651;

    public static final int emoji_2652 = R.drawable.emoji_2652;

    public static final int emoji_2653 = R.drawable.emoji_2653;

    public static final int emoji_2660 = R.drawable.emoji_2660;

    public static final int emoji_2663 = R.drawable.emoji_2663;

    public static final int emoji_2665 = R.drawable.emoji_2665;

    public static final int emoji_2666 = R.drawable.emoji_2666;

    public static final int emoji_2668 = R.drawable.emoji_2668;

    public static final int emoji_267b = R.drawable.emoji_267b;

    public static final int emoji_267f = R.drawable.emoji_267f;

    public static final int emoji_2692 = R.drawable.emoji_2692;

    public static final int emoji_2693 = R.drawable.emoji_2693;

    public static final int emoji_2694 = R.drawable.emoji_2694;

    public static final int emoji_2696 = R.drawable.emoji_2696;

    public static final int emoji_2697 = R.drawable.emoji_2697;

    public static final int emoji_2699 = R.drawable.emoji_2699;

    public static final int emoji_269b = R.drawable.emoji_269b;

    public static final int emoji_269c = R.drawable.emoji_269c;

    public static final int emoji_26a0 = R.drawable.emoji_26a0;

    public static final int emoji_26a1 = R.drawable.emoji_26a1;

    public static final int emoji_26aa = R.drawable.emoji_26aa;

    public static final int emoji_26ab = R.drawable.emoji_26ab;

    public static final int emoji_26b0 = R.drawable.emoji_26b0;

    public static final int emoji_26b1 = R.drawable.emoji_26b1;

    public static final int emoji_26bd = R.drawable.emoji_26bd;

    public static final int emoji_26be = R.drawable.emoji_26be;

    public static final int emoji_26c4 = R.drawable.emoji_26c4;

    public static final int emoji_26c5 = R.drawable.emoji_26c5;

    public static final int emoji_26c8 = R.drawable.emoji_26c8;

    public static final int emoji_26ce = R.drawable.emoji_26ce;

    public static final int emoji_26cf = R.drawable.emoji_26cf;

    public static final int emoji_26d1 = R.drawable.emoji_26d1;

    public static final int emoji_26d3 = R.drawable.emoji_26d3;

    public static final int emoji_26d4 = R.drawable.emoji_26d4;

    public static final int emoji_26e9 = R.drawable.emoji_26e9;

    public static final int emoji_26ea = R.drawable.emoji_26ea;

    public static final int emoji_26f0 = R.drawable.emoji_26f0;

    public static final int emoji_26f1 = R.drawable.emoji_26f1;

    public static final int emoji_26f2 = R.drawable.emoji_26f2;

    public static final int emoji_26f3 = R.drawable.emoji_26f3;

    public static final int emoji_26f4 = R.drawable.emoji_26f4;

    public static final int emoji_26f5 = R.drawable.emoji_26f5;

    public static final int emoji_26f7 = R.drawable.emoji_26f7;

    public static final int emoji_26f8 = R.drawable.emoji_26f8;

    public static final int emoji_26f9 = R.drawable.emoji_26f9;

    public static final int emoji_26f9_1f3fb = R.drawable.emoji_26f9_1f3fb;

    public static final int emoji_26f9_1f3fc = R.drawable.emoji_26f9_1f3fc;

    public static final int emoji_26f9_1f3fd = R.drawable.emoji_26f9_1f3fd;

    public static final int emoji_26f9_1f3fe = R.drawable.emoji_26f9_1f3fe;

    public static final int emoji_26f9_1f3ff = R.drawable.emoji_26f9_1f3ff;

    public static final int emoji_26fa = R.drawable.emoji_26fa;

    public static final int emoji_26fd = R.drawable.emoji_26fd;

    public static final int emoji_2702 = R.drawable.emoji_2702;

    public static final int emoji_2705 = R.drawable.emoji_2705;

    public static final int emoji_2708 = R.drawable.emoji_2708;

    public static final int emoji_2709 = R.drawable.emoji_2709;

    public static final int emoji_270a = R.drawable.emoji_270a;

    public static final int emoji_270a_1f3fb = R.drawable.emoji_270a_1f3fb;

    public static final int emoji_270a_1f3fc = R.drawable.emoji_270a_1f3fc;

    public static final int emoji_270a_1f3fd = R.drawable.emoji_270a_1f3fd;

    public static final int emoji_270a_1f3fe = R.drawable.emoji_270a_1f3fe;

    public static final int emoji_270a_1f3ff = R.drawable.emoji_270a_1f3ff;

    public static final int emoji_270b = R.drawable.emoji_270b;

    public static final int emoji_270b_1f3fb = R.drawable.emoji_270b_1f3fb;

    public static final int emoji_270b_1f3fc = R.drawable.emoji_270b_1f3fc;

    public static final int emoji_270b_1f3fd = R.drawable.emoji_270b_1f3fd;

    public static final int emoji_270b_1f3fe = R.drawable.emoji_270b_1f3fe;

    public static final int emoji_270b_1f3ff = R.drawable.emoji_270b_1f3ff;

    public static final int emoji_270c = R.drawable.emoji_270c;

    public static final int emoji_270c_1f3fb = R.drawable.emoji_270c_1f3fb;

    public static final int emoji_270c_1f3fc = R.drawable.emoji_270c_1f3fc;

    public static final int emoji_270c_1f3fd = R.drawable.emoji_270c_1f3fd;

    public static final int emoji_270c_1f3fe = R.drawable.emoji_270c_1f3fe;

    public static final int emoji_270c_1f3ff = R.drawable.emoji_270c_1f3ff;

    public static final int emoji_270d = R.drawable.emoji_270d;

    public static final int emoji_270d_1f3fb = R.drawable.emoji_270d_1f3fb;

    public static final int emoji_270d_1f3fc = R.drawable.emoji_270d_1f3fc;

    public static final int emoji_270d_1f3fd = R.drawable.emoji_270d_1f3fd;

    public static final int emoji_270d_1f3fe = R.drawable.emoji_270d_1f3fe;

    public static final int emoji_270d_1f3ff = R.drawable.emoji_270d_1f3ff;

    public static final int emoji_270f = R.drawable.emoji_270f;

    public static final int emoji_2712 = R.drawable.emoji_2712;

    public static final int emoji_2714 = R.drawable.emoji_2714;

    public static final int emoji_2716 = R.drawable.emoji_2716;

    public static final int emoji_271d = R.drawable.emoji_271d;

    public static final int emoji_2721 = R.drawable.emoji_2721;

    public static final int emoji_2728 = R.drawable.emoji_2728;

    public static final int emoji_2733 = R.drawable.emoji_2733;

    public static final int emoji_2734 = R.drawable.emoji_2734;

    public static final int emoji_2744 = R.drawable.emoji_2744;

    public static final int emoji_2747 = R.drawable.emoji_2747;

    public static final int emoji_274c = R.drawable.emoji_274c;

    public static final int emoji_274e = R.drawable.emoji_274e;

    public static final int emoji_2753 = R.drawable.emoji_2753;

    public static final int emoji_2754 = R.drawable.emoji_2754;

    public static final int emoji_2755 = R.drawable.emoji_2755;

    public static final int emoji_2757 = R.drawable.emoji_2757;

    public static final int emoji_2763 = R.drawable.emoji_2763;

    public static final int emoji_2764 = R.drawable.emoji_2764;

    public static final int emoji_2795 = R.drawable.emoji_2795;

    public static final int emoji_2796 = R.drawable.emoji_2796;

    public static final int emoji_2797 = R.drawable.emoji_2797;

    public static final int emoji_27a1 = R.drawable.emoji_27a1;

    public static final int emoji_27b0 = R.drawable.emoji_27b0;

    public static final int emoji_27bf = R.drawable.emoji_27bf;

    public static final int emoji_2934 = R.drawable.emoji_2934;

    public static final int emoji_2935 = R.drawable.emoji_2935;

    public static final int emoji_2b05 = R.drawable.emoji_2b05;

    public static final int emoji_2b06 = R.drawable.emoji_2b06;

    public static final int emoji_2b07 = R.drawable.emoji_2b07;

    public static final int emoji_2b1b = R.drawable.emoji_2b1b;

    public static final int emoji_2b1c = R.drawable.emoji_2b1c;

    public static final int emoji_2b50 = R.drawable.emoji_2b50;

    public static final int emoji_2b55 = R.drawable.emoji_2b55;

    public static final int emoji_3030 = R.drawable.emoji_3030;

    public static final int emoji_303d = R.drawable.emoji_303d;

    public static final int emoji_3297 = R.drawable.emoji_3297;

    public static final int emoji_3299 = R.drawable.emoji_3299;

    /**
     * This entry is last of the emoji_ group because its first character, 8, sorts after the 2 and
     * 3 that begin the names before it. Numeric order would have placed it much earlier.
     */
    public static final int emoji_871 = R.drawable.emoji_871;

    /**
     * The ic_ entries come right after the emoji_ group in text order. Like every other field,
     * each is only an id; loading or showing the drawable is up to whatever code receives the int.
     */
    public static final int ic_expand_less_black_12dp = R.drawable.ic_expand_less_black_12dp;

    public static final int ic_expand_more_black_12dp = R.drawable.ic_expand_more_black_12dp;

    public static final int ic_select_empty = R.drawable.ic_select_empty;

    public static final int ic_selected_1 = R.drawable.ic_selected_1;

    /**
     * Single entries for the img_, ios_ and ksw_ prefixes follow, each kept in its text-order
     * slot.
     */
    public static final int img_checkbox_selector = R.drawable.img_checkbox_selector;

    public static final int ios_thumb = R.drawable.ios_thumb;

    public static final int ksw_md_thumb = R.drawable.ksw_md_thumb;

    /**
     * The notification_ group runs from here to the next prefix. Names that extend another name,
     * such as notification_bg_low after notification_bg, sort directly after the shorter name.
     */
    public static final int notification_action_background = R.drawable.notification_action_background;

    public static final int notification_bg = R.drawable.notification_bg;

    public static final int notification_bg_low = R.drawable.notification_bg_low;

    public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;

    public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;

    public static final int notification_bg_normal = R.drawable.notification_bg_normal;

    public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;

    public static final int notification_icon_background = R.drawable.notification_icon_background;

    public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;

    public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;

    public static final int notification_tile_bg = R.drawable.notification_tile_bg;

    /**
     * notify_ sorts after every notification_ name because y comes after i in the sixth character.
     * That puts this entry after the whole notification_ group, not inside it.
     */
    public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;

    /**
     * The pattern_ group has five resources with different naming styles, btn_touched and
     * button_untouched among them. Each field keeps its resource's spelling exactly, since the
     * identifier must match R.drawable for the line to compile.
     */
    public static final int pattern_btn_touched = R.drawable.pattern_btn_touched;

    public static final int pattern_button_untouched = R.drawable.pattern_button_untouched;

    public static final int pattern_circle_blue = R.drawable.pattern_circle_blue;

    public static final int pattern_circle_green = R.drawable.pattern_circle_green;

    public static final int pattern_circle_white = R.drawable.pattern_circle_white;

    /**
     * One radius_ entry follows the pattern_ group.
     */
    public static final int radius_bg_dialog_ios = R.drawable.radius_bg_dialog_ios;

    /**
     * The switch_btn_ resources are mirrored one by one. The thumb selector and the off entry are
     * separate ids with no link between them here.
     */
    public static final int switch_btn_back_drawable = R.drawable.switch_btn_back_drawable;

    public static final int switch_btn_off = R.drawable.switch_btn_off;

    public static final int switch_btn_thumb_selector = R.drawable.switch_btn_thumb_selector;

    /**
     * The final two tooltip_ entries close the class. A drawable resource added later needs its
     * own line in the same form at its text-order position to be reachable through DrawableIds.
     */
    public static final int tooltip_frame_dark = R.drawable.tooltip_frame_dark;

    public static final int tooltip_frame_light = R.drawable.tooltip_frame_light;
}
