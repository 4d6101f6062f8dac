package com.welraria.bjfy.customer;

public final class R {
  public static final class layout {
    public static final int _xpopup_adapter_text = 2131492864;

    public static final int _xpopup_adapter_text_match = 2131492865;

    public static final int _xpopup_attach_impl_list = 2131492866;

    public static final int _xpopup_attach_popup_view = 2131492867;

    public static final int _xpopup_bottom_impl_list = 2131492868;

    public static final int _xpopup_bottom_popup_view = 2131492869;

    public static final int _xpopup_center_impl_confirm = 2131492870;

    public static final int _xpopup_center_impl_list = 2131492871;

    public static final int _xpopup_center_impl_loading = 2131492872;

    public static final int _xpopup_center_popup_view = 2131492873;

    public static final int _xpopup_divider = 2131492874;

    public static final int _xpopup_drawer_popup_view = 2131492875;

    public static final int _xpopup_fullscreen_popup_view = 2131492876;

    public static final int _xpopup_image_viewer_popup_view = 2131492877;

    public static final int _xpopup_part_shadow_popup_view = 2131492878;

    public static final int _xpopup_partshadow_popup_view = 2131492879;

    public static final int abc_action_bar_title_item = 2131492880;

    public static final int abc_action_bar_up_container = 2131492881;

    public static final int abc_action_menu_item_layout = 2131492882;

    public static final int abc_action_menu_layout = 2131492883;

    public static final int abc_action_mode_bar = 2131492884;

    public static final int abc_action_mode_close_item_material = 2131492885;

    public static final int abc_activity_chooser_view = 2131492886;

    public static final int abc_activity_chooser_view_list_item = 2131492887;

    public static final int abc_alert_dialog_button_bar_material = 2131492888;

    public static final int abc_alert_dialog_material = 2131492889;

    public static final int abc_alert_dialog_title_material = 2131492890;

    public static final int abc_cascading_menu_item_layout = 2131492891;

    public static final int abc_dialog_title_material = 2131492892;

    public static final int abc_expanded_menu_layout = 2131492893;

    public static final int abc_list_menu_item_checkbox = 2131492894;

    public static final int abc_list_menu_item_icon = 2131492895;

    public static final int abc_list_menu_item_layout = 2131492896;

    public static final int abc_list_menu_item_radio = 2131492897;

    public static final int abc_popup_menu_header_item_layout = 2131492898;

    public static final int abc_popup_menu_item_layout = 2131492899;

    public static final int abc_screen_content_include = 2131492900;

    public static final int abc_screen_simple = 2131492901;

    public static final int abc_screen_simple_overlay_action_mode = 2131492902;

    public static final int abc_screen_toolbar = 2131492903;

    public static final int abc_search_dropdown_item_icons_2line = 2131492904;

    public static final int abc_search_view = 2131492905;

    public static final int abc_select_dialog_material = 2131492906;

    public static final int abc_tooltip = 2131492907;

    public static final int activity_about = 2131492908;

    public static final int activity_account = 2131492909;

    public static final int activity_add_invoice_title = 2131492910;

    public static final int activity_address = 2131492911;

    public static final int activity_address_search = 2131492912;

    public static final int activity_agreement = 2131492913;

    public static final int activity_approve_reason = 2131492914;

    public static final int activity_audit_record = 2131492915;

    public static final int activity_auto_info = 2131492916;

    public static final int activity_balance_detail = 2131492917;

    public static final int activity_balance_detail_info = 2131492918;

    public static final int activity_bank_list = 2131492919;

    public static final int activity_bind_channel = 2131492920;

    public static final int activity_bind_channel_detail = 2131492921;

    public static final int activity_bind_channel_result = 2131492922;

    public static final int activity_bus_collect = 2131492923;

    public static final int activity_bus_result = 2131492924;

    public static final int activity_bus_search = 2131492925;

    public static final int activity_business = 2131492926;

    public static final int activity_buy_ticket = 2131492927;

    public static final int activity_car_apply = 2131492928;

    public static final int activity_car_record = 2131492929;

    public static final int activity_change_phone = 2131492930;

    public static final int activity_change_pwd = 2131492931;

    public static final int activity_charge = 2131492932;

    public static final int activity_charge_result = 2131492933;

    public static final int activity_choose_point = 2131492934;

    public static final int activity_circle_deposit_order = 2131492935;

    public static final int activity_classes_details = 2131492936;

    public static final int activity_collect = 2131492937;

