/*
 * Maps drawable names to fixed int ids through public static final int constants in one abstract
 * holder, so code can name an image or background instead of writing a bare number. Each field is
 * a compile-time constant, so Java copies its value into every class compiled against it, and
 * editing a value here changes nothing in those callers until they are recompiled. The list runs
 * in name order, and the values rise down it and stay distinct. Where the values jump, no constant
 * in this class holds the skipped numbers.
 */
package com.github.shadowsocks;

/**
 * Abstract, with no declared constructor and only static members, so writing new R$drawable()
 * fails to compile and an instance would carry no state anyway. The 218 fields are reached by
 * class name.
 */
public abstract class R$drawable {
   /**
    * Lowest value in the class: 2131230734 is 0x7F08000E, which is 0x7F080000 plus 14. Every later
    * value up to the last, 0x7F080115 (0x7F080000 plus 277), keeps the same high 16 bits 0x7F08
    * and differs only in the low 16 bits, so any two ids here can be told apart by their low half
    * alone.
    */
   public static final int abc_ab_share_pack_mtrl_alpha=2131230734;
   public static final int abc_action_bar_item_background_material=2131230735;
   public static final int abc_btn_borderless_material=2131230736;
   public static final int abc_btn_check_material=2131230737;
   public static final int abc_btn_check_material_anim=2131230738;
   public static final int abc_btn_check_to_on_mtrl_000=2131230739;
   public static final int abc_btn_check_to_on_mtrl_015=2131230740;
   public static final int abc_btn_colored_material=2131230741;
   public static final int abc_btn_default_mtrl_shape=2131230742;
   public static final int abc_btn_radio_material=2131230743;
   public static final int abc_btn_radio_material_anim=2131230744;
   public static final int abc_btn_radio_to_on_mtrl_000=2131230745;
   public static final int abc_btn_radio_to_on_mtrl_015=2131230746;
   public static final int abc_btn_switch_to_on_mtrl_00001=2131230747;
   public static final int abc_btn_switch_to_on_mtrl_00012=2131230748;
   public static final int abc_cab_background_internal_bg=2131230749;
   public static final int abc_cab_background_top_material=2131230750;
   public static final int abc_cab_background_top_mtrl_alpha=2131230751;
   public static final int abc_control_background_material=2131230752;
   public static final int abc_dialog_material_background=2131230753;
   public static final int abc_edit_text_material=2131230754;
   public static final int abc_ic_ab_back_material=2131230755;
   public static final int abc_ic_arrow_drop_right_black_24dp=2131230756;
   public static final int abc_ic_clear_material=2131230757;
   public static final int abc_ic_commit_search_api_mtrl_alpha=2131230758;
   public static final int abc_ic_go_search_api_material=2131230759;
   public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230760;
   public static final int abc_ic_menu_cut_mtrl_alpha=2131230761;
   public static final int abc_ic_menu_overflow_material=2131230762;
   public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230763;
   public static final int abc_ic_menu_selectall_mtrl_alpha=2131230764;
   public static final int abc_ic_menu_share_mtrl_alpha=2131230765;
   public static final int abc_ic_search_api_material=2131230766;
   public static final int abc_ic_star_black_16dp=2131230767;
   public static final int abc_ic_star_black_36dp=2131230768;
   public static final int abc_ic_star_black_48dp=2131230769;
   public static final int abc_ic_star_half_black_16dp=2131230770;
   public static final int abc_ic_star_half_black_36dp=2131230771;
   public static final int abc_ic_star_half_black_48dp=2131230772;
   public static final int abc_ic_voice_search_api_material=2131230773;
   public static final int abc_item_background_holo_dark=2131230774;
   public static final int abc_item_background_holo_light=2131230775;
   public static final int abc_list_divider_material=2131230776;
   public static final int abc_list_divider_mtrl_alpha=2131230777;
   public static final int abc_list_focused_holo=2131230778;
   public static final int abc_list_longpressed_holo=2131230779;
   public static final int abc_list_pressed_holo_dark=2131230780;
   public static final int abc_list_pressed_holo_light=2131230781;
   public static final int abc_list_selector_background_transition_holo_dark=2131230782;
   public static final int abc_list_selector_background_transition_holo_light=2131230783;
   public static final int abc_list_selector_disabled_holo_dark=2131230784;
   public static final int abc_list_selector_disabled_holo_light=2131230785;
   public static final int abc_list_selector_holo_dark=2131230786;
   public static final int abc_list_selector_holo_light=2131230787;
   public static final int abc_menu_hardkey_panel_mtrl_mult=2131230788;
   public static final int abc_popup_background_mtrl_mult=2131230789;
   public static final int abc_ratingbar_indicator_material=2131230790;
   public static final int abc_ratingbar_material=2131230791;
   public static final int abc_ratingbar_small_material=2131230792;
   public static final int abc_scrubber_control_off_mtrl_alpha=2131230793;
   public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230794;
   public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230795;
   public static final int abc_scrubber_primary_mtrl_alpha=2131230796;
   public static final int abc_scrubber_track_mtrl_alpha=2131230797;
   public static final int abc_seekbar_thumb_material=2131230798;
   public static final int abc_seekbar_tick_mark_material=2131230799;
   public static final int abc_seekbar_track_material=2131230800;
   public static final int abc_spinner_mtrl_am_alpha=2131230801;
   public static final int abc_spinner_textfield_background_material=2131230802;
   public static final int abc_switch_thumb_material=2131230803;
   public static final int abc_switch_track_mtrl_alpha=2131230804;
   public static final int abc_tab_indicator_material=2131230805;
   public static final int abc_tab_indicator_mtrl_alpha=2131230806;
   public static final int abc_text_cursor_material=2131230807;
   public static final int abc_text_select_handle_left_mtrl_dark=2131230808;
   public static final int abc_text_select_handle_left_mtrl_light=2131230809;
   public static final int abc_text_select_handle_middle_mtrl_dark=2131230810;
   public static final int abc_text_select_handle_middle_mtrl_light=2131230811;
   public static final int abc_text_select_handle_right_mtrl_dark=2131230812;
   public static final int abc_text_select_handle_right_mtrl_light=2131230813;
   public static final int abc_textfield_activated_mtrl_alpha=2131230814;
   public static final int abc_textfield_default_mtrl_alpha=2131230815;
   public static final int abc_textfield_search_activated_mtrl_alpha=2131230816;
   public static final int abc_textfield_search_default_mtrl_alpha=2131230817;
   public static final int abc_textfield_search_material=2131230818;
   public static final int abc_vector_test=2131230819;
   /**
    * The values continue without a break from the abc_ names into these afs_ names (819 to 820),
    * so a run of consecutive values can cross name prefixes and does not mark a group boundary.
    */
   public static final int afs_md2_thumb=2131230820;
   public static final int afs_md2_track=2131230821;
   public static final int afs_popup_background=2131230822;
   public static final int afs_thumb=2131230823;
   public static final int afs_thumb_stateful=2131230824;
   public static final int afs_track=2131230825;
   public static final int avd_hide_password=2131230826;
   public static final int avd_show_password=2131230827;
   public static final int background_header=2131230828;
   public static final int background_profile=2131230829;
   public static final int background_selectable=2131230830;
   /**
    * The values jump from 2131230830 to 2131230835. No field holds 831 through 834, so a reverse
    * lookup that scans these fields for one of those numbers finds no name.
    */
   public static final int btn_checkbox_checked_mtrl=2131230835;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230836;
   public static final int btn_checkbox_unchecked_mtrl=2131230837;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230838;
   public static final int btn_radio_off_mtrl=2131230839;
   public static final int btn_radio_off_to_on_mtrl_animation=2131230840;
   public static final int btn_radio_on_mtrl=2131230841;
   public static final int btn_radio_on_to_off_mtrl_animation=2131230842;
   public static final int common_full_open_on_phone=2131230843;
   public static final int common_google_signin_btn_icon_dark=2131230844;
   public static final int common_google_signin_btn_icon_dark_focused=2131230845;
   public static final int common_google_signin_btn_icon_dark_normal=2131230846;
   public static final int common_google_signin_btn_icon_dark_normal_background=2131230847;
   public static final int common_google_signin_btn_icon_disabled=2131230848;
   public static final int common_google_signin_btn_icon_light=2131230849;
   public static final int common_google_signin_btn_icon_light_focused=2131230850;
   public static final int common_google_signin_btn_icon_light_normal=2131230851;
   public static final int common_google_signin_btn_icon_light_normal_background=2131230852;
   public static final int common_google_signin_btn_text_dark=2131230853;
   public static final int common_google_signin_btn_text_dark_focused=2131230854;
   public static final int common_google_signin_btn_text_dark_normal=2131230855;
   public static final int common_google_signin_btn_text_dark_normal_background=2131230856;
   public static final int common_google_signin_btn_text_disabled=2131230857;
   public static final int common_google_signin_btn_text_light=2131230858;
   public static final int common_google_signin_btn_text_light_focused=2131230859;
   public static final int common_google_signin_btn_text_light_normal=2131230860;
   public static final int common_google_signin_btn_text_light_normal_background=2131230861;
   public static final int design_bottom_navigation_item_background=2131230862;
   public static final int design_fab_background=2131230863;
   public static final int design_ic_visibility=2131230864;
   public static final int design_ic_visibility_off=2131230865;
   public static final int design_password_eye=2131230866;
   public static final int design_snackbar_background=2131230867;
   /**
    * The values skip 2131230868, going from 867 straight to 869.
    */
   public static final int googleg_disabled_color_18=2131230869;
   public static final int googleg_standard_color_18=2131230870;
   public static final int ic_action_assignment=2131230871;
   public static final int ic_action_bug_report=2131230872;
   public static final int ic_action_copyright=2131230873;
   public static final int ic_action_delete=2131230874;
   public static final int ic_action_description=2131230875;
   public static final int ic_action_dns=2131230876;
   public static final int ic_action_done=2131230877;
   public static final int ic_action_help_outline=2131230878;
   public static final int ic_action_lock=2131230879;
   public static final int ic_action_lock_open=2131230880;
   public static final int ic_action_note_add=2131230881;
   public static final int ic_action_settings=2131230882;
   /**
    * The values skip 883 between ic_action_settings (882) and this field (884).
    */
   public static final int ic_app_shortcut_background=2131230884;
   public static final int ic_arrow_down_24dp=2131230885;
   /**
    * The values skip 886 and 887 after ic_arrow_down_24dp (885).
    */
   public static final int ic_av_playlist_add=2131230888;
   public static final int ic_calendar_black_24dp=2131230889;
   public static final int ic_clear_black_24dp=2131230890;
   /**
    * The values skip 891 after ic_clear_black_24dp (890).
    */
   public static final int ic_communication_phonelink_ring=2131230892;
   /**
    * The values skip 893 through 897, a run of five numbers, after ic_communication_phonelink_ring
    * (892).
    */
   public static final int ic_device_data_usage=2131230898;
   public static final int ic_device_developer_mode=2131230899;
   /**
    * The values skip 900, and the next field then skips 902 through 904, so the step from one
    * field to the next can be 2 or 4 as well as 1.
    */
   public static final int ic_edit_black_24dp=2131230901;
   public static final int ic_file_cloud_download=2131230905;
   public static final int ic_file_cloud_queue=2131230906;
   public static final int ic_file_file_upload=2131230907;
   public static final int ic_hardware_router=2131230908;
   public static final int ic_image_camera_alt=2131230909;
   public static final int ic_image_edit=2131230910;
   public static final int ic_image_looks_6=2131230911;
   public static final int ic_image_photo=2131230912;
   /**
    * The values skip 913, then 916, then 918 and 919 over the next few fields. Each step depends
    * only on which numbers this class holds, not on the names.
    */
   public static final int ic_keyboard_arrow_left_black_24dp=2131230914;
   public static final int ic_keyboard_arrow_right_black_24dp=2131230915;
   public static final int ic_launcher_foreground=2131230917;
   public static final int ic_maps_360=2131230920;
   public static final int ic_maps_directions=2131230921;
   public static final int ic_maps_directions_boat=2131230922;
   public static final int ic_menu_arrow_down_black_24dp=2131230923;
   public static final int ic_menu_arrow_up_black_24dp=2131230924;
   public static final int ic_mtrl_checked_circle=2131230925;
   public static final int ic_mtrl_chip_checked_black=2131230926;
   public static final int ic_mtrl_chip_checked_circle=2131230927;
   public static final int ic_mtrl_chip_close_circle=2131230928;
   public static final int ic_navigation_apps=2131230929;
   public static final int ic_navigation_close=2131230930;
   public static final int ic_navigation_menu=2131230931;
   public static final int ic_notification_enhanced_encryption=2131230932;
   /**
    * The values skip 934 and 935 between this field (933) and ic_qu_shadowsocks_foreground (936).
    */
   public static final int ic_qu_camera_launcher=2131230933;
   public static final int ic_qu_shadowsocks_foreground=2131230936;
   public static final int ic_qu_shadowsocks_launcher=2131230937;
   /**
    * The values skip 938 through 941 before these seven consecutive ids, 2131230942 to 2131230948.
    * Because they sort by name, active, busy, connected, connecting, idle, stopped and stopping
    * follow in letter order. Adding an offset to one of them gives the next name in that order,
    * not a related state.
    */
   public static final int ic_service_active=2131230942;
   public static final int ic_service_busy=2131230943;
   public static final int ic_service_connected=2131230944;
   public static final int ic_service_connecting=2131230945;
   public static final int ic_service_idle=2131230946;
   public static final int ic_service_stopped=2131230947;
   public static final int ic_service_stopping=2131230948;
   public static final int ic_settings_password=2131230949;
   /**
    * The values skip 950 through 953 after ic_settings_password (949).
    */
   public static final int ic_social_emoji_symbols=2131230954;
   public static final int ic_social_share=2131230955;
   /**
    * The values jump from 955 to 967, skipping eleven numbers (956 to 966). This is the widest gap
    * in the class. Together with the smaller jumps above, 46 of the 264 numbers from 734 to 997
    * are held by no field.
    */
   public static final int mtrl_dialog_background=2131230967;
   public static final int mtrl_dropdown_arrow=2131230968;
   public static final int mtrl_ic_arrow_drop_down=2131230969;
   public static final int mtrl_ic_arrow_drop_up=2131230970;
   public static final int mtrl_ic_cancel=2131230971;
   public static final int mtrl_ic_error=2131230972;
   public static final int mtrl_popupmenu_background=2131230973;
   public static final int mtrl_popupmenu_background_dark=2131230974;
   public static final int mtrl_tabs_default_indicator=2131230975;
   /**
    * The values skip 976 after mtrl_tabs_default_indicator (975).
    */
   public static final int navigation_empty_icon=2131230977;
   public static final int notification_action_background=2131230978;
   public static final int notification_bg=2131230979;
   public static final int notification_bg_low=2131230980;
   public static final int notification_bg_low_normal=2131230981;
   public static final int notification_bg_low_pressed=2131230982;
   public static final int notification_bg_normal=2131230983;
   public static final int notification_bg_normal_pressed=2131230984;
   public static final int notification_icon_background=2131230985;
   public static final int notification_template_icon_bg=2131230986;
   public static final int notification_template_icon_low_bg=2131230987;
   public static final int notification_tile_bg=2131230988;
   public static final int notify_panel_notification_icon_bg=2131230989;
   /**
    * The values skip 990 here and 992 at the next field, so each of these two steps is 2.
    */
   public static final int preference_list_divider_material=2131230991;
   public static final int simple_menu_background=2131230993;
   public static final int simple_menu_item_background=2131230994;
   public static final int test_custom_background=2131230995;
   public static final int tooltip_frame_dark=2131230996;
   /**
    * Highest value: 2131230997, or 0x7F080115. Any new field placed in name order here would need
    * a value above this one to keep the values rising, and it must not repeat any value already
    * used above, because callers compare ids as plain ints.
    */
   public static final int tooltip_frame_light=2131230997;
}
