/*
 * Holds one public static final int per name, 585 in all, with no methods, no mutable state and no
 * required call order. Each value is a hex literal whose high half is 0x7f08 and whose low half
 * runs from 0x0000 to 0x0248. Every field is a constant variable in the Java sense, so javac
 * copies its value into any class that reads it. Reading a field therefore does not even
 * initialize this class, and a value changed here reaches other classes only when they are
 * recompiled. Fields are listed in name order, and values do not follow that order everywhere.
 */
package com.draratra.happinesscar;

/**
 * Final, with no constructor of its own, so the compiler supplies a public no-argument one. An
 * instance would carry nothing, since every member is static, so the values are read as
 * R$string.name without creating one. Because the class is final, no subclass can redeclare a
 * field and hide it.
 */
public final class R$string
{
    /**
     * Hex 0x7f080015 is 2131230741 in decimal: 0x7f080000 is 2131230720, and 0x15 adds 21. That
     * decimal form is what Integer.toString or a log prints. This run of uppercase-prefixed names
     * holds 0x15 through 0x21 in name order, apart from one field further down that breaks it.
     */
    public static final int UMAppUpdate = 0x7f080015;
    public static final int UMBreak_Network = 0x7f080016;
    public static final int UMDialog_InstallAPK = 0x7f080017;
    public static final int UMGprsCondition = 0x7f080018;
    public static final int UMIgnore = 0x7f080019;
    public static final int UMNewVersion = 0x7f08001a;
    public static final int UMNotNow = 0x7f08001b;
    public static final int UMTargetSize = 0x7f08001c;
    public static final int UMToast_IsUpdating = 0x7f08001d;
    /**
     * Holds 0x7f080054, although the fields around it by name hold 0x7f08001d and 0x7f08001e. The
     * value jumps 0x37 (55) past its predecessor and then drops back. It actually pairs with
     * a_small_amount's 0x55, so code that assumed a field's value is its neighbour's plus one
     * would be wrong here.
     */
    public static final int UMUpdateCheck = 0x7f080054;
    public static final int UMUpdateContent = 0x7f08001e;
    public static final int UMUpdateNow = 0x7f08001f;
    public static final int UMUpdateSize = 0x7f080020;
    public static final int UMUpdateTitle = 0x7f080021;
    /**
     * Comes after every name that starts with uppercase letters because names sort by character
     * code, where 'U' (85) precedes 'a' (97). Its value 0x55 follows UMUpdateCheck's 0x54, not
     * UMUpdateTitle's 0x21.
     */
    public static final int a_small_amount = 0x7f080055;
    /**
     * Holds the smallest value in the class, 0x7f080000. Fields with this prefix rise by one per
     * field in name order, 0x00 through 0x12. The twelve font-family names interleaved below are
     * valued elsewhere, so the run pauses after abc_capital_on and resumes at abc_search_hint.
     */
    public static final int abc_action_bar_home_description = 0x7f080000;
    public static final int abc_action_bar_home_description_format = 0x7f080001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f080002;
    public static final int abc_action_bar_up_description = 0x7f080003;
    public static final int abc_action_menu_overflow_description = 0x7f080004;
    public static final int abc_action_mode_done = 0x7f080005;
    public static final int abc_activity_chooser_view_see_all = 0x7f080006;
    public static final int abc_activitychooserview_choose_application = 0x7f080007;
    public static final int abc_capital_off = 0x7f080008;
    public static final int abc_capital_on = 0x7f080009;
    /**
     * The twelve font-family fields hold 0x56 through 0x61 consecutively, one past
     * a_small_amount's 0x55. By name they sit between fields valued 0x09 and 0x0a. The next value,
     * 0x62, appears at action_settings.
     */
    public static final int abc_font_family_body_1_material = 0x7f080056;
    public static final int abc_font_family_body_2_material = 0x7f080057;
    public static final int abc_font_family_button_material = 0x7f080058;
    public static final int abc_font_family_caption_material = 0x7f080059;
    public static final int abc_font_family_display_1_material = 0x7f08005a;
    public static final int abc_font_family_display_2_material = 0x7f08005b;
    public static final int abc_font_family_display_3_material = 0x7f08005c;
    public static final int abc_font_family_display_4_material = 0x7f08005d;
    public static final int abc_font_family_headline_material = 0x7f08005e;
    public static final int abc_font_family_menu_material = 0x7f08005f;
    public static final int abc_font_family_subhead_material = 0x7f080060;
    public static final int abc_font_family_title_material = 0x7f080061;
    /**
     * Resumes the low run: abc_capital_on holds 0x09 and this field 0x0a. The run then climbs by
     * one per field to abc_toolbar_collapse_description at 0x12.
     */
    public static final int abc_search_hint = 0x7f08000a;
    public static final int abc_searchview_description_clear = 0x7f08000b;
    public static final int abc_searchview_description_query = 0x7f08000c;
    public static final int abc_searchview_description_search = 0x7f08000d;
    public static final int abc_searchview_description_submit = 0x7f08000e;
    public static final int abc_searchview_description_voice = 0x7f08000f;
    public static final int abc_shareactionprovider_share_with = 0x7f080010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f080011;
    public static final int abc_toolbar_collapse_description = 0x7f080012;
    /**
     * Starts a long run at 0x62 in which values mostly rise by one per field in name order. For
     * example, action_sign_in holds 0x63 and action_sign_in_short holds 0x64. Within such a run a
     * value can be checked against the field before it.
     */
    public static final int action_settings = 0x7f080062;
    public static final int action_sign_in = 0x7f080063;
    public static final int action_sign_in_short = 0x7f080064;
    public static final int activity_auto_share_tour_prompt_share = 0x7f080065;
    public static final int activity_emergency_contact_already_added = 0x7f080066;
    public static final int activity_emergency_contact_full_count = 0x7f080067;
    public static final int add_new_use_gps = 0x7f080068;
    public static final int addservice_activity_title = 0x7f080069;
    public static final int all_service_appointment = 0x7f08006a;
    public static final int all_service_customize_special_car = 0x7f08006b;
    public static final int all_service_dial = 0x7f08006c;
    public static final int all_service_goddess = 0x7f08006d;
    public static final int all_service_now = 0x7f08006e;
    public static final int all_service_send = 0x7f08006f;
    public static final int all_service_show_all = 0x7f080070;
    /**
     * Each field is public and static, so reflection such as
     * R$string.class.getField("app_name").getInt(null) returns 0x7f080071 at run time. That route
     * reads the value stored in this class. Ordinary references use the number already compiled
     * into the calling class.
     */
    public static final int app_name = 0x7f080071;
    public static final int app_tip = 0x7f080072;
    public static final int appbar_scrolling_view_behavior = 0x7f080073;
    public static final int auth_msg = 0x7f080074;
    public static final int autosharetour_activity_check_wechat_install = 0x7f080075;
    public static final int bottom_sheet_behavior = 0x7f080076;
    public static final int cancel_waiting_order = 0x7f080077;
    public static final int cancel_waiting_order_driver = 0x7f080078;
    public static final int car_type_aptitude = 0x7f080079;
    public static final int car_type_luxury = 0x7f08007a;
    public static final int character_counter_pattern = 0x7f08007b;
    public static final int choosepassenger_activity_call_car_for_other = 0x7f08007c;
    public static final int choosepassenger_activity_me = 0x7f08007d;
    public static final int choosepassenger_activity_me_space = 0x7f08007e;
    public static final int choosepassenger_activity_me_take_taxi = 0x7f08007f;
    public static final int choosepassenger_activity_please_type_right_passenger_info = 0x7f080080;
    public static final int choosepassenger_activity_ride_myself = 0x7f080081;
    public static final int choosepassenger_activity_take_taxi = 0x7f080082;
    public static final int confir_delete_service = 0x7f080083;
    /**
     * Names sort exactly as spelled. countimeview_up_car (0x84) and
     * countimeview_waiting_for_address (0x85) come before counttime_have_nocar (0x86) because at
     * the sixth character 'i' sorts before 't'.
     */
    public static final int countimeview_up_car = 0x7f080084;
    public static final int countimeview_waiting_for_address = 0x7f080085;
    public static final int counttime_have_nocar = 0x7f080086;
    public static final int counttimeview_i_am_at = 0x7f080087;
    public static final int customize_special_activity_commercial = 0x7f080088;
    public static final int customize_special_activity_destination = 0x7f080089;
    public static final int customize_special_activity_gps_location = 0x7f08008a;
    public static final int customize_special_activity_luxurious = 0x7f08008b;
    public static final int customize_special_activity_normal_5 = 0x7f08008c;
    public static final int customize_special_activity_normal_7 = 0x7f08008d;
    public static final int customize_special_activity_passenger = 0x7f08008e;
    public static final int customize_special_activity_passenger_num = 0x7f08008f;
    public static final int customize_special_activity_please_input_destination = 0x7f080090;
    public static final int customize_special_activity_please_input_name = 0x7f080091;
    public static final int customize_special_activity_please_input_passenger_num = 0x7f080092;
    public static final int customize_special_activity_service_name = 0x7f080093;
    public static final int default_common_address = 0x7f080094;
    public static final int default_special_address = 0x7f080095;
    public static final int destination_address_1 = 0x7f080096;
    public static final int destination_address_voice = 0x7f080097;
    public static final int driver_statue_reach_destination = 0x7f080098;
    public static final int edit = 0x7f080099;
    public static final int emergency_prompt_info = 0x7f08009a;
    /**
     * These four fields hold 0x9b to 0x9e, so no two are equal. As compile-time constants they can
     * serve as case labels in one switch statement; two equal labels there would not compile.
     */
    public static final int errcode_cancel = 0x7f08009b;
    public static final int errcode_deny = 0x7f08009c;
    public static final int errcode_success = 0x7f08009d;
    public static final int errcode_unknown = 0x7f08009e;
    public static final int error_field_required = 0x7f08009f;
    public static final int error_incorrect_password = 0x7f0800a0;
    public static final int error_info_data = 0x7f0800a1;
    public static final int error_invalid_email = 0x7f0800a2;
    public static final int error_invalid_password = 0x7f0800a3;
    public static final int error_no_sdcard = 0x7f0800a4;
    public static final int error_state_record = 0x7f0800a5;
    public static final int error_unknown = 0x7f0800a6;
    public static final int estimate_the_price_hint = 0x7f0800a7;
    /**
     * estimates_of_failure holds 0xa8, one past estimate_the_price_hint's 0xa7. At the point where
     * the names differ, '_' (95) sorts before 's' (115), so the shorter stem's longer name comes
     * first.
     */
    public static final int estimates_of_failure = 0x7f0800a8;
    public static final int finish = 0x7f0800a9;
    public static final int get_verification_code = 0x7f0800aa;
    public static final int getting_prepayid = 0x7f0800ab;
    public static final int gps_prompt = 0x7f0800ac;
    public static final int has_hide_cahnnel = 0x7f0800ad;
    public static final int has_showed_cahnnel = 0x7f0800ae;
    public static final int hello_world = 0x7f0800af;
    public static final int hint_commo_addr = 0x7f0800b0;
    public static final int hint_order_release_fail = 0x7f0800b1;
    public static final int hint_release_indent = 0x7f0800b2;
    public static final int hint_release_indent_su = 0x7f0800b3;
    public static final int hint_use_quick_indent = 0x7f0800b4;
    public static final int input_correct_amount = 0x7f0800b5;
    public static final int input_price_update = 0x7f0800b6;
    public static final int is_to_get_the_address = 0x7f0800b7;
    public static final int is_to_get_the_address_1 = 0x7f0800b8;
    public static final int lanchur = 0x7f0800b9;
    public static final int launcher_countdown = 0x7f0800ba;
    public static final int loginactivity_onkey_login = 0x7f0800bb;
    public static final int manager_service = 0x7f0800bc;
    public static final int menu_settings = 0x7f0800bd;
    public static final int new_price_update = 0x7f0800be;
    public static final int ningxia_96166 = 0x7f0800bf;
    public static final int ningxia_hui_autonomous_region = 0x7f0800c0;
    public static final int no_result = 0x7f0800c1;
    public static final int no_update = 0x7f0800c2;
    public static final int not_show_content = 0x7f0800c3;
    public static final int notify_driver_1 = 0x7f0800c4;
    public static final int notify_driver_2 = 0x7f0800c5;
    public static final int notify_driver_3 = 0x7f0800c6;
    public static final int notify_driver_4 = 0x7f0800c7;
    public static final int notify_driver_5 = 0x7f0800c8;
    public static final int password_toggle_content_description = 0x7f0800c9;
    public static final int path_password_eye = 0x7f0800ca;
    public static final int path_password_eye_mask_strike_through = 0x7f0800cb;
    public static final int path_password_eye_mask_visible = 0x7f0800cc;
    public static final int path_password_strike_through = 0x7f0800cd;
    public static final int pay_car_rental_title = 0x7f0800ce;
    public static final int pay_genre_car = 0x7f0800cf;
    public static final int pay_invoice_title = 0x7f0800d0;
    public static final int pay_no_Amount = 0x7f0800d1;
    public static final int pay_no_Amount_one = 0x7f0800d2;
    public static final int pay_no_Amount_two = 0x7f0800d3;
    public static final int pay_result_callback_msg = 0x7f0800d4;
    public static final int pay_result_tip = 0x7f0800d5;
    public static final int pay_to_input_cost_hint = 0x7f0800d6;
    public static final int pay_to_input_fee_hint = 0x7f0800d7;
    public static final int phone_number_11 = 0x7f0800d8;
    public static final int pick_sb_fragment_flight_num = 0x7f0800d9;
    public static final int picker_cancel = 0x7f0800da;
    public static final int picker_day = 0x7f0800db;
    /**
     * The picker fields run cancel, day, hour, minute, month, sure, title, year, holding 0xda
     * through 0xe1. Their values follow alphabetical order, so month (0xde) sits above minute
     * (0xdd) and below sure (0xdf).
     */
    public static final int picker_hour = 0x7f0800dc;
    public static final int picker_minute = 0x7f0800dd;
    public static final int picker_month = 0x7f0800de;
    public static final int picker_sure = 0x7f0800df;
    public static final int picker_title = 0x7f0800e0;
    public static final int picker_year = 0x7f0800e1;
    public static final int please_input_verification_code = 0x7f0800e2;
    public static final int please_later_on = 0x7f0800e3;
    public static final int please_open_switch = 0x7f0800e4;
    public static final int plus_disconnect = 0x7f0800e5;
    public static final int plus_sign_out = 0x7f0800e6;
    public static final int prompt_email = 0x7f0800e7;
    public static final int prompt_password = 0x7f0800e8;
    public static final int register_activity_gender = 0x7f0800e9;
    public static final int request_failed = 0x7f0800ea;
    public static final int search_addr_hint = 0x7f0800eb;
    public static final int search_hint = 0x7f0800ec;
    /**
     * Holds 0x13, far below search_hint's 0xec and send_sb_fragment_destination's 0xed. The main
     * run steps over it, so 0xed directly follows 0xec in value even though this field lies
     * between them by name.
     */
    public static final int search_menu_title = 0x7f080013;
    public static final int send_sb_fragment_destination = 0x7f0800ed;
    /**
     * Holds 0x14. Together with the field just above at 0x13, it continues the low run right after
     * abc_toolbar_collapse_description's 0x12. tape_set_affirm then carries the main run on at
     * 0xee.
     */
    public static final int status_bar_notification_info_overflow = 0x7f080014;
    public static final int tape_set_affirm = 0x7f0800ee;
    public static final int tape_set_cancel = 0x7f0800ef;
    public static final int tape_set_hint = 0x7f0800f0;
    public static final int tape_to_complete = 0x7f0800f1;
    public static final int tape_to_max = 0x7f0800f2;
    public static final int tape_to_min = 0x7f0800f3;
    public static final int tb_munion_tip_download_prefix = 0x7f0800f4;
    public static final int text_about = 0x7f0800f5;
    public static final int text_about_font = 0x7f0800f6;
    public static final int text_about_one = 0x7f0800f7;
    public static final int text_about_two = 0x7f0800f8;
    public static final int text_add_notes = 0x7f0800f9;
    public static final int text_add_notes_await = 0x7f0800fa;
    public static final int text_add_notes_bymeter = 0x7f0800fb;
    public static final int text_add_notes_car_clean = 0x7f0800fc;
    public static final int text_add_notes_dont_detours = 0x7f0800fd;
    public static final int text_add_notes_empty_car = 0x7f0800fe;
    public static final int text_add_notes_end = 0x7f0800ff;
    public static final int text_add_notes_has_child = 0x7f080100;
    public static final int text_add_notes_invoice = 0x7f080101;
    public static final int text_add_notes_like_quiet = 0x7f080102;
    public static final int text_add_notes_no_empty = 0x7f080103;
    public static final int text_add_notes_normal_charge = 0x7f080104;
    public static final int text_add_notes_take_goods = 0x7f080105;
    public static final int text_add_notes_urgent_travel = 0x7f080106;
    public static final int text_add_tip_fail = 0x7f080107;
    public static final int text_add_tip_success = 0x7f080108;
    public static final int text_after_tomorrow = 0x7f080109;
    public static final int text_already_cash_pay = 0x7f08010a;
    public static final int text_already_code_pay = 0x7f08010b;
    public static final int text_apostrophe = 0x7f08010c;
    public static final int text_appointment_car = 0x7f08010d;
    public static final int text_appointment_car_hint = 0x7f08010e;
    public static final int text_are_distributed = 0x7f08010f;
    public static final int text_artificial_scheduling_failure = 0x7f080110;
    public static final int text_back_home = 0x7f080111;
    public static final int text_below_coupons = 0x7f080112;
    public static final int text_cancel_trip = 0x7f080113;
    public static final int text_cannel_manual_dispatching = 0x7f080114;
    public static final int text_cannel_route = 0x7f080115;
    public static final int text_car_temporarily_opened_type_1 = 0x7f080116;
    public static final int text_car_temporarily_opened_type_2 = 0x7f080117;
    public static final int text_car_temporarily_opened_type_3 = 0x7f080118;
    public static final int text_car_type_1 = 0x7f080119;
    public static final int text_car_type_2 = 0x7f08011a;
    /**
     * text_carpool_price_1 (0x11c) comes after text_car_type_3 (0x11b) because '_' (95) sorts
     * before 'p' (112). As a result, every text_car_ name precedes every text_carpool name.
     */
    public static final int text_car_type_3 = 0x7f08011b;
    public static final int text_carpool_price_1 = 0x7f08011c;
    public static final int text_carpool_price_2 = 0x7f08011d;
    public static final int text_cash_no_coupons = 0x7f08011e;
    public static final int text_city_express_to_pay = 0x7f08011f;
    /**
     * text_comm_comm (0x120) and text_comm_comm_1 (0x121) are separate constants. A name that
     * extends another sorts right after it, and nothing in this class links the two values beyond
     * that adjacency.
     */
    public static final int text_comm_comm = 0x7f080120;
    public static final int text_comm_comm_1 = 0x7f080121;
    public static final int text_company_comm = 0x7f080122;
    public static final int text_company_comm_1 = 0x7f080123;
    public static final int text_confirm_balance_when = 0x7f080124;
    public static final int text_confirm_cannel = 0x7f080125;
    public static final int text_confirm_confirm = 0x7f080126;
    public static final int text_confirm_confirm_1 = 0x7f080127;
    public static final int text_confirm_info = 0x7f080128;
    public static final int text_contacts_provider = 0x7f080129;
    public static final int text_contacts_provider_1 = 0x7f08012a;
    public static final int text_contacts_provider_2 = 0x7f08012b;
    public static final int text_contacts_provider_3 = 0x7f08012c;
    public static final int text_contacts_provider_4 = 0x7f08012d;
    public static final int text_contacts_provider_5 = 0x7f08012e;
    public static final int text_contacts_title = 0x7f08012f;
    public static final int text_continue_release = 0x7f080130;
    public static final int text_crru_car = 0x7f080131;
    /**
     * The date fields sort by word: four (0x132), one (0x133), three (0x134), two (0x135). Their
     * values follow that spelling order, not the order of the numbers the words name.
     */
    public static final int text_date_four = 0x7f080132;
    public static final int text_date_one = 0x7f080133;
    public static final int text_date_three = 0x7f080134;
    public static final int text_date_two = 0x7f080135;
    public static final int text_description_one = 0x7f080136;
    /**
     * text_designated_driver_Agree_deal (0x137) and its _1 form (0x138) precede
     * text_designated_driver_accounting_coupons (0x139) because uppercase 'A' (65) sorts before
     * lowercase 'a' (97). The ordering is by character code, not case-insensitive.
     */
    public static final int text_designated_driver_Agree_deal = 0x7f080137;
    public static final int text_designated_driver_Agree_deal_1 = 0x7f080138;
    public static final int text_designated_driver_accounting_coupons = 0x7f080139;
    public static final int text_designated_driver_accounting_rules = 0x7f08013a;
    public static final int text_designated_driver_call_designated = 0x7f08013b;
    public static final int text_distributed_order = 0x7f08013c;
    public static final int text_do_not_use_coupons = 0x7f08013d;
    public static final int text_driver_cancel_request = 0x7f08013e;
    public static final int text_driver_cancel_request_artificial_scheduling = 0x7f08013f;
    public static final int text_driver_meet_emperor = 0x7f080140;
    public static final int text_driver_meet_emperor_designated = 0x7f080141;
    public static final int text_driver_meet_emperor_interzonal_vehicle = 0x7f080142;
    public static final int text_driver_meet_emperor_special = 0x7f080143;
    public static final int text_driver_to_user_journey = 0x7f080144;
    public static final int text_equivalent_coupons = 0x7f080145;
    public static final int text_equivalent_coupons_1 = 0x7f080146;
    public static final int text_from_which = 0x7f080147;
    public static final int text_generation_driving_train_to_pay = 0x7f080148;
    public static final int text_get_airport = 0x7f080149;
    public static final int text_get_city_info = 0x7f08014a;
    public static final int text_get_peak_fee_1 = 0x7f08014b;
    public static final int text_get_peak_fee_2 = 0x7f08014c;
    public static final int text_get_peak_fee_3 = 0x7f08014d;
    public static final int text_go_pay = 0x7f08014e;
    public static final int text_go_pay_one = 0x7f08014f;
    public static final int text_goddess_car = 0x7f080150;
    public static final int text_goddess_tailored = 0x7f080151;
    public static final int text_had_been_wait = 0x7f080152;
    public static final int text_had_second_unit = 0x7f080153;
    public static final int text_has_been_balance = 0x7f080154;
    public static final int text_have_digits_driver = 0x7f080155;
    public static final int text_have_informed = 0x7f080156;
    public static final int text_hint_distance = 0x7f080157;
    public static final int text_hint_forecast = 0x7f080158;
    public static final int text_hint_new_bill_data = 0x7f080159;
    public static final int text_hint_special_car_driving_distance = 0x7f08015a;
    public static final int text_hint_special_car_driving_distance_1 = 0x7f08015b;
    public static final int text_hint_special_driving_moeny = 0x7f08015c;
    public static final int text_home_appointment_car = 0x7f08015d;
    public static final int text_home_bus_1 = 0x7f08015e;
    public static final int text_home_car_1 = 0x7f08015f;
    public static final int text_home_car_note = 0x7f080160;
    public static final int text_home_car_note_already = 0x7f080161;
    public static final int text_home_car_pool = 0x7f080162;
    public static final int text_home_car_pool_alone = 0x7f080163;
    public static final int text_home_car_pool_both = 0x7f080164;
    public static final int text_home_car_pool_confirm = 0x7f080165;
    public static final int text_home_car_pool_trio = 0x7f080166;
    public static final int text_home_car_subscribe = 0x7f080167;
    public static final int text_home_car_subscribe_already = 0x7f080168;
    public static final int text_home_car_subscribe_time = 0x7f080169;
    public static final int text_home_comm = 0x7f08016a;
    public static final int text_home_comm_1 = 0x7f08016b;
    public static final int text_home_designated_driver = 0x7f08016c;
    public static final int text_home_game_1 = 0x7f08016d;
    public static final int text_home_make_appointment = 0x7f08016e;
    public static final int text_home_make_appointment_1 = 0x7f08016f;
    public static final int text_home_make_appointment_2 = 0x7f080170;
    public static final int text_home_order_issue = 0x7f080171;
    public static final int text_home_taxi = 0x7f080172;
    public static final int text_home_tip = 0x7f080173;
    /**
     * text_home_tip_10_yuan holds 0x174 while text_home_tip_3_yuan holds 0x177. Digits in names
     * are compared as characters, so the order is 10, 15, 20, 3, 5, and the values follow that
     * order rather than numeric order.
     */
    public static final int text_home_tip_10_yuan = 0x7f080174;
    public static final int text_home_tip_15_yuan = 0x7f080175;
    public static final int text_home_tip_20_yuan = 0x7f080176;
    public static final int text_home_tip_3_yuan = 0x7f080177;
    public static final int text_home_tip_5_yuan = 0x7f080178;
    public static final int text_home_topup_1 = 0x7f080179;
    public static final int text_home_welfare_1 = 0x7f08017a;
    public static final int text_home_yinchuan = 0x7f08017b;
    public static final int text_info_confrim = 0x7f08017c;
    public static final int text_info_confrim_about_rental = 0x7f08017d;
    public static final int text_interval_car_pool_designated = 0x7f08017e;
    /**
     * text_km (0x17f) precedes text_km_font (0x180). When one name is a prefix of another, the
     * shorter one comes first and takes the lower value.
     */
    public static final int text_km = 0x7f08017f;
    public static final int text_km_font = 0x7f080180;
    public static final int text_loading = 0x7f080181;
    public static final int text_local_train_to_pay = 0x7f080182;
    public static final int text_make_succeed = 0x7f080183;
    public static final int text_manual_not = 0x7f080184;
    public static final int text_meter_rule_info_waiting_charge = 0x7f080185;
    public static final int text_mileage_fee_1 = 0x7f080186;
    public static final int text_mileage_fee_2 = 0x7f080187;
    public static final int text_mileage_fee_3 = 0x7f080188;
    public static final int text_mileage_fee_4 = 0x7f080189;
    public static final int text_minutes = 0x7f08018a;
    public static final int text_minutes_unit = 0x7f08018b;
    public static final int text_no_driver = 0x7f08018c;
    public static final int text_now_car = 0x7f08018d;
    public static final int text_opens = 0x7f08018e;
    public static final int text_order_unit = 0x7f08018f;
    public static final int text_pay_succeed = 0x7f080190;
    public static final int text_pay_succeed_amount = 0x7f080191;
    public static final int text_pay_succeed_amount_1 = 0x7f080192;
    public static final int text_pay_succeed_amount_2 = 0x7f080193;
    public static final int text_pay_succeed_details = 0x7f080194;
    public static final int text_pay_succeed_use = 0x7f080195;
    public static final int text_pay_tip_amount = 0x7f080196;
    public static final int text_pay_warm_prompt = 0x7f080197;
    public static final int text_pick_up = 0x7f080198;
    public static final int text_remind_content_1 = 0x7f080199;
    public static final int text_remind_content_2 = 0x7f08019a;
    public static final int text_remind_title = 0x7f08019b;
    public static final int text_send_up = 0x7f08019c;
    public static final int text_special_car_about_models_rules = 0x7f08019d;
    public static final int text_special_car_about_word = 0x7f08019e;
    public static final int text_special_car_business = 0x7f08019f;
    public static final int text_special_car_call = 0x7f0801a0;
    public static final int text_special_car_call_1 = 0x7f0801a1;
    public static final int text_special_car_call_2 = 0x7f0801a2;
    public static final int text_special_car_call_3 = 0x7f0801a3;
    public static final int text_special_car_call_4 = 0x7f0801a4;
    public static final int text_special_car_call_5 = 0x7f0801a5;
    public static final int text_special_car_common = 0x7f0801a6;
    public static final int text_special_car_luxury = 0x7f0801a7;
    public static final int text_special_car_small_amount = 0x7f0801a8;
    public static final int text_special_car_unfinished = 0x7f0801a9;
    public static final int text_special_car_unfinished_update = 0x7f0801aa;
    public static final int text_special_train_to_pay = 0x7f0801ab;
    public static final int text_start_word = 0x7f0801ac;
    public static final int text_start_word_on = 0x7f0801ad;
    public static final int text_taxi_to_pay = 0x7f0801ae;
    public static final int text_time_consuming = 0x7f0801af;
    public static final int text_time_fee_1 = 0x7f0801b0;
    public static final int text_time_fee_2 = 0x7f0801b1;
    public static final int text_time_fee_3 = 0x7f0801b2;
    public static final int text_time_fee_4 = 0x7f0801b3;
    public static final int text_tip_prompt = 0x7f0801b4;
    public static final int text_to_break_prompt = 0x7f0801b5;
    public static final int text_today = 0x7f0801b6;
    public static final int text_tomorrow = 0x7f0801b7;
    public static final int text_unable_to_get_addr = 0x7f0801b8;
    /**
     * Suffixes here also compare character by character: 1, 10, 11, 12, 2, 3, 4, 5, with values
     * 0x1b9 to 0x1c0. So text_update_app_2 (0x1bd) is larger than text_update_app_12 (0x1bc).
     */
    public static final int text_update_app_1 = 0x7f0801b9;
    public static final int text_update_app_10 = 0x7f0801ba;
    public static final int text_update_app_11 = 0x7f0801bb;
    public static final int text_update_app_12 = 0x7f0801bc;
    public static final int text_update_app_2 = 0x7f0801bd;
    public static final int text_update_app_3 = 0x7f0801be;
    public static final int text_update_app_4 = 0x7f0801bf;
    public static final int text_update_app_5 = 0x7f0801c0;
    /**
     * Holds 0x1c1, one past text_update_app_5's 0x1c0, because the letter 't' sorts after every
     * digit.
     */
    public static final int text_update_app_title = 0x7f0801c1;
    public static final int text_use_behalf_others = 0x7f0801c2;
    public static final int text_use_confrim_title = 0x7f0801c3;
    public static final int text_use_confrim_title_generation = 0x7f0801c4;
    public static final int text_use_confrim_used_car = 0x7f0801c5;
    public static final int text_use_him_ride = 0x7f0801c6;
    public static final int text_use_me_ride = 0x7f0801c7;
    public static final int text_use_minutes_font = 0x7f0801c8;
    public static final int text_use_more_car_type = 0x7f0801c9;
    public static final int text_use_nearby_order = 0x7f0801ca;
    public static final int text_use_the_kims_securities = 0x7f0801cb;
    public static final int text_use_the_kims_securities_five = 0x7f0801cc;
    public static final int text_use_time_font = 0x7f0801cd;
    public static final int text_wait_the_reply = 0x7f0801ce;
    public static final int text_yuan_font = 0x7f0801cf;
    /**
     * The title_activity_ fields are 26 consecutive values, 0x1d0 through 0x1e9. The first follows
     * text_yuan_font's 0x1cf across the change of prefix. title_activity_home, for example, is
     * 0x7f0801da, which is 2131230720 plus 474, or 2131231194 in decimal.
     */
    public static final int title_activity_about_us = 0x7f0801d0;
    public static final int title_activity_add_notes = 0x7f0801d1;
    public static final int title_activity_akey_taxi = 0x7f0801d2;
    public static final int title_activity_auto_share_tour = 0x7f0801d3;
    public static final int title_activity_common_address = 0x7f0801d4;
    public static final int title_activity_contacts = 0x7f0801d5;
    public static final int title_activity_emergency_contact = 0x7f0801d6;
    public static final int title_activity_emergency_help = 0x7f0801d7;
    public static final int title_activity_estimate = 0x7f0801d8;
    public static final int title_activity_evaluation = 0x7f0801d9;
    public static final int title_activity_home = 0x7f0801da;
    public static final int title_activity_integral_mall = 0x7f0801db;
    public static final int title_activity_login = 0x7f0801dc;
    public static final int title_activity_notification__center = 0x7f0801dd;
    public static final int title_activity_pay_bill = 0x7f0801de;
    public static final int title_activity_pay_succeed = 0x7f0801df;
    public static final int title_activity_quick_wallet = 0x7f0801e0;
    public static final int title_activity_regist = 0x7f0801e1;
    public static final int title_activity_regist_name = 0x7f0801e2;
    public static final int title_activity_safe_drive = 0x7f0801e3;
    public static final int title_activity_search = 0x7f0801e4;
    public static final int title_activity_search_start = 0x7f0801e5;
    public static final int title_activity_travel_record = 0x7f0801e6;
    public static final int title_activity_update_app = 0x7f0801e7;
    public static final int title_activity_user_information = 0x7f0801e8;
    public static final int title_activity_webactivity = 0x7f0801e9;
    public static final int title_waiting_driver = 0x7f0801ea;
    public static final int title_waiting_order = 0x7f0801eb;
    public static final int top_up_confirm = 0x7f0801ec;
    public static final int top_up_confirm_one = 0x7f0801ed;
    public static final int top_up_confirm_succeed = 0x7f0801ee;
    public static final int top_up_money = 0x7f0801ef;
    public static final int top_up_money_one = 0x7f0801f0;
    public static final int top_up_money_two = 0x7f0801f1;
    public static final int top_up_pay_type = 0x7f0801f2;
    public static final int top_up_succeed_activities = 0x7f0801f3;
    public static final int top_up_succeed_alipay = 0x7f0801f4;
    public static final int top_up_succeed_amount = 0x7f0801f5;
    public static final int top_up_succeed_unionpay = 0x7f0801f6;
    public static final int top_up_succeed_wxpay = 0x7f0801f7;
    /**
     * Holds 0x1f8 and precedes triprecorder_activity_item_rent_recorder (0x1f9). Where the names
     * first differ, 'A' (65) sorts before '_' (95).
     */
    public static final int triprecorderActivity_has_accepter = 0x7f0801f8;
    public static final int triprecorder_activity_item_rent_recorder = 0x7f0801f9;
    public static final int triprecorder_activity_item_special_recorder = 0x7f0801fa;
    public static final int triprecorder_activity_last_prompt = 0x7f0801fb;
    public static final int tv_addr_incomplete_hint = 0x7f0801fc;
    public static final int tv_alipay_pay = 0x7f0801fd;
    public static final int tv_alipay_pay_top = 0x7f0801fe;
    public static final int tv_balance_pay_top = 0x7f0801ff;
    public static final int tv_cash_pay = 0x7f080200;
    public static final int tv_city_incomplete_hint = 0x7f080201;
    public static final int tv_city_incomplete_hint_1 = 0x7f080202;
    public static final int tv_dialog_cancel = 0x7f080203;
    public static final int tv_dialog_determine = 0x7f080204;
    public static final int tv_estimate_type_hint1 = 0x7f080205;
    public static final int tv_estimate_type_hint2 = 0x7f080206;
    public static final int tv_estimate_type_hint3 = 0x7f080207;
    public static final int tv_estimate_type_hint4 = 0x7f080208;
    public static final int tv_haopin_hint = 0x7f080209;
    public static final int tv_hint_pay = 0x7f08020a;
    public static final int tv_hint_pay_amount_type = 0x7f08020b;
    public static final int tv_hint_pay_other = 0x7f08020c;
    public static final int tv_hint_pay_other_coupons = 0x7f08020d;
    public static final int tv_hint_pay_type = 0x7f08020e;
    public static final int tv_hint_pay_type_more = 0x7f08020f;
    public static final int tv_info_addr_incomplete_hint = 0x7f080210;
    public static final int tv_info_incomplete_hint = 0x7f080211;
    public static final int tv_input_money_hint = 0x7f080212;
    public static final int tv_logout = 0x7f080213;
    public static final int tv_phone_complain = 0x7f080214;
    public static final int tv_recorder_clean = 0x7f080215;
    public static final int tv_recorder_driver_information = 0x7f080216;
    public static final int tv_recorder_driver_phone = 0x7f080217;
    public static final int tv_recorder_driver_phone_number = 0x7f080218;
    /**
     * tv_recorder_duration (0x219) and tv_recorder_duration_money (0x21a) show the prefix rule
     * again: the shorter name sorts first. The same holds for the legend, new_user and total pairs
     * that follow.
     */
    public static final int tv_recorder_duration = 0x7f080219;
    public static final int tv_recorder_duration_money = 0x7f08021a;
    public static final int tv_recorder_end = 0x7f08021b;
    public static final int tv_recorder_evaluation = 0x7f08021c;
    public static final int tv_recorder_legend = 0x7f08021d;
    public static final int tv_recorder_legend_money = 0x7f08021e;
    public static final int tv_recorder_name = 0x7f08021f;
    public static final int tv_recorder_ndetails = 0x7f080220;
    public static final int tv_recorder_new_user = 0x7f080221;
    public static final int tv_recorder_new_user_money = 0x7f080222;
    public static final int tv_recorder_on_time = 0x7f080223;
    public static final int tv_recorder_pay_in_state = 0x7f080224;
    public static final int tv_recorder_payoutstatus = 0x7f080225;
    public static final int tv_recorder_start = 0x7f080226;
    public static final int tv_recorder_taxi = 0x7f080227;
    public static final int tv_recorder_time = 0x7f080228;
    public static final int tv_recorder_total = 0x7f080229;
    public static final int tv_recorder_total_money = 0x7f08022a;
    public static final int tv_recorder_zest = 0x7f08022b;
    public static final int tv_rent_default = 0x7f08022c;
    public static final int tv_request_addr_hint = 0x7f08022d;
    public static final int tv_title_pay = 0x7f08022e;
    public static final int tv_unionpay_pay = 0x7f08022f;
    public static final int tv_unionpay_pay_top = 0x7f080230;
    public static final int tv_version_number = 0x7f080231;
    public static final int tv_wechat_pay = 0x7f080232;
    public static final int tv_wechat_pay_top = 0x7f080233;
    public static final int tv_yuan_unit = 0x7f080234;
    /**
     * Continues the uppercase run: UMUpdateTitle holds 0x21 and this field 0x22, and values climb
     * from here to 0x53 at the field just before unable_estimate_mileage. Three fields inside this
     * block carry much higher values.
     */
    public static final int umeng_common_action_cancel = 0x7f080022;
    public static final int umeng_common_action_continue = 0x7f080023;
    public static final int umeng_common_action_info_exist = 0x7f080024;
    public static final int umeng_common_action_pause = 0x7f080025;
    public static final int umeng_common_download_failed = 0x7f080026;
    public static final int umeng_common_download_finish = 0x7f080027;
    public static final int umeng_common_download_notification_prefix = 0x7f080028;
    /**
     * Holds 0x235, one past tv_yuan_unit's 0x234, while the fields around it hold 0x28 and 0x29.
     * The low run therefore steps straight from 0x28 to 0x29.
     */
    public static final int umeng_common_icon = 0x7f080235;
    public static final int umeng_common_info_interrupt = 0x7f080029;
    public static final int umeng_common_network_break_alert = 0x7f08002a;
    public static final int umeng_common_patch_finish = 0x7f08002b;
    public static final int umeng_common_pause_notification_prefix = 0x7f08002c;
    public static final int umeng_common_silent_download_finish = 0x7f08002d;
    public static final int umeng_common_start_download_notification = 0x7f08002e;
    public static final int umeng_common_start_patch_notification = 0x7f08002f;
    public static final int umeng_fb_back = 0x7f080030;
    public static final int umeng_fb_change_contact_title = 0x7f080031;
    public static final int umeng_fb_contact_email = 0x7f080032;
    public static final int umeng_fb_contact_info = 0x7f080033;
    public static final int umeng_fb_contact_info_hint = 0x7f080034;
    public static final int umeng_fb_contact_key_email = 0x7f080035;
    public static final int umeng_fb_contact_key_other = 0x7f080036;
    public static final int umeng_fb_contact_key_phone = 0x7f080037;
    public static final int umeng_fb_contact_key_qq = 0x7f080038;
    public static final int umeng_fb_contact_other = 0x7f080039;
    public static final int umeng_fb_contact_phone = 0x7f08003a;
    public static final int umeng_fb_contact_qq = 0x7f08003b;
    public static final int umeng_fb_contact_save = 0x7f08003c;
    public static final int umeng_fb_count_down = 0x7f08003d;
    public static final int umeng_fb_feedback = 0x7f08003e;
    public static final int umeng_fb_no_record_permission = 0x7f08003f;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f080040;
    public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f080041;
    public static final int umeng_fb_notification_ticker_text = 0x7f080042;
    public static final int umeng_fb_please_select_picture = 0x7f080043;
    public static final int umeng_fb_press_speech = 0x7f080044;
    /**
     * These two hold 0x236 and 0x237, continuing from the field valued 0x235 above. The low run
     * steps over them, from 0x44 to 0x45.
     */
    public static final int umeng_fb_questions_anwser = 0x7f080236;
    public static final int umeng_fb_questions_question = 0x7f080237;
    public static final int umeng_fb_record_fail = 0x7f080045;
    public static final int umeng_fb_record_time_short = 0x7f080046;
    public static final int umeng_fb_release_cancel = 0x7f080047;
    public static final int umeng_fb_release_send = 0x7f080048;
    public static final int umeng_fb_reply_content_default = 0x7f080049;
    public static final int umeng_fb_send = 0x7f08004a;
    public static final int umeng_fb_send_fail = 0x7f08004b;
    public static final int umeng_fb_sending = 0x7f08004c;
    public static final int umeng_fb_slide_up_cancel = 0x7f08004d;
    public static final int umeng_fb_time_minutes_ago = 0x7f08004e;
    public static final int umeng_fb_time_pre_year_format = 0x7f08004f;
    public static final int umeng_fb_time_right_now = 0x7f080050;
    public static final int umeng_fb_time_this_year_format = 0x7f080051;
    public static final int umeng_fb_title = 0x7f080052;
    public static final int umeng_fb_write_contact_title = 0x7f080053;
    /**
     * Takes 0x238, the value right after 0x237, so the high run resumes here even though the field
     * before it by name holds 0x53.
     */
    public static final int unable_estimate_mileage = 0x7f080238;
    public static final int unable_estimate_price = 0x7f080239;
    public static final int unable_estimate_price_1 = 0x7f08023a;
    public static final int unable_to_get_location = 0x7f08023b;
    public static final int update_request_timeout = 0x7f08023c;
    public static final int upload_id_tv = 0x7f08023d;
    public static final int use_the_coupon = 0x7f08023e;
    public static final int verification_failed_retry = 0x7f08023f;
    public static final int view_record_amr = 0x7f080240;
    public static final int view_record_wav = 0x7f080241;
    public static final int view_stop = 0x7f080242;
    public static final int wait_price_update = 0x7f080243;
    public static final int weixin_pay_cancel = 0x7f080244;
    public static final int weixin_pay_car = 0x7f080245;
    public static final int weixin_pay_fail = 0x7f080246;
    public static final int weixin_pay_fail_1 = 0x7f080247;
    /**
     * Holds 0x7f080248, or 2131231304 in decimal, the highest value in the class. From
     * unable_estimate_mileage down to here, the seventeen fields rise by one each, 0x238 through
     * 0x248.
     */
    public static final int wifi_status_update = 0x7f080248;
}