    public static final int activity_collect_failure = 2131492938;

    public static final int activity_collect_success = 2131492939;

    public static final int activity_collect_verify = 2131492940;

    public static final int activity_coming_soon = 2131492941;

    public static final int activity_consumption_order = 2131492942;

    public static final int activity_custom_order_detail = 2131492943;

    public static final int activity_custom_pay_result = 2131492944;

    public static final int activity_custom_refund_result = 2131492945;

    public static final int activity_face_action_v3100 = 2131492946;

    public static final int activity_face_color_v3100 = 2131492947;

    public static final int activity_face_home_agreement = 2131492948;

    public static final int activity_face_silence_v3100 = 2131492949;

    public static final int activity_feed_back = 2131492950;

    public static final int activity_guide = 2131492951;

    public static final int activity_history_trip = 2131492952;

    public static final int activity_home = 2131492953;

    public static final int activity_id_recognize = 2131492954;

    public static final int activity_idcard_confirm = 2131492955;

    public static final int activity_idcard_failure = 2131492956;

    public static final int activity_idcard_input = 2131492957;

    public static final int activity_information_info = 2131492958;

    public static final int activity_input = 2131492959;

    public static final int activity_invoice = 2131492960;

    public static final int activity_invoice_detail = 2131492961;

    public static final int activity_invoice_history = 2131492962;

    public static final int activity_invoice_order_list = 2131492963;

    public static final int activity_invoice_title = 2131492964;

    public static final int activity_journey = 2131492965;

    public static final int activity_journey_info = 2131492966;

    public static final int activity_line = 2131492967;

    public static final int activity_line_detail = 2131492968;

    public static final int activity_lines = 2131492969;

    public static final int activity_login = 2131492970;

    public static final int activity_login_code = 2131492971;

    public static final int activity_logout_complete = 2131492972;

    public static final int activity_logout_first = 2131492973;

    public static final int activity_logout_second = 2131492974;

    public static final int activity_lost_and_found_list = 2131492975;

    public static final int activity_main = 2131492976;

    public static final int activity_make_invoice = 2131492977;

    public static final int activity_make_invoice_result = 2131492978;

    public static final int activity_map_select = 2131492979;

    public static final int activity_message = 2131492980;

    public static final int activity_message_info = 2131492981;

    public static final int activity_mine_agreement = 2131492982;

    public static final int activity_mine_coupon = 2131492983;

    public static final int activity_my_order = 2131492984;

    public static final int activity_name_message = 2131492985;

    public static final int activity_nearly_station = 2131492986;

    public static final int activity_nfc_charge = 2131492987;

    public static final int activity_offical_car = 2131492988;

    public static final int activity_official_approve = 2131492989;

    public static final int activity_only_line_map = 2131492990;

    public static final int activity_order_detail = 2131492991;

    public static final int activity_pay_pwd = 2131492992;

    public static final int activity_plan = 2131492993;

    public static final int activity_plan_info = 2131492994;

    public static final int activity_plan_search = 2131492995;

    public static final int activity_privacy = 2131492996;

    public static final int activity_qr_exception_result = 2131492997;

    public static final int activity_qr_open = 2131492998;

    public static final int activity_query_card = 2131492999;

    public static final int activity_query_card1 = 2131493000;

    public static final int activity_query_result = 2131493001;

    public static final int activity_real_bus = 2131493002;

    public static final int activity_real_name = 2131493003;

    public static final int activity_redeem_coupon = 2131493004;

    public static final int activity_refund = 2131493005;

    public static final int activity_result = 2131493006;

    public static final int activity_result_rerund = 2131493007;

    public static final int activity_scheme = 2131493008;

    public static final int activity_search = 2131493009;

    public static final int activity_search_info = 2131493010;

    public static final int activity_select_coupon = 2131493011;

    public static final int activity_setting = 2131493012;

    public static final int activity_splash = 2131493013;

    public static final int activity_station = 2131493014;

    public static final int activity_submit_line = 2131493015;

    public static final int activity_test_h5 = 2131493016;

    public static final int activity_top_up = 2131493017;

    public static final int activity_top_up_order = 2131493018;

    public static final int activity_verify_card = 2131493019;

    public static final int activity_verify_failure = 2131493020;

    public static final int activity_verify_success = 2131493021;

    public static final int activity_web = 2131493022;

    public static final int activity_web_app = 2131493023;

    public static final int activity_withdrawal = 2131493024;

    public static final int activity_withdrawal_result = 2131493025;

    public static final int activty_branch = 2131493026;

    public static final int activty_branch_map = 2131493027;

    public static final int activty_home_bus = 2131493028;

    public static final int bd_ocr_activity_camera = 2131493029;

    public static final int bd_ocr_confirm_result = 2131493030;

    public static final int bd_ocr_crop = 2131493031;

    public static final int bd_ocr_take_picture = 2131493032;

    public static final int bv_item = 2131493033;

    public static final int bvp_layout = 2131493034;

    public static final int classes_bottom_view = 2131493035;

    public static final int custom_dialog = 2131493036;

    public static final int custom_progress_dialog_view = 2131493037;

    public static final int custom_week_bar = 2131493038;

    public static final int cv_layout_calendar_view = 2131493039;

    public static final int cv_week_bar = 2131493040;

    public static final int design_bottom_navigation_item = 2131493041;

    public static final int design_bottom_sheet_dialog = 2131493042;

    public static final int design_layout_snackbar = 2131493043;

    public static final int design_layout_snackbar_include = 2131493044;

    public static final int design_layout_tab_icon = 2131493045;

    public static final int design_layout_tab_text = 2131493046;

    public static final int design_menu_item_action_area = 2131493047;

    public static final int design_navigation_item = 2131493048;

    public static final int design_navigation_item_header = 2131493049;

    public static final int design_navigation_item_separator = 2131493050;

    public static final int design_navigation_item_subheader = 2131493051;

    public static final int design_navigation_menu = 2131493052;

    public static final int design_navigation_menu_item = 2131493053;

    public static final int design_text_input_end_icon = 2131493054;

    public static final int design_text_input_start_icon = 2131493055;

    public static final int dialog_authority = 2131493056;

    public static final int dialog_banner_share = 2131493057;

    public static final int dialog_bottom_error_card = 2131493058;

    public static final int dialog_bottom_exception_order = 2131493059;

    public static final int dialog_bottom_pay_type = 2131493060;

    public static final int dialog_bottom_qr_exception = 2131493061;

    public static final int dialog_bottom_tips = 2131493062;

    public static final int dialog_card_type_select = 2131493063;

    public static final int dialog_collect = 2131493064;

    public static final int dialog_confirm_logout = 2131493065;

    public static final int dialog_confirm_refund = 2131493066;

    public static final int dialog_date = 2131493067;

    public static final int dialog_faq = 2131493068;

    public static final int dialog_invoice_title_list = 2131493069;

    public static final int dialog_line = 2131493070;

    public static final int dialog_line_bus = 2131493071;

    public static final int dialog_line_time = 2131493072;

    public static final int dialog_map = 2131493073;

    public static final int dialog_mime_tel = 2131493074;

    public static final int dialog_mime_tel2 = 2131493075;

    public static final int dialog_no_more_qr = 2131493076;

    public static final int dialog_options_picker = 2131493077;

    public static final int dialog_order_tips = 2131493078;

    public static final int dialog_password = 2131493079;

    public static final int dialog_range_calendar = 2131493080;

    public static final int dialog_real_name_auth = 2131493081;

    public static final int dialog_redeem_results = 2131493082;

    public static final int dialog_refund_before_30_trip = 2131493083;

    public static final int dialog_share = 2131493084;

    public static final int dialog_submit_line_delete = 2131493085;

    public static final int dialog_submit_line_info = 2131493086;

    public static final int dialog_switch_net = 2131493087;

    public static final int dialog_time_out = 2131493088;

    public static final int dialog_update = 2131493089;

    public static final int dialog_update_other = 2131493090;

    public static final int dialog_update_progress = 2131493091;

    public static final int dialog_withdrawal_password = 2131493092;

    public static final int dialog_yes_or_no = 2131493093;

    public static final int empty_plan_view = 2131493094;

    public static final int empty_view = 2131493095;

    public static final int empty_view_journey = 2131493096;

    public static final int empty_view_order_list = 2131493097;

    public static final int empty_view_search = 2131493098;

    public static final int empty_view_topup = 2131493099;

    public static final int empty_view_trip = 2131493100;

    public static final int error_location_view = 2131493101;

    public static final int error_view = 2131493102;

    public static final int fragment_approve_detail = 2131493103;

    public static final int fragment_custom_qr = 2131493104;

    public static final int fragment_home = 2131493105;

    public static final int fragment_information = 2131493106;

    public static final int fragment_information_home = 2131493107;

    public static final int fragment_input_edit = 2131493108;

    public static final int fragment_input_ocr = 2131493109;

    public static final int fragment_mine = 2131493110;

    public static final int fragment_my_submit_lines = 2131493111;

    public static final int fragment_official_order_detail = 2131493112;

    public static final int fragment_plan = 2131493113;

    public static final int fragment_qr = 2131493114;

    public static final int fragment_qr_main = 2131493115;

    public static final int fragment_submit = 2131493116;

    public static final int fragment_submit_complete = 2131493117;

    public static final int fragment_the_bought_lines = 2131493118;

    public static final int fragment_the_lines = 2131493119;

    public static final int fragment_trip = 2131493120;

    public static final int fragment_vote = 2131493121;

    public static final int group_adapter_default_empty_view = 2131493122;

    public static final int gv_filter_image = 2131493123;

    public static final int include_pickerview_topbar = 2131493124;

    public static final int invoice_empty_view = 2131493125;

    public static final int item = 2131493126;

    public static final int item_agreement = 2131493127;

    public static final int item_approve_process = 2131493128;

    public static final int item_auto_poll = 2131493129;

    public static final int item_balance_detail = 2131493130;

    public static final int item_bank = 2131493131;

    public static final int item_bank_channel = 2131493132;

    public static final int item_bottom = 2131493133;

    public static final int item_branch = 2131493134;

    public static final int item_bus = 2131493135;

    public static final int item_bus_name = 2131493136;

    public static final int item_bus_plan = 2131493137;

    public static final int item_bus_plan_fix = 2131493138;

    public static final int item_bus_search_history = 2131493139;

    public static final int item_bus_segment = 2131493140;

    public static final int item_bus_segment_line = 2131493141;

    public static final int item_bus_ticket = 2131493142;

    public static final int item_calendar = 2131493143;

    public static final int item_category_news = 2131493144;

    public static final int item_channel = 2131493145;

    public static final int item_charge = 2131493146;

    public static final int item_classes_bottom = 2131493147;

    public static final int item_collect = 2131493148;

    public static final int item_comm_address = 2131493149;

    public static final int item_coupon = 2131493150;

    public static final int item_coupon_select = 2131493151;

    public static final int item_current_journey = 2131493152;

    public static final int item_date = 2131493153;

    public static final int item_guide = 2131493154;

    public static final int item_history_trip = 2131493155;

    public static final int item_home = 2131493156;

    public static final int item_home_collect = 2131493157;

    public static final int item_home_nearby = 2131493158;

    public static final int item_home_news = 2131493159;

    public static final int item_invoice_history = 2131493160;

    public static final int item_invoice_operating_unit = 2131493161;

    public static final int item_invoice_order = 2131493162;

    public static final int item_invoice_order_circle_deposit = 2131493163;

    public static final int item_invoice_order_normal_bus = 2131493164;

    public static final int item_invoice_title = 2131493165;

    public static final int item_invoice_title_used = 2131493166;

    public static final int item_journey = 2131493167;

    public static final int item_line_bus = 2131493168;

    public static final int item_line_name = 2131493169;

    public static final int item_lines = 2131493170;

    public static final int item_lines_groupe_title = 2131493171;

    public static final int item_lines_title = 2131493172;

    public static final int item_logout_introduce = 2131493173;

    public static final int item_map_select = 2131493174;

    public static final int item_message = 2131493175;

    public static final int item_message_info = 2131493176;

    public static final int item_mine_submit = 2131493177;

    public static final int item_my_order = 2131493178;

    public static final int item_nearby_line = 2131493179;

    public static final int item_nfc_card_record = 2131493180;

    public static final int item_order_circle_deposit = 2131493181;

    public static final int item_order_custom = 2131493182;

    public static final int item_order_filter = 2131493183;

    public static final int item_order_normal = 2131493184;

    public static final int item_order_top_up = 2131493185;

    public static final int item_pass_stations = 2131493186;

    public static final int item_pay_type = 2131493187;

    public static final int item_pay_type_bank = 2131493188;

    public static final int item_person = 2131493189;

    public static final int item_plan_history = 2131493190;

    public static final int item_plan_info = 2131493191;

    public static final int item_plan_info_end = 2131493192;

    public static final int item_plan_info_start = 2131493193;

    public static final int item_plan_info_steps = 2131493194;

    public static final int item_plan_line = 2131493195;

    public static final int item_plan_search = 2131493196;

    public static final int item_plan_search_history = 2131493197;

    public static final int item_privacy = 2131493198;

    public static final int item_qr_exception = 2131493199;

    public static final int item_refund_options = 2131493200;

    public static final int item_search = 2131493201;

    public static final int item_station_line = 2131493202;

    public static final int item_station_line_footer = 2131493203;

    public static final int item_submit_info = 2131493204;

    public static final int item_submit_tis = 2131493205;

    public static final int item_top_up = 2131493206;

    public static final int item_trip = 2131493207;

    public static final int layout_base = 2131493208;

    public static final int layout_basepickerview = 2131493209;

    public static final int layout_bus_ticket = 2131493210;

    public static final int layout_calendar = 2131493211;

    public static final int layout_coupon_bag_list = 2131493212;

    public static final int layout_date = 2131493213;

    public static final int layout_exception_order = 2131493214;

    public static final int layout_getting_qr = 2131493215;

    public static final int layout_home_view = 2131493216;

    public static final int layout_no_money = 2131493217;

    public static final int layout_no_net = 2131493218;

    public static final int layout_no_ticket = 2131493219;

    public static final int layout_no_user = 2131493220;

    public static final int layout_not_open = 2131493221;

    public static final int layout_open_no_channel = 2131493222;

    public static final int layout_other_view = 2131493223;

    public static final int layout_qr = 2131493224;

    public static final int layout_qr_bottom = 2131493225;

    public static final int layout_simple = 2131493226;

    public static final int layout_simple_bus = 2131493227;

    public static final int layout_simple_item = 2131493228;

    public static final int layout_tab = 2131493229;

    public static final int layout_tab_bottom = 2131493230;

    public static final int layout_tab_left = 2131493231;

    public static final int layout_tab_right = 2131493232;

    public static final int layout_tab_segment = 2131493233;

    public static final int layout_tab_top = 2131493234;

    public static final int layout_text = 2131493235;

    public static final int layout_time = 2131493236;

    public static final int line_bottom_view = 2131493237;

    public static final int line_marker_station = 2131493238;

    public static final int loading_view = 2131493239;

    public static final int main_fragment = 2131493240;

    public static final int marker_station = 2131493241;

    public static final int md_dialog_base = 2131493242;

    public static final int md_dialog_stub_buttons = 2131493243;

    public static final int md_dialog_stub_message = 2131493244;

    public static final int md_dialog_stub_recyclerview = 2131493245;

    public static final int md_dialog_stub_scrollview = 2131493246;

    public static final int md_dialog_stub_title = 2131493247;

    public static final int md_listitem = 2131493248;

    public static final int md_listitem_multichoice = 2131493249;

    public static final int md_listitem_singlechoice = 2131493250;

    public static final int mtrl_alert_dialog = 2131493251;

    public static final int mtrl_alert_dialog_actions = 2131493252;

    public static final int mtrl_alert_dialog_title = 2131493253;

    public static final int mtrl_alert_select_dialog_item = 2131493254;

    public static final int mtrl_alert_select_dialog_multichoice = 2131493255;

    public static final int mtrl_alert_select_dialog_singlechoice = 2131493256;

    public static final int mtrl_calendar_day = 2131493257;

    public static final int mtrl_calendar_day_of_week = 2131493258;

    public static final int mtrl_calendar_days_of_week = 2131493259;

    public static final int mtrl_calendar_horizontal = 2131493260;

    public static final int mtrl_calendar_month = 2131493261;

    public static final int mtrl_calendar_month_labeled = 2131493262;

    public static final int mtrl_calendar_month_navigation = 2131493263;

    public static final int mtrl_calendar_months = 2131493264;

    public static final int mtrl_calendar_vertical = 2131493265;

    public static final int mtrl_calendar_year = 2131493266;

    public static final int mtrl_layout_snackbar = 2131493267;

    public static final int mtrl_layout_snackbar_include = 2131493268;

    public static final int mtrl_picker_actions = 2131493269;

    public static final int mtrl_picker_dialog = 2131493270;

    public static final int mtrl_picker_fullscreen = 2131493271;

    public static final int mtrl_picker_header_dialog = 2131493272;

    public static final int mtrl_picker_header_fullscreen = 2131493273;

    public static final int mtrl_picker_header_selection_text = 2131493274;

    public static final int mtrl_picker_header_title_text = 2131493275;

    public static final int mtrl_picker_header_toggle = 2131493276;

    public static final int mtrl_picker_text_input_date = 2131493277;

    public static final int mtrl_picker_text_input_date_range = 2131493278;

    public static final int notification_action = 2131493279;

    public static final int notification_action_tombstone = 2131493280;

    public static final int notification_media_action = 2131493281;

    public static final int notification_media_cancel_action = 2131493282;

    public static final int notification_template_big_media = 2131493283;

    public static final int notification_template_big_media_custom = 2131493284;

    public static final int notification_template_big_media_narrow = 2131493285;

    public static final int notification_template_big_media_narrow_custom = 2131493286;

    public static final int notification_template_custom_big = 2131493287;

    public static final int notification_template_icon_group = 2131493288;

    public static final int notification_template_lines_media = 2131493289;

    public static final int notification_template_media = 2131493290;

    public static final int notification_template_media_custom = 2131493291;

    public static final int notification_template_part_chronometer = 2131493292;

    public static final int notification_template_part_time = 2131493293;

    public static final int pickerview_options = 2131493294;

    public static final int pickerview_time = 2131493295;

    public static final int picture_activity_external_preview = 2131493296;

    public static final int picture_activity_video_play = 2131493297;

    public static final int picture_album_folder_item = 2131493298;

    public static final int picture_alert_dialog = 2131493299;

    public static final int picture_audio_dialog = 2131493300;

    public static final int picture_bottom_bar = 2131493301;

    public static final int picture_camera_view = 2131493302;

    public static final int picture_custom_camera = 2131493303;

    public static final int picture_dialog_camera_selected = 2131493304;

    public static final int picture_empty = 2131493305;

    public static final int picture_image_grid_item = 2131493306;

    public static final int picture_image_preview = 2131493307;

    public static final int picture_item_camera = 2131493308;

    public static final int picture_new_bottom_bar = 2131493309;

    public static final int picture_new_title_bar = 2131493310;

    public static final int picture_play_audio = 2131493311;

    public static final int picture_preview = 2131493312;

    public static final int picture_prompt_dialog = 2131493313;

    public static final int picture_selector = 2131493314;

    public static final int picture_title_bar = 2131493315;

    public static final int picture_wechat_preview_gallery = 2131493316;

    public static final int picture_wechat_style_preview = 2131493317;

    public static final int picture_wechat_style_selector = 2131493318;

    public static final int picture_wind_base_dialog = 2131493319;

    public static final int picture_window_folder = 2131493320;

    public static final int plan_bottom_view = 2131493321;

    public static final int pop_select_time = 2131493322;

    public static final int select_dialog_item_material = 2131493323;

    public static final int select_dialog_multichoice_material = 2131493324;

    public static final int select_dialog_singlechoice_material = 2131493325;

    public static final int setting_toast_layout = 2131493326;

    public static final int socialize_share_menu_item = 2131493327;

    public static final int srl_classics_footer = 2131493328;

    public static final int srl_classics_header = 2131493329;

    public static final int station_bottom_view = 2131493330;

    public static final int support_simple_spinner_dropdown_item = 2131493331;

    public static final int test_action_chip = 2131493332;

    public static final int test_chip_zero_corner_radius = 2131493333;

    public static final int test_design_checkbox = 2131493334;

    public static final int test_design_radiobutton = 2131493335;

    public static final int test_reflow_chipgroup = 2131493336;

    public static final int test_toolbar = 2131493337;

    public static final int test_toolbar_custom_background = 2131493338;

    public static final int test_toolbar_elevation = 2131493339;

    public static final int test_toolbar_surface = 2131493340;

    public static final int text_view_with_line_height_from_appearance = 2131493341;

    public static final int text_view_with_line_height_from_layout = 2131493342;

    public static final int text_view_with_line_height_from_style = 2131493343;

    public static final int text_view_with_theme_line_height = 2131493344;

    public static final int text_view_without_line_height = 2131493345;

    public static final int toast_layout = 2131493346;

    public static final int ucrop_activity_photobox = 2131493347;

    public static final int ucrop_aspect_ratio = 2131493348;

    public static final int ucrop_controls = 2131493349;

    public static final int ucrop_layout_rotate_wheel = 2131493350;

    public static final int ucrop_layout_scale_wheel = 2131493351;

    public static final int ucrop_picture_gf_adapter_edit_list = 2131493352;

    public static final int ucrop_view = 2131493353;

    public static final int umeng_socialize_oauth_dialog = 2131493354;

    public static final int umeng_socialize_share = 2131493355;

    public static final int view_invoice_title_empty = 2131493356;

    public static final int widget_face_dialog = 2131493357;

    public static final int zxl_capture = 2131493358;
  }
}
