package com.elvazo.ltsdk.core.tp.sdk;

/**
 * 资源类
 */
public final class R {
    private R() {}

    /**
     * 颜色
     */
    public static final class color {
        private color() {}

        public static final int lmb_color_40000000 = 0x7f0600d4;

        public static final int lmb_color_73000000 = 0x7f0600d5;

        public static final int lmb_color_99000000 = 0x7f0600d6;

        public static final int lmb_color_999999 = 0x7f0600d7;

        public static final int lmb_color_cccccc = 0x7f0600d8;

        public static final int lmb_color_confirm_dialog_continue = 0x7f0600d9;

        public static final int lmb_color_confirm_dialog_line = 0x7f0600da;

        public static final int lmb_color_cta_text = 0x7f0600db;

        public static final int lmb_color_d9ffffff = 0x7f0600dc;

        public static final int lmb_color_ff000000 = 0x7f0600dd;

        public static final int lmb_color_red_packet_glod = 0x7f0600de;

        public static final int lmb_color_red_packet_glod2 = 0x7f0600df;

        public static final int lmb_color_reload_button = 0x7f0600e0;

        public static final int lmb_color_spread = 0x7f0600e1;

        public static final int lmb_confirm_dialog_0244e5 = 0x7f0600e2;

        public static final int lmb_confirm_dialog_cccccc = 0x7f0600e3;

        public static final int lmb_confirm_dialog_d8d8d8 = 0x7f0600e4;

        public static final int lmb_confirm_dialog_d9000000 = 0x7f0600e5;

        public static final int lmb_dailog_background_color = 0x7f0600e6;

        public static final int lmb_splash_background_color = 0x7f0600e7;

        public static final int lmb_splash_cta_color_single = 0x7f0600e8;
    }

    /**
     * 尺寸
     */
    public static final class dimen {
        private dimen() {}

        public static final int lmb_confirm_dialog_btn_height = 0x7f07010e;

        public static final int lmb_confirm_dialog_margin = 0x7f07010f;

        public static final int lmb_confirm_dialog_text_size_large = 0x7f070110;

        public static final int lmb_confirm_dialog_text_size_normal = 0x7f070111;

        public static final int lmb_myoffer_ad_choice_margin_bottom = 0x7f070112;

        public static final int lmb_myoffer_ad_choice_margin_right = 0x7f070113;

        public static final int lmb_myoffer_ad_choice_margin_right_media_view = 0x7f070114;

        public static final int lmb_myoffer_banner_ad_logo_height = 0x7f070115;

        public static final int lmb_myoffer_banner_ad_logo_height_l = 0x7f070116;

        public static final int lmb_myoffer_banner_ad_logo_height_s = 0x7f070117;

        public static final int lmb_myoffer_banner_ad_logo_height_xs = 0x7f070118;

        public static final int lmb_myoffer_banner_ad_logo_width = 0x7f070119;

        public static final int lmb_myoffer_banner_ad_logo_width_l = 0x7f07011a;

        public static final int lmb_myoffer_banner_ad_logo_width_s = 0x7f07011b;

        public static final int lmb_myoffer_banner_ad_logo_width_xs = 0x7f07011c;

        public static final int lmb_myoffer_half_screen_button_size = 0x7f07011d;

        public static final int lmb_myoffer_half_screen_desc_size_landscape = 0x7f07011e;

        public static final int lmb_myoffer_half_screen_desc_size_portrait = 0x7f07011f;

        public static final int lmb_myoffer_half_screen_feedback_button_padding_left_right = 0x7f070120;

        public static final int lmb_myoffer_half_screen_feedback_button_padding_top_bottom = 0x7f070121;

        public static final int lmb_myoffer_half_screen_icon_size = 0x7f070122;

        public static final int lmb_myoffer_half_screen_title_size_landscape = 0x7f070123;

        public static final int lmb_myoffer_half_screen_title_size_portrait = 0x7f070124;

        public static final int lmb_myoffer_landscape_banner_cta_max_width = 0x7f070125;

        public static final int lmb_myoffer_landscape_banner_cta_padding_horizontal = 0x7f070126;

        public static final int lmb_myoffer_normal_ad_logo_height = 0x7f070127;

        public static final int lmb_myoffer_normal_ad_logo_width = 0x7f070128;

        public static final int lmb_myoffer_panel_text_size_large = 0x7f070129;

        public static final int lmb_myoffer_panel_text_size_middle = 0x7f07012a;

        public static final int lmb_myoffer_panel_text_size_small = 0x7f07012b;

        public static final int lmb_myoffer_splash_cta_height = 0x7f07012c;

        public static final int lmb_myoffer_splash_cta_padding_horizontal = 0x7f07012d;

        public static final int lmb_myoffer_splash_cta_padding_horizontal_v2 = 0x7f07012e;

        public static final int lmb_myoffer_splash_cta_text_size = 0x7f07012f;

        public static final int lmb_myoffer_spread_max_distance_large = 0x7f070130;

        public static final int lmb_myoffer_spread_max_distance_normal = 0x7f070131;

        public static final int lmb_myoffer_template_margin_bottom = 0x7f070132;

        public static final int lmb_myoffer_template_margin_white = 0x7f070133;
    }

    /**
     * 图片
     */
    public static final class drawable {
        private drawable() {}

        public static final int lmb_browser_close_icon = 0x7f080371;

        public static final int lmb_browser_left_icon = 0x7f080372;

        public static final int lmb_browser_refresh_icon = 0x7f080373;

        public static final int lmb_browser_right_icon = 0x7f080374;

        public static final int lmb_browser_unleft_icon = 0x7f080375;

        public static final int lmb_browser_unright_icon = 0x7f080376;

        public static final int lmb_confirm_dialog_btn_cta = 0x7f080377;

        public static final int lmb_core_blue_corner_button_bg = 0x7f080378;

        public static final int lmb_core_icon_close = 0x7f080379;

        public static final int lmb_core_loading = 0x7f08037a;

        public static final int lmb_core_warn_icon = 0x7f08037b;

        public static final int lmb_interaction_arrow_hor = 0x7f08037c;

        public static final int lmb_interaction_arrow_up = 0x7f08037d;

        public static final int lmb_interaction_arrow_vert = 0x7f08037e;

        public static final int lmb_interaction_gesture = 0x7f08037f;

        public static final int lmb_interaction_swipe_tv_bg = 0x7f080380;

        public static final int lmb_interaction_twist_icon = 0x7f080381;

        public static final int lmb_interaction_twist_left_arrow = 0x7f080382;

        public static final int lmb_interaction_twist_right_arrow = 0x7f080383;

        public static final int lmb_myoffer_ad_logo = 0x7f080384;

        public static final int lmb_myoffer_ad_logo_default = 0x7f080385;

        public static final int lmb_myoffer_arrow_down_v2 = 0x7f080386;

        public static final int lmb_myoffer_arrow_up = 0x7f080387;

        public static final int lmb_myoffer_banner_close = 0x7f080388;

        public static final int lmb_myoffer_base_close_icon = 0x7f080389;

        public static final int lmb_myoffer_base_skip_icon = 0x7f08038a;

        public static final int lmb_myoffer_bg_ambience_border = 0x7f08038b;

        public static final int lmb_myoffer_bg_banner = 0x7f08038c;

        public static final int lmb_myoffer_bg_banner_ad_choice = 0x7f08038d;

        public static final int lmb_myoffer_bg_banner_native = 0x7f08038e;

        public static final int lmb_myoffer_bg_bottom_banner = 0x7f08038f;

        public static final int lmb_myoffer_bg_btn_cta_banner = 0x7f080390;

        public static final int lmb_myoffer_bg_btn_cta_banner_radius_24 = 0x7f080391;

        public static final int lmb_myoffer_bg_btn_player_action_36 = 0x7f080392;

        public static final int lmb_myoffer_bg_button_radius_12 = 0x7f080393;

        public static final int lmb_myoffer_bg_button_round_border_white = 0x7f080394;

        public static final int lmb_myoffer_bg_circle_white = 0x7f080395;

        public static final int lmb_myoffer_bg_feedback_button = 0x7f080396;

        public static final int lmb_myoffer_bg_feedback_dialog = 0x7f080397;

        public static final int lmb_myoffer_bg_feedback_submit = 0x7f080398;

        public static final int lmb_myoffer_bg_feedback_submit_normal = 0x7f080399;

        public static final int lmb_myoffer_bg_feedback_submit_pressed = 0x7f08039a;

        public static final int lmb_myoffer_bg_feedback_textview = 0x7f08039b;

        public static final int lmb_myoffer_bg_feedback_textview_color = 0x7f08039c;

        public static final int lmb_myoffer_bg_feedback_textview_cta_color = 0x7f08039d;

        public static final int lmb_myoffer_bg_feedback_textview_normal = 0x7f08039e;

        public static final int lmb_myoffer_bg_feedback_textview_pressed = 0x7f08039f;

        public static final int lmb_myoffer_bg_red_radius_4 = 0x7f0803a0;

        public static final int lmb_myoffer_bg_shake_border_thumb = 0x7f0803a1;

        public static final int lmb_myoffer_bg_shake_native_border_thumb = 0x7f0803a2;

        public static final int lmb_myoffer_bg_shake_thumb_hint = 0x7f0803a3;

        public static final int lmb_myoffer_bg_single_pic_splash_shake = 0x7f0803a4;

        public static final int lmb_myoffer_bg_splash_bottom = 0x7f0803a5;

        public static final int lmb_myoffer_bg_splash_card_bottom = 0x7f0803a6;

        public static final int lmb_myoffer_bg_splash_card_cta = 0x7f0803a7;

        public static final int lmb_myoffer_bg_splash_card_top = 0x7f0803a8;

        public static final int lmb_myoffer_bg_white_radius_14 = 0x7f0803a9;

        public static final int lmb_myoffer_close_icon = 0x7f0803aa;

        public static final int lmb_myoffer_dash_white_line = 0x7f0803ab;

        public static final int lmb_myoffer_feedback_dialog_close = 0x7f0803ac;

        public static final int lmb_myoffer_feedback_icon = 0x7f0803ad;

        public static final int lmb_myoffer_finger_white_v1 = 0x7f0803ae;

        public static final int lmb_myoffer_g2c_fullori_bg = 0x7f0803af;

        public static final int lmb_myoffer_g2c_fullori_corner_bg = 0x7f0803b0;

        public static final int lmb_myoffer_g2c_fullori_finger = 0x7f0803b1;

        public static final int lmb_myoffer_g2c_gesture_arrow = 0x7f0803b2;

        public static final int lmb_myoffer_g2c_gesture_bg = 0x7f0803b3;

        public static final int lmb_myoffer_g2c_gift_chop = 0x7f0803b4;

        public static final int lmb_myoffer_g2c_jump_confirm_bg = 0x7f0803b5;

        public static final int lmb_myoffer_g2c_jump_confirm_cta_bg = 0x7f0803b6;

        public static final int lmb_myoffer_g2c_lucky_bag_arrow = 0x7f0803b7;

        public static final int lmb_myoffer_g2c_lucky_bag_mask = 0x7f0803b8;

        public static final int lmb_myoffer_g2c_question_dialog_bg = 0x7f0803b9;

        public static final int lmb_myoffer_g2c_question_dialog_cta_bg = 0x7f0803ba;

        public static final int lmb_myoffer_g2c_seek_bar_bg = 0x7f0803bb;

        public static final int lmb_myoffer_g2c_slide_finger = 0x7f0803bc;

        public static final int lmb_myoffer_g2c_white_line = 0x7f0803bd;

        public static final int lmb_myoffer_g2c_white_line_2 = 0x7f0803be;

        public static final int lmb_myoffer_g2c_white_point = 0x7f0803bf;

        public static final int lmb_myoffer_half_screen_bg_feedback_normal = 0x7f0803c0;

        public static final int lmb_myoffer_half_screen_bg_feedback_pressed = 0x7f0803c1;

        public static final int lmb_myoffer_icon_close_with_border = 0x7f0803c2;

        public static final int lmb_myoffer_icon_red_packet = 0x7f0803c3;

        public static final int lmb_myoffer_invalid_button_shape = 0x7f0803c4;

        public static final int lmb_myoffer_invalid_button_shape_radius_24 = 0x7f0803c5;

        public static final int lmb_myoffer_left_white_arrow = 0x7f0803c6;

        public static final int lmb_myoffer_letter_bottom = 0x7f0803c7;

        public static final int lmb_myoffer_loading = 0x7f0803c8;

        public static final int lmb_myoffer_mask_half_shadow_bg = 0x7f0803c9;

        public static final int lmb_myoffer_native_bg_desc = 0x7f0803ca;

        public static final int lmb_myoffer_open_icon_gold = 0x7f0803cb;

        public static final int lmb_myoffer_panel_textview_2 = 0x7f0803cc;

        public static final int lmb_myoffer_panel_textview_banner = 0x7f0803cd;

        public static final int lmb_myoffer_player_fail = 0x7f0803ce;

        public static final int lmb_myoffer_player_replay = 0x7f0803cf;

        public static final int lmb_myoffer_player_resume = 0x7f0803d0;

        public static final int lmb_myoffer_red_packet_bottom_half = 0x7f0803d1;

        public static final int lmb_myoffer_red_packet_cta_button = 0x7f0803d2;

        public static final int lmb_myoffer_red_packet_ec_bottom = 0x7f0803d3;

        public static final int lmb_myoffer_red_packet_ec_icon = 0x7f0803d4;

        public static final int lmb_myoffer_red_packet_frame1 = 0x7f0803d5;

        public static final int lmb_myoffer_red_packet_frame2 = 0x7f0803d6;

        public static final int lmb_myoffer_red_packet_frame3 = 0x7f0803d7;

        public static final int lmb_myoffer_red_packet_frame4 = 0x7f0803d8;

        public static final int lmb_myoffer_red_packet_frame5 = 0x7f0803d9;

        public static final int lmb_myoffer_red_packet_frame6 = 0x7f0803da;

        public static final int lmb_myoffer_red_packet_receive_page_top = 0x7f0803db;

        public static final int lmb_myoffer_reward_icon = 0x7f0803dc;

        public static final int lmb_myoffer_right_arrow = 0x7f0803dd;

        public static final int lmb_myoffer_rp_second_endcard_bg = 0x7f0803de;

        public static final int lmb_myoffer_second_endcard_bg = 0x7f0803df;

        public static final int lmb_myoffer_seek_bar_icon = 0x7f0803e0;

        public static final int lmb_myoffer_shake_icon = 0x7f0803e1;

        public static final int lmb_myoffer_skip_icon = 0x7f0803e2;

        public static final int lmb_myoffer_slide_up_arrow_1 = 0x7f0803e3;

        public static final int lmb_myoffer_slide_up_arrow_2 = 0x7f0803e4;

        public static final int lmb_myoffer_slide_up_arrow_3 = 0x7f0803e5;

        public static final int lmb_myoffer_splash_ad_label_bg = 0x7f0803e6;

        public static final int lmb_myoffer_splash_bg_info = 0x7f0803e7;

        public static final int lmb_myoffer_splash_bg_rectangle_btn_cta_asseblem = 0x7f0803e8;

        public static final int lmb_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor = 0x7f0803e9;

        public static final int lmb_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor_white = 0x7f0803ea;

        public static final int lmb_myoffer_splash_bg_rectangle_btn_cta_close_minor = 0x7f0803eb;

        public static final int lmb_myoffer_splash_bg_rectangle_btn_cta_close_minor_active = 0x7f0803ec;

        public static final int lmb_myoffer_splash_bg_shake_hint_text = 0x7f0803ed;

        public static final int lmb_myoffer_splash_bg_skip = 0x7f0803ee;

        public static final int lmb_myoffer_splash_star = 0x7f0803ef;

        public static final int lmb_myoffer_splash_star_gray = 0x7f0803f0;

        public static final int lmb_myoffer_video_mute_icon = 0x7f0803f1;

        public static final int lmb_myoffer_video_mute_icon_s = 0x7f0803f2;

        public static final int lmb_myoffer_video_mute_v2 = 0x7f0803f3;

        public static final int lmb_myoffer_video_no_mute_v2 = 0x7f0803f4;

        public static final int lmb_myoffer_webview_bg_reload_button = 0x7f0803f5;

        public static final int lmb_myoffer_webview_reload_icon = 0x7f0803f6;

        public static final int lmb_player_view_placeholder_icon = 0x7f0803f7;

        public static final int lmb_reward_tips_icon = 0x7f0803f8;

        public static final int lmb_reward_tips_icon_check = 0x7f0803f9;
    }

    /**
     * id
     */
    public static final class id {
        private id() {}

        public static final int lmb_base_media_ad_close = 0x7f0906c0;

        public static final int lmb_base_media_view_content = 0x7f0906c1;

        public static final int lmb_confirm_dialog_center_line = 0x7f0906c2;

        public static final int lmb_confirm_dialog_center_line2 = 0x7f0906c3;

        public static final int lmb_confirm_dialog_container = 0x7f0906c4;

        public static final int lmb_confirm_dialog_desc = 0x7f0906c5;

        public static final int lmb_confirm_dialog_download_now = 0x7f0906c6;

        public static final int lmb_confirm_dialog_give_up = 0x7f0906c7;

        public static final int lmb_confirm_dialog_icon = 0x7f0906c8;

        public static final int lmb_confirm_dialog_permission_manage = 0x7f0906c9;

        public static final int lmb_confirm_dialog_privacy_agreement = 0x7f0906ca;

        public static final int lmb_confirm_dialog_publisher_name = 0x7f0906cb;

        public static final int lmb_confirm_dialog_title = 0x7f0906cc;

        public static final int lmb_confirm_dialog_version_name = 0x7f0906cd;

        public static final int lmb_iv_left = 0x7f0906ce;

        public static final int lmb_iv_left_01 = 0x7f0906cf;

        public static final int lmb_iv_left_02 = 0x7f0906d0;

        public static final int lmb_iv_left_03 = 0x7f0906d1;

        public static final int lmb_iv_left_04 = 0x7f0906d2;

        public static final int lmb_iv_left_bottom = 0x7f0906d3;

        public static final int lmb_iv_left_top = 0x7f0906d4;

        public static final int lmb_iv_right_01 = 0x7f0906d5;

        public static final int lmb_iv_right_02 = 0x7f0906d6;

        public static final int lmb_iv_right_03 = 0x7f0906d7;

        public static final int lmb_iv_right_bottom = 0x7f0906d8;

        public static final int lmb_iv_right_top = 0x7f0906d9;

        public static final int lmb_ll_title_desc = 0x7f0906da;

        public static final int lmb_myoffer_ad_lable = 0x7f0906db;

        public static final int lmb_myoffer_ad_local_logo = 0x7f0906dc;

        public static final int lmb_myoffer_ad_logo = 0x7f0906dd;

        public static final int lmb_myoffer_ad_logo_container = 0x7f0906de;

        public static final int lmb_myoffer_banner_ad_desc = 0x7f0906df;

        public static final int lmb_myoffer_banner_ad_from = 0x7f0906e0;

        public static final int lmb_myoffer_banner_ad_install_btn = 0x7f0906e1;

        public static final int lmb_myoffer_banner_ad_install_btn_container = 0x7f0906e2;

        public static final int lmb_myoffer_banner_ad_logo_container = 0x7f0906e3;

        public static final int lmb_myoffer_banner_ad_title = 0x7f0906e4;

        public static final int lmb_myoffer_banner_center_line = 0x7f0906e5;

        public static final int lmb_myoffer_banner_center_line2 = 0x7f0906e6;

        public static final int lmb_myoffer_banner_close = 0x7f0906e7;

        public static final int lmb_myoffer_banner_desc = 0x7f0906e8;

        public static final int lmb_myoffer_banner_icon = 0x7f0906e9;

        public static final int lmb_myoffer_banner_icon_container = 0x7f0906ea;

        public static final int lmb_myoffer_banner_root = 0x7f0906eb;

        public static final int lmb_myoffer_banner_self_ad_logo = 0x7f0906ec;

        public static final int lmb_myoffer_banner_self_ad_logo_label = 0x7f0906ed;

        public static final int lmb_myoffer_banner_template_view = 0x7f0906ee;

        public static final int lmb_myoffer_banner_view_for_anim_player_id = 0x7f0906ef;

        public static final int lmb_myoffer_banner_view_id = 0x7f0906f0;

        public static final int lmb_myoffer_banner_web = 0x7f0906f1;

        public static final int lmb_myoffer_btn_close_ch_id = 0x7f0906f2;

        public static final int lmb_myoffer_btn_close_header_view_id = 0x7f0906f3;

        public static final int lmb_myoffer_btn_close_id = 0x7f0906f4;

        public static final int lmb_myoffer_btn_countdown_close_id = 0x7f0906f5;

        public static final int lmb_myoffer_btn_mute_id = 0x7f0906f6;

        public static final int lmb_myoffer_button_group = 0x7f0906f7;

        public static final int lmb_myoffer_center_line = 0x7f0906f8;

        public static final int lmb_myoffer_center_line1 = 0x7f0906f9;

        public static final int lmb_myoffer_center_line2 = 0x7f0906fa;

        public static final int lmb_myoffer_center_line3 = 0x7f0906fb;

        public static final int lmb_myoffer_confirm_continue = 0x7f0906fc;

        public static final int lmb_myoffer_confirm_give_up = 0x7f0906fd;

        public static final int lmb_myoffer_confirm_line_1 = 0x7f0906fe;

        public static final int lmb_myoffer_confirm_line_2 = 0x7f0906ff;

        public static final int lmb_myoffer_confirm_msg = 0x7f090700;

        public static final int lmb_myoffer_count_down_view_id = 0x7f090701;

        public static final int lmb_myoffer_cta_button_major = 0x7f090702;

        public static final int lmb_myoffer_cta_button_minor = 0x7f090703;

        public static final int lmb_myoffer_disclaimer = 0x7f090704;

        public static final int lmb_myoffer_end_card_id = 0x7f090705;

        public static final int lmb_myoffer_feedback_container = 0x7f090706;

        public static final int lmb_myoffer_feedback_et = 0x7f090707;

        public static final int lmb_myoffer_feedback_iv_close = 0x7f090708;

        public static final int lmb_myoffer_feedback_ll_abnormal = 0x7f090709;

        public static final int lmb_myoffer_feedback_ll_id = 0x7f09070a;

        public static final int lmb_myoffer_feedback_ll_nobg_id = 0x7f09070b;

        public static final int lmb_myoffer_feedback_ll_report_ad_1 = 0x7f09070c;

        public static final int lmb_myoffer_feedback_ll_report_ad_2 = 0x7f09070d;

        public static final int lmb_myoffer_feedback_privacy_web_container = 0x7f09070e;

        public static final int lmb_myoffer_feedback_tv_1 = 0x7f09070f;

        public static final int lmb_myoffer_feedback_tv_2 = 0x7f090710;

        public static final int lmb_myoffer_feedback_tv_3 = 0x7f090711;

        public static final int lmb_myoffer_feedback_tv_4 = 0x7f090712;

        public static final int lmb_myoffer_feedback_tv_5 = 0x7f090713;

        public static final int lmb_myoffer_feedback_tv_6 = 0x7f090714;

        public static final int lmb_myoffer_feedback_tv_7 = 0x7f090715;

        public static final int lmb_myoffer_feedback_tv_8 = 0x7f090716;

        public static final int lmb_myoffer_feedback_tv_9 = 0x7f090717;

        public static final int lmb_myoffer_feedback_tv_abnormal = 0x7f090718;

        public static final int lmb_myoffer_feedback_tv_commit = 0x7f090719;

        public static final int lmb_myoffer_feedback_tv_other_suggestion = 0x7f09071a;

        public static final int lmb_myoffer_feedback_tv_report_ad = 0x7f09071b;

        public static final int lmb_myoffer_feedback_tv_title = 0x7f09071c;

        public static final int lmb_myoffer_fl_invalid_btn = 0x7f09071d;

        public static final int lmb_myoffer_four_element_container = 0x7f09071e;

        public static final int lmb_myoffer_four_element_container_bg = 0x7f09071f;

        public static final int lmb_myoffer_four_element_container_subinfo = 0x7f090720;

        public static final int lmb_myoffer_full_screen_top_banner_cta = 0x7f090721;

        public static final int lmb_myoffer_full_screen_top_banner_desc = 0x7f090722;

        public static final int lmb_myoffer_full_screen_top_banner_icon = 0x7f090723;

        public static final int lmb_myoffer_full_screen_top_banner_title = 0x7f090724;

        public static final int lmb_myoffer_full_screen_view_id = 0x7f090725;

        public static final int lmb_myoffer_function_manage = 0x7f090726;

        public static final int lmb_myoffer_g2c_click_text = 0x7f090727;

        public static final int lmb_myoffer_g2c_ct_cta = 0x7f090728;

        public static final int lmb_myoffer_g2c_ct_min = 0x7f090729;

        public static final int lmb_myoffer_g2c_ct_sec = 0x7f09072a;

        public static final int lmb_myoffer_g2c_fullori_bg = 0x7f09072b;

        public static final int lmb_myoffer_g2c_fullori_container = 0x7f09072c;

        public static final int lmb_myoffer_g2c_fullori_finger = 0x7f09072d;

        public static final int lmb_myoffer_g2c_fullori_text = 0x7f09072e;

        public static final int lmb_myoffer_g2c_gift_chop = 0x7f09072f;

        public static final int lmb_myoffer_g2c_gift_group = 0x7f090730;

        public static final int lmb_myoffer_g2c_hint_text = 0x7f090731;

        public static final int lmb_myoffer_g2c_item_close_iv = 0x7f090732;

        public static final int lmb_myoffer_g2c_item_container = 0x7f090733;

        public static final int lmb_myoffer_g2c_item_finger = 0x7f090734;

        public static final int lmb_myoffer_g2c_item_g2c_finger = 0x7f090735;

        public static final int lmb_myoffer_g2c_item_g2c_fingerview = 0x7f090736;

        public static final int lmb_myoffer_g2c_item_gift_icon = 0x7f090737;

        public static final int lmb_myoffer_g2c_item_line = 0x7f090738;

        public static final int lmb_myoffer_g2c_item_lucky_bag_icon = 0x7f090739;

        public static final int lmb_myoffer_g2c_item_lucky_bag_iv = 0x7f09073a;

        public static final int lmb_myoffer_g2c_item_lucky_bag_mask_iv = 0x7f09073b;

        public static final int lmb_myoffer_g2c_item_point = 0x7f09073c;

        public static final int lmb_myoffer_g2c_item_ribbon = 0x7f09073d;

        public static final int lmb_myoffer_g2c_jump_confirm_ignore = 0x7f09073e;

        public static final int lmb_myoffer_g2c_picvertify = 0x7f09073f;

        public static final int lmb_myoffer_g2c_picvertify_seekbar = 0x7f090740;

        public static final int lmb_myoffer_g2c_question_answer1 = 0x7f090741;

        public static final int lmb_myoffer_g2c_question_answer2 = 0x7f090742;

        public static final int lmb_myoffer_g2c_question_title = 0x7f090743;

        public static final int lmb_myoffer_g2c_slide_finger = 0x7f090744;

        public static final int lmb_myoffer_g2c_slide_hint = 0x7f090745;

        public static final int lmb_myoffer_g2c_white_line = 0x7f090746;

        public static final int lmb_myoffer_guide2click_container = 0x7f090747;

        public static final int lmb_myoffer_guide2click_mask = 0x7f090748;

        public static final int lmb_myoffer_guide_to_click_finger = 0x7f090749;

        public static final int lmb_myoffer_guide_to_click_hint = 0x7f09074a;

        public static final int lmb_myoffer_half_screen_view_id = 0x7f09074b;

        public static final int lmb_myoffer_header_panel_view_id = 0x7f09074c;

        public static final int lmb_myoffer_img_red_packet_header = 0x7f09074d;

        public static final int lmb_myoffer_include_4_element = 0x7f09074e;

        public static final int lmb_myoffer_include_invalid_button_full_screen = 0x7f09074f;

        public static final int lmb_myoffer_inctask_answer_hint = 0x7f090750;

        public static final int lmb_myoffer_inctask_answer_right = 0x7f090751;

        public static final int lmb_myoffer_inctask_answer_wrong = 0x7f090752;

        public static final int lmb_myoffer_inctask_close_view = 0x7f090753;

        public static final int lmb_myoffer_inctask_container = 0x7f090754;

        public static final int lmb_myoffer_inctask_cta = 0x7f090755;

        public static final int lmb_myoffer_inctask_desc = 0x7f090756;

        public static final int lmb_myoffer_inctask_icon = 0x7f090757;

        public static final int lmb_myoffer_inctask_right_hint = 0x7f090758;

        public static final int lmb_myoffer_inctask_subtitle = 0x7f090759;

        public static final int lmb_myoffer_inctask_title = 0x7f09075a;

        public static final int lmb_myoffer_invalid_btn = 0x7f09075b;

        public static final int lmb_myoffer_iv_banner_icon = 0x7f09075c;

        public static final int lmb_myoffer_letter_icon = 0x7f09075d;

        public static final int lmb_myoffer_letter_top = 0x7f09075e;

        public static final int lmb_myoffer_ll_ad_mute = 0x7f09075f;

        public static final int lmb_myoffer_ll_jump_confirm_container = 0x7f090760;

        public static final int lmb_myoffer_ll_red_packet_price = 0x7f090761;

        public static final int lmb_myoffer_ll_title_desc_container = 0x7f090762;

        public static final int lmb_myoffer_ll_top_content = 0x7f090763;

        public static final int lmb_myoffer_loading_id = 0x7f090764;

        public static final int lmb_myoffer_main_resouce_container = 0x7f090765;

        public static final int lmb_myoffer_media_ad_bg_blur = 0x7f090766;

        public static final int lmb_myoffer_media_ad_container = 0x7f090767;

        public static final int lmb_myoffer_media_ad_cta = 0x7f090768;

        public static final int lmb_myoffer_media_ad_cta_container = 0x7f090769;

        public static final int lmb_myoffer_media_ad_icon = 0x7f09076a;

        public static final int lmb_myoffer_media_ad_main_image = 0x7f09076b;

        public static final int lmb_myoffer_media_ad_main_image_container = 0x7f09076c;

        public static final int lmb_myoffer_media_ad_simple_player_view_no_g2c = 0x7f09076d;

        public static final int lmb_myoffer_media_ad_video_player = 0x7f09076e;

        public static final int lmb_myoffer_panel_cta_layout = 0x7f09076f;

        public static final int lmb_myoffer_panel_view_blank = 0x7f090770;

        public static final int lmb_myoffer_permission_manage = 0x7f090771;

        public static final int lmb_myoffer_player_view_container_id = 0x7f090772;

        public static final int lmb_myoffer_player_view_cover_icon_id = 0x7f090773;

        public static final int lmb_myoffer_player_view_cover_img_id = 0x7f090774;

        public static final int lmb_myoffer_player_view_fail_id = 0x7f090775;

        public static final int lmb_myoffer_player_view_id = 0x7f090776;

        public static final int lmb_myoffer_player_view_progress_bar_id = 0x7f090777;

        public static final int lmb_myoffer_player_view_replay_img_id = 0x7f090778;

        public static final int lmb_myoffer_player_view_resume_img_id = 0x7f090779;

        public static final int lmb_myoffer_privacy_agreement = 0x7f09077a;

        public static final int lmb_myoffer_publisher_name = 0x7f09077b;

        public static final int lmb_myoffer_red_packet_ad_bless = 0x7f09077c;

        public static final int lmb_myoffer_red_packet_ad_bless_2 = 0x7f09077d;

        public static final int lmb_myoffer_red_packet_ad_hint_link = 0x7f09077e;

        public static final int lmb_myoffer_red_packet_ad_icon = 0x7f09077f;

        public static final int lmb_myoffer_red_packet_ad_icon_2 = 0x7f090780;

        public static final int lmb_myoffer_red_packet_ad_title = 0x7f090781;

        public static final int lmb_myoffer_red_packet_ad_title_2 = 0x7f090782;

        public static final int lmb_myoffer_red_packet_anim_open_icon = 0x7f090783;

        public static final int lmb_myoffer_red_packet_cover = 0x7f090784;

        public static final int lmb_myoffer_red_packet_cta = 0x7f090785;

        public static final int lmb_myoffer_red_packet_half_bottombg = 0x7f090786;

        public static final int lmb_myoffer_red_packet_half_topbg = 0x7f090787;

        public static final int lmb_myoffer_red_packet_open_icon = 0x7f090788;

        public static final int lmb_myoffer_red_packet_receive_page = 0x7f090789;

        public static final int lmb_myoffer_rl = 0x7f09078a;

        public static final int lmb_myoffer_rl_root = 0x7f09078b;

        public static final int lmb_myoffer_rl_title = 0x7f09078c;

        public static final int lmb_myoffer_second_ec_ad_desc = 0x7f09078d;

        public static final int lmb_myoffer_second_ec_ad_icon = 0x7f09078e;

        public static final int lmb_myoffer_second_ec_ad_poster = 0x7f09078f;

        public static final int lmb_myoffer_second_ec_ad_title = 0x7f090790;

        public static final int lmb_myoffer_second_ec_container = 0x7f090791;

        public static final int lmb_myoffer_second_ec_cta = 0x7f090792;

        public static final int lmb_myoffer_shake_border_view = 0x7f090793;

        public static final int lmb_myoffer_shake_hint_text = 0x7f090794;

        public static final int lmb_myoffer_shake_text_hint_img = 0x7f090795;

        public static final int lmb_myoffer_shake_text_hint_title = 0x7f090796;

        public static final int lmb_myoffer_simple_background = 0x7f090797;

        public static final int lmb_myoffer_simple_main_image = 0x7f090798;

        public static final int lmb_myoffer_special_cancel_text = 0x7f090799;

        public static final int lmb_myoffer_special_countdown_text = 0x7f09079a;

        public static final int lmb_myoffer_splash_ad_bottom_bg = 0x7f09079b;

        public static final int lmb_myoffer_splash_ad_bottom_container = 0x7f09079c;

        public static final int lmb_myoffer_splash_ad_bottom_slide_hint = 0x7f09079d;

        public static final int lmb_myoffer_splash_ad_bottom_slide_icon = 0x7f09079e;

        public static final int lmb_myoffer_splash_ad_bottom_slide_title = 0x7f09079f;

        public static final int lmb_myoffer_splash_ad_content_image_area = 0x7f0907a0;

        public static final int lmb_myoffer_splash_ad_cta_layout = 0x7f0907a1;

        public static final int lmb_myoffer_splash_ad_lable = 0x7f0907a2;

        public static final int lmb_myoffer_splash_ad_lable_area = 0x7f0907a3;

        public static final int lmb_myoffer_splash_ad_title = 0x7f0907a4;

        public static final int lmb_myoffer_splash_ambience_bg = 0x7f0907a5;

        public static final int lmb_myoffer_splash_bg = 0x7f0907a6;

        public static final int lmb_myoffer_splash_cta_shake = 0x7f0907a7;

        public static final int lmb_myoffer_splash_cta_text = 0x7f0907a8;

        public static final int lmb_myoffer_splash_desc = 0x7f0907a9;

        public static final int lmb_myoffer_splash_endcard_count_down_text = 0x7f0907aa;

        public static final int lmb_myoffer_splash_endcard_cta = 0x7f0907ab;

        public static final int lmb_myoffer_splash_endcard_desc = 0x7f0907ac;

        public static final int lmb_myoffer_splash_endcard_header_container = 0x7f0907ad;

        public static final int lmb_myoffer_splash_endcard_icon = 0x7f0907ae;

        public static final int lmb_myoffer_splash_endcard_shake_hint_text = 0x7f0907af;

        public static final int lmb_myoffer_splash_endcard_title = 0x7f0907b0;

        public static final int lmb_myoffer_splash_endcard_top_bg = 0x7f0907b1;

        public static final int lmb_myoffer_splash_icon = 0x7f0907b2;

        public static final int lmb_myoffer_splash_root = 0x7f0907b3;

        public static final int lmb_myoffer_splash_shake_border_img = 0x7f0907b4;

        public static final int lmb_myoffer_splash_shake_hint_text = 0x7f0907b5;

        public static final int lmb_myoffer_splash_skip = 0x7f0907b6;

        public static final int lmb_myoffer_splash_skip_area = 0x7f0907b7;

        public static final int lmb_myoffer_splash_web = 0x7f0907b8;

        public static final int lmb_myoffer_template_bg_desc = 0x7f0907b9;

        public static final int lmb_myoffer_title_desc = 0x7f0907ba;

        public static final int lmb_myoffer_tv_banner_desc = 0x7f0907bb;

        public static final int lmb_myoffer_tv_banner_desc2 = 0x7f0907bc;

        public static final int lmb_myoffer_tv_banner_title = 0x7f0907bd;

        public static final int lmb_myoffer_tv_countdown_text = 0x7f0907be;

        public static final int lmb_myoffer_tv_red_packet_number = 0x7f0907bf;

        public static final int lmb_myoffer_tv_reward_tips_icon_id = 0x7f0907c0;

        public static final int lmb_myoffer_tv_reward_tips_id = 0x7f0907c1;

        public static final int lmb_myoffer_tv_reward_tips_ll_id = 0x7f0907c2;

        public static final int lmb_myoffer_version_name = 0x7f0907c3;

        public static final int lmb_myoffer_wave_anim_image = 0x7f0907c4;

        public static final int lmb_myoffer_wave_anim_image2 = 0x7f0907c5;

        public static final int lmb_swipe_arrow_horizontal_full = 0x7f0907c6;

        public static final int lmb_swipe_arrow_vertical_full = 0x7f0907c7;

        public static final int lmb_swipe_cross_horizontal_full = 0x7f0907c8;

        public static final int lmb_swipe_cross_vertical_full = 0x7f0907c9;

        public static final int lmb_swipe_finger_cross = 0x7f0907ca;

        public static final int lmb_swipe_finger_horizontal = 0x7f0907cb;

        public static final int lmb_swipe_finger_vertical = 0x7f0907cc;

        public static final int lmb_swipe_hint_text = 0x7f0907cd;

        public static final int lmb_swipe_interaction_host = 0x7f0907ce;

        public static final int lmb_swipe_stack_cross = 0x7f0907cf;

        public static final int lmb_swipe_stack_horizontal = 0x7f0907d0;

        public static final int lmb_swipe_stack_vertical = 0x7f0907d1;

        public static final int lmb_tv_splash_shake_hint_icon = 0x7f0907d2;

        public static final int lmb_tv_splash_shake_hint_text = 0x7f0907d3;

        public static final int lmb_tv_splash_shake_view_hint_text = 0x7f0907d4;

        public static final int lmb_tv_splash_shake_view_icon = 0x7f0907d5;

        public static final int lmb_twist_arrows_phone_row = 0x7f0907d6;

        public static final int lmb_twist_bottom_guide_container = 0x7f0907d7;

        public static final int lmb_twist_left_arrow = 0x7f0907d8;

        public static final int lmb_twist_main_title = 0x7f0907d9;

        public static final int lmb_twist_phone_icon = 0x7f0907da;

        public static final int lmb_twist_right_arrow = 0x7f0907db;

        public static final int lmb_twist_subtitle = 0x7f0907dc;

        public static final int lmb_twist_title_subtitle_column = 0x7f0907dd;

        public static final int lmb_web_load_fail_refresh = 0x7f0907de;

        public static final int view_main = 0x7f0911e9;
    }

    /**
     * 布局
     */
    public static final class layout {
        private layout() {}

        public static final int lmb_base_myoffer_media_ad_view = 0x7f0c01ff;

        public static final int lmb_confirm = 0x7f0c0200;

        public static final int lmb_myoffer_banner_ad_layout_300x250 = 0x7f0c0201;

        public static final int lmb_myoffer_banner_ad_layout_320x50 = 0x7f0c0202;

        public static final int lmb_myoffer_banner_ad_layout_320x90 = 0x7f0c0203;

        public static final int lmb_myoffer_banner_ad_layout_728x90 = 0x7f0c0204;

        public static final int lmb_myoffer_banner_ad_layout_no_main_res_320x90 = 0x7f0c0205;

        public static final int lmb_myoffer_banner_ad_layout_pure_picture = 0x7f0c0206;

        public static final int lmb_myoffer_banner_ad_layout_template = 0x7f0c0207;

        public static final int lmb_myoffer_banner_native_ad_layout_300x250 = 0x7f0c0208;

        public static final int lmb_myoffer_banner_native_ad_layout_320x50 = 0x7f0c0209;

        public static final int lmb_myoffer_banner_native_ad_layout_320x90 = 0x7f0c020a;

        public static final int lmb_myoffer_banner_native_ad_layout_728x90 = 0x7f0c020b;

        public static final int lmb_myoffer_banner_native_ad_layout_no_main_res_320x90 = 0x7f0c020c;

        public static final int lmb_myoffer_close_cta_button_layout = 0x7f0c020d;

        public static final int lmb_myoffer_close_header_view = 0x7f0c020e;

        public static final int lmb_myoffer_confirm_dialog = 0x7f0c020f;

        public static final int lmb_myoffer_cta_button_layout = 0x7f0c0210;

        public static final int lmb_myoffer_endcard_improve_red_packet = 0x7f0c0211;

        public static final int lmb_myoffer_endcard_improve_rp_second_endcard = 0x7f0c0212;

        public static final int lmb_myoffer_endcard_improve_second_endcard = 0x7f0c0213;

        public static final int lmb_myoffer_feedback = 0x7f0c0214;

        public static final int lmb_myoffer_feedback_button = 0x7f0c0215;

        public static final int lmb_myoffer_feedback_land = 0x7f0c0216;

        public static final int lmb_myoffer_full_screen = 0x7f0c0217;

        public static final int lmb_myoffer_full_screen_top_panel = 0x7f0c0218;

        public static final int lmb_myoffer_g2c_inner_count_down_view = 0x7f0c0219;

        public static final int lmb_myoffer_g2c_v2_chop_once = 0x7f0c021a;

        public static final int lmb_myoffer_g2c_v2_finger_slide_up = 0x7f0c021b;

        public static final int lmb_myoffer_g2c_v2_finger_slide_up_s = 0x7f0c021c;

        public static final int lmb_myoffer_g2c_v2_full_orientation = 0x7f0c021d;

        public static final int lmb_myoffer_g2c_v2_gesture = 0x7f0c021e;

        public static final int lmb_myoffer_g2c_v2_gesture_v2 = 0x7f0c021f;

        public static final int lmb_myoffer_g2c_v2_hint_text = 0x7f0c0220;

        public static final int lmb_myoffer_g2c_v2_jump_confirm = 0x7f0c0221;

        public static final int lmb_myoffer_g2c_v2_lucky_bag = 0x7f0c0222;

        public static final int lmb_myoffer_g2c_v2_pic_vertify = 0x7f0c0223;

        public static final int lmb_myoffer_g2c_v2_puzzle_v2 = 0x7f0c0224;

        public static final int lmb_myoffer_g2c_v2_question_dialog = 0x7f0c0225;

        public static final int lmb_myoffer_guide_to_click = 0x7f0c0226;

        public static final int lmb_myoffer_guide_to_click_v2 = 0x7f0c0227;

        public static final int lmb_myoffer_h5_template_half_screen = 0x7f0c0228;

        public static final int lmb_myoffer_h5_template_splash = 0x7f0c0229;

        public static final int lmb_myoffer_half_screen_empty_info = 0x7f0c022a;

        public static final int lmb_myoffer_half_screen_horizontal = 0x7f0c022b;

        public static final int lmb_myoffer_half_screen_letter_vertical = 0x7f0c022c;

        public static final int lmb_myoffer_half_screen_vertical = 0x7f0c022d;

        public static final int lmb_myoffer_include_4_element = 0x7f0c022e;

        public static final int lmb_myoffer_include_4_element_banner = 0x7f0c022f;

        public static final int lmb_myoffer_include_4_element_with_disclaimer = 0x7f0c0230;

        public static final int lmb_myoffer_include_4_element_with_feedback = 0x7f0c0231;

        public static final int lmb_myoffer_include_4_element_withbg = 0x7f0c0232;

        public static final int lmb_myoffer_include_banner_video_play_fail = 0x7f0c0233;

        public static final int lmb_myoffer_include_guide2click_container = 0x7f0c0234;

        public static final int lmb_myoffer_include_guide2click_mask = 0x7f0c0235;

        public static final int lmb_myoffer_include_invalid_button = 0x7f0c0236;

        public static final int lmb_myoffer_include_splash_ad_layout_ad_label = 0x7f0c0237;

        public static final int lmb_myoffer_include_splash_ad_layout_skip_area = 0x7f0c0238;

        public static final int lmb_myoffer_include_video_play_fail = 0x7f0c0239;

        public static final int lmb_myoffer_inctask_count_down_skip = 0x7f0c023a;

        public static final int lmb_myoffer_inctask_qa = 0x7f0c023b;

        public static final int lmb_myoffer_large_cta_button_layout = 0x7f0c023c;

        public static final int lmb_myoffer_letter_full_screen = 0x7f0c023d;

        public static final int lmb_myoffer_letter_top_layout = 0x7f0c023e;

        public static final int lmb_myoffer_media_ad_view = 0x7f0c023f;

        public static final int lmb_myoffer_native_player_view = 0x7f0c0240;

        public static final int lmb_myoffer_panel_view_bottom_banner = 0x7f0c0241;

        public static final int lmb_myoffer_panel_view_bottom_banner_without_icon = 0x7f0c0242;

        public static final int lmb_myoffer_panel_view_empty_info = 0x7f0c0243;

        public static final int lmb_myoffer_panel_view_endcard_horizontal_portrait = 0x7f0c0244;

        public static final int lmb_myoffer_panel_view_endcard_landscape = 0x7f0c0245;

        public static final int lmb_myoffer_panel_view_endcard_landscape_without_icon = 0x7f0c0246;

        public static final int lmb_myoffer_panel_view_endcard_portrait_without_icon = 0x7f0c0247;

        public static final int lmb_myoffer_panel_view_endcard_vertical_portrait = 0x7f0c0248;

        public static final int lmb_myoffer_panel_view_full_screen_empty_info = 0x7f0c0249;

        public static final int lmb_myoffer_panel_view_horizontal = 0x7f0c024a;

        public static final int lmb_myoffer_panel_view_horizontal_without_icon = 0x7f0c024b;

        public static final int lmb_myoffer_panel_view_letter = 0x7f0c024c;

        public static final int lmb_myoffer_panel_view_vertical = 0x7f0c024d;

        public static final int lmb_myoffer_panel_view_vertical_without_icon = 0x7f0c024e;

        public static final int lmb_myoffer_scale_first = 0x7f0c024f;

        public static final int lmb_myoffer_scale_second = 0x7f0c0250;

        public static final int lmb_myoffer_scale_third = 0x7f0c0251;

        public static final int lmb_myoffer_shake_border_thumb = 0x7f0c0252;

        public static final int lmb_myoffer_shake_native_border_thumb = 0x7f0c0253;

        public static final int lmb_myoffer_shake_text_hint = 0x7f0c0254;

        public static final int lmb_myoffer_shake_text_hint_splash = 0x7f0c0255;

        public static final int lmb_myoffer_shake_text_hint_splash_bottom = 0x7f0c0256;

        public static final int lmb_myoffer_shake_text_hint_white = 0x7f0c0257;

        public static final int lmb_myoffer_simple_guide_to_click = 0x7f0c0258;

        public static final int lmb_myoffer_simple_guide_to_click_cta = 0x7f0c0259;

        public static final int lmb_myoffer_simple_guide_to_click_s = 0x7f0c025a;

        public static final int lmb_myoffer_simple_media_ad_view = 0x7f0c025b;

        public static final int lmb_myoffer_simple_player_banner_media_ad_view = 0x7f0c025c;

        public static final int lmb_myoffer_simple_player_media_ad_view = 0x7f0c025d;

        public static final int lmb_myoffer_simple_player_no_g2c_media_ad_view = 0x7f0c025e;

        public static final int lmb_myoffer_special_note = 0x7f0c025f;

        public static final int lmb_myoffer_special_note_simple = 0x7f0c0260;

        public static final int lmb_myoffer_splash_ad_layout_asseblem_card_horizontal = 0x7f0c0261;

        public static final int lmb_myoffer_splash_ad_layout_asseblem_card_vertical = 0x7f0c0262;

        public static final int lmb_myoffer_splash_ad_layout_asseblem_vertical_land = 0x7f0c0263;

        public static final int lmb_myoffer_splash_ad_layout_asseblem_vertical_port = 0x7f0c0264;

        public static final int lmb_myoffer_splash_ad_layout_single_bottom_slide = 0x7f0c0265;

        public static final int lmb_myoffer_splash_ad_layout_single_land = 0x7f0c0266;

        public static final int lmb_myoffer_splash_ad_layout_single_port = 0x7f0c0267;

        public static final int lmb_myoffer_splash_endcard = 0x7f0c0268;

        public static final int lmb_myoffer_splash_shake_button = 0x7f0c0269;

        public static final int lmb_myoffer_splash_shake_hint_text = 0x7f0c026a;

        public static final int lmb_myoffer_template_left_image = 0x7f0c026b;

        public static final int lmb_myoffer_template_left_text = 0x7f0c026c;

        public static final int lmb_myoffer_template_text_float = 0x7f0c026d;

        public static final int lmb_myoffer_template_top_image = 0x7f0c026e;

        public static final int lmb_myoffer_template_top_text = 0x7f0c026f;

        public static final int lmb_myoffer_thirdparty_full_screen = 0x7f0c0270;

        public static final int lmb_myoffer_web_banner_ad_layout = 0x7f0c0271;

        public static final int lmb_myoffer_web_splash_ad_layout = 0x7f0c0272;

        public static final int lmb_swipe_g2c_v2_guide = 0x7f0c0273;

        public static final int lmb_twist_g2c_v2_guide = 0x7f0c0274;

        public static final int lmb_web_load_fail_refresh = 0x7f0c0275;
    }

    /**
     * 文本
     */
    public static final class string {
        private string() {}

        public static final int lmb_basead_ad_text = 0x7f0f011c;

        public static final int lmb_basead_click_empty = 0x7f0f011d;

        public static final int lmb_basead_click_fail = 0x7f0f011e;

        public static final int lmb_btn_cancel = 0x7f0f011f;

        public static final int lmb_btn_install = 0x7f0f0120;

        public static final int lmb_btn_install_tip = 0x7f0f0121;

        public static final int lmb_btn_open = 0x7f0f0122;

        public static final int lmb_btn_open_tip = 0x7f0f0123;

        public static final int lmb_confirm_dialog_application_desc = 0x7f0f0124;

        public static final int lmb_confirm_dialog_application_permission = 0x7f0f0125;

        public static final int lmb_confirm_dialog_download_now = 0x7f0f0126;

        public static final int lmb_confirm_dialog_give_up = 0x7f0f0127;

        public static final int lmb_confirm_dialog_install_give_up = 0x7f0f0128;

        public static final int lmb_confirm_dialog_privacy_agreement = 0x7f0f0129;

        public static final int lmb_confirm_dialog_publisher = 0x7f0f012a;

        public static final int lmb_confirm_dialog_version = 0x7f0f012b;

        public static final int lmb_cta_download_finished = 0x7f0f012c;

        public static final int lmb_cta_download_installed = 0x7f0f012d;

        public static final int lmb_cta_download_paused = 0x7f0f012e;

        public static final int lmb_cta_downloading = 0x7f0f012f;

        public static final int lmb_g2c_swipe_hint_text = 0x7f0f0130;

        public static final int lmb_g2c_twist_main_title = 0x7f0f0131;

        public static final int lmb_g2c_twist_subtitle = 0x7f0f0132;

        public static final int lmb_location_allow = 0x7f0f0133;

        public static final int lmb_location_ask_title = 0x7f0f0134;

        public static final int lmb_location_deny = 0x7f0f0135;

        public static final int lmb_myoffer_anim_reward_exit_confirm_continue = 0x7f0f0136;

        public static final int lmb_myoffer_anim_reward_exit_confirm_msg = 0x7f0f0137;

        public static final int lmb_myoffer_click_no_response = 0x7f0f0138;

        public static final int lmb_myoffer_confirm_msg = 0x7f0f0139;

        public static final int lmb_myoffer_continue = 0x7f0f013a;

        public static final int lmb_myoffer_count_down_finish_rewarded = 0x7f0f013b;

        public static final int lmb_myoffer_count_down_to_rewarded = 0x7f0f013c;

        public static final int lmb_myoffer_cta_install_now = 0x7f0f013d;

        public static final int lmb_myoffer_cta_learn_more = 0x7f0f013e;

        public static final int lmb_myoffer_feedback_abnormal = 0x7f0f013f;

        public static final int lmb_myoffer_feedback_black_white_screen = 0x7f0f0140;

        public static final int lmb_myoffer_feedback_can_not_close = 0x7f0f0141;

        public static final int lmb_myoffer_feedback_fraud_ads = 0x7f0f0142;

        public static final int lmb_myoffer_feedback_hint = 0x7f0f0143;

        public static final int lmb_myoffer_feedback_induce_click = 0x7f0f0144;

        public static final int lmb_myoffer_feedback_not_interesting = 0x7f0f0145;

        public static final int lmb_myoffer_feedback_plagiarism = 0x7f0f0146;

        public static final int lmb_myoffer_feedback_report = 0x7f0f0147;

        public static final int lmb_myoffer_feedback_submit = 0x7f0f0148;

        public static final int lmb_myoffer_feedback_suggestion = 0x7f0f0149;

        public static final int lmb_myoffer_feedback_text = 0x7f0f014a;

        public static final int lmb_myoffer_feedback_video_freeze = 0x7f0f014b;

        public static final int lmb_myoffer_feedback_violation_of_laws = 0x7f0f014c;

        public static final int lmb_myoffer_feedback_vulgar_porn = 0x7f0f014d;

        public static final int lmb_myoffer_g2c_chop_once_subtitle = 0x7f0f014e;

        public static final int lmb_myoffer_g2c_chop_once_title = 0x7f0f014f;

        public static final int lmb_myoffer_g2c_fuu_ori_hint = 0x7f0f0150;

        public static final int lmb_myoffer_g2c_fuu_ori_hint_small = 0x7f0f0151;

        public static final int lmb_myoffer_g2c_hint_text = 0x7f0f0152;

        public static final int lmb_myoffer_g2c_inner_ct_cta = 0x7f0f0153;

        public static final int lmb_myoffer_g2c_inner_ct_hint = 0x7f0f0154;

        public static final int lmb_myoffer_g2c_inner_ct_subtitle = 0x7f0f0155;

        public static final int lmb_myoffer_g2c_inner_ct_tile_end = 0x7f0f0156;

        public static final int lmb_myoffer_g2c_inner_ct_tile_start = 0x7f0f0157;

        public static final int lmb_myoffer_g2c_inner_ct_title = 0x7f0f0158;

        public static final int lmb_myoffer_g2c_jump_confirm_hint_text1 = 0x7f0f0159;

        public static final int lmb_myoffer_g2c_jump_confirm_hint_text2 = 0x7f0f015a;

        public static final int lmb_myoffer_g2c_jump_confirm_ignore = 0x7f0f015b;

        public static final int lmb_myoffer_g2c_lucky_bag_subtitle = 0x7f0f015c;

        public static final int lmb_myoffer_g2c_lucky_bag_title = 0x7f0f015d;

        public static final int lmb_myoffer_g2c_puzzle_v2_hint = 0x7f0f015e;

        public static final int lmb_myoffer_g2c_puzzle_v2_subtitle = 0x7f0f015f;

        public static final int lmb_myoffer_g2c_puzzle_v2_title = 0x7f0f0160;

        public static final int lmb_myoffer_g2c_question_dialog_default_answer = 0x7f0f0161;

        public static final int lmb_myoffer_g2c_question_dialog_hint = 0x7f0f0162;

        public static final int lmb_myoffer_g2c_question_dialog_title = 0x7f0f0163;

        public static final int lmb_myoffer_g2c_seek_to_click = 0x7f0f0164;

        public static final int lmb_myoffer_g2c_slide_to_click = 0x7f0f0165;

        public static final int lmb_myoffer_g2c_slide_to_click2 = 0x7f0f0166;

        public static final int lmb_myoffer_give_up = 0x7f0f0167;

        public static final int lmb_myoffer_inctask_cts_completed = 0x7f0f0168;

        public static final int lmb_myoffer_inctask_cts_completed_cta = 0x7f0f0169;

        public static final int lmb_myoffer_inctask_cts_cta_text = 0x7f0f016a;

        public static final int lmb_myoffer_inctask_cts_hint = 0x7f0f016b;

        public static final int lmb_myoffer_inctask_cts_hint2 = 0x7f0f016c;

        public static final int lmb_myoffer_inctask_cts_subtitle = 0x7f0f016d;

        public static final int lmb_myoffer_inctask_cts_time = 0x7f0f016e;

        public static final int lmb_myoffer_inctask_cts_title = 0x7f0f016f;

        public static final int lmb_myoffer_inctask_qa_default_wrong = 0x7f0f0170;

        public static final int lmb_myoffer_inctask_qa_subtitle = 0x7f0f0171;

        public static final int lmb_myoffer_inctask_qa_title = 0x7f0f0172;

        public static final int lmb_myoffer_inctask_qa_toast_right = 0x7f0f0173;

        public static final int lmb_myoffer_inctask_qa_toast_wrong = 0x7f0f0174;

        public static final int lmb_myoffer_intercept_web_file_download = 0x7f0f0175;

        public static final int lmb_myoffer_minor_cta_text = 0x7f0f0176;

        public static final int lmb_myoffer_next_step = 0x7f0f0177;

        public static final int lmb_myoffer_panel_disclaimer = 0x7f0f0178;

        public static final int lmb_myoffer_panel_funtion = 0x7f0f0179;

        public static final int lmb_myoffer_panel_permission = 0x7f0f017a;

        public static final int lmb_myoffer_panel_privacy = 0x7f0f017b;

        public static final int lmb_myoffer_panel_version = 0x7f0f017c;

        public static final int lmb_myoffer_red_packet_bless_text = 0x7f0f017d;

        public static final int lmb_myoffer_red_packet_cta_text = 0x7f0f017e;

        public static final int lmb_myoffer_red_packet_currency = 0x7f0f017f;

        public static final int lmb_myoffer_red_packet_hint_link4_text = 0x7f0f0180;

        public static final int lmb_myoffer_red_packet_hint_linkother_text = 0x7f0f0181;

        public static final int lmb_myoffer_red_packet_title_text = 0x7f0f0182;

        public static final int lmb_myoffer_reward_exit_confirm_continue = 0x7f0f0183;

        public static final int lmb_myoffer_reward_exit_confirm_give_up = 0x7f0f0184;

        public static final int lmb_myoffer_reward_exit_confirm_msg = 0x7f0f0185;

        public static final int lmb_myoffer_reward_exit_tips_msg = 0x7f0f0186;

        public static final int lmb_myoffer_reward_tips = 0x7f0f0187;

        public static final int lmb_myoffer_reward_tips_rewarded = 0x7f0f0188;

        public static final int lmb_myoffer_rp_second_endcard_title = 0x7f0f0189;

        public static final int lmb_myoffer_rp_second_hint_link4_text = 0x7f0f018a;

        public static final int lmb_myoffer_rp_second_hint_linkother_text = 0x7f0f018b;

        public static final int lmb_myoffer_second_endcard_title = 0x7f0f018c;

        public static final int lmb_myoffer_shake_desc = 0x7f0f018d;

        public static final int lmb_myoffer_shake_full_title = 0x7f0f018e;

        public static final int lmb_myoffer_shake_full_title_download_type = 0x7f0f018f;

        public static final int lmb_myoffer_shake_simple_title = 0x7f0f0190;

        public static final int lmb_myoffer_shake_simple_title2 = 0x7f0f0191;

        public static final int lmb_myoffer_shake_title = 0x7f0f0192;

        public static final int lmb_myoffer_slide_hint = 0x7f0f0193;

        public static final int lmb_myoffer_special_note_cancel = 0x7f0f0194;

        public static final int lmb_myoffer_special_note_delay_click = 0x7f0f0195;

        public static final int lmb_myoffer_special_note_delay_click_simple = 0x7f0f0196;

        public static final int lmb_myoffer_splash_asseblem_card_cta_text = 0x7f0f0197;

        public static final int lmb_myoffer_splash_asseblem_card_title = 0x7f0f0198;

        public static final int lmb_myoffer_splash_bottom_hint = 0x7f0f0199;

        public static final int lmb_myoffer_splash_bottom_hint2 = 0x7f0f019a;

        public static final int lmb_myoffer_splash_skip_text = 0x7f0f019b;

        public static final int lmb_myoffer_sub_close_default_skip_text = 0x7f0f019c;

        public static final int lmb_myoffer_sub_close_default_text = 0x7f0f019d;

        public static final int lmb_myoffer_sub_close_default_title = 0x7f0f019e;

        public static final int lmb_myoffer_tap_for_detail = 0x7f0f019f;

        public static final int lmb_myoffer_tap_for_detail2 = 0x7f0f01a0;

        public static final int lmb_myoffer_video_paly_fail_tips = 0x7f0f01a1;

        public static final int lmb_myoffer_webview_reload = 0x7f0f01a2;

        public static final int lmb_notification_click_to_install = 0x7f0f01a3;

        public static final int lmb_notification_click_to_open = 0x7f0f01a4;

        public static final int lmb_notification_click_to_retry = 0x7f0f01a5;

        public static final int lmb_notification_continue_to_download = 0x7f0f01a6;

        public static final int lmb_notification_in_download = 0x7f0f01a7;

        public static final int lmb_notification_in_download_or_pause = 0x7f0f01a8;

        public static final int lmb_notification_waiting_for_download = 0x7f0f01a9;

        public static final int lmb_notification_waiting_for_download_or_pause = 0x7f0f01aa;

        public static final int lmb_sample_dialog_confirm = 0x7f0f01ab;

        public static final int lmb_sample_dialog_download_app = 0x7f0f01ac;

        public static final int lmb_sample_dialog_give_up = 0x7f0f01ad;

        public static final int lmb_sample_dialog_install_app = 0x7f0f01ae;

        public static final int lmb_web_download_file_cancel = 0x7f0f01af;

        public static final int lmb_web_download_file_confirm = 0x7f0f01b0;

        public static final int lmb_web_download_file_confirm_title = 0x7f0f01b1;

        public static final int lmb_web_land_page_dialog_stay = 0x7f0f01b2;

        public static final int lmb_web_land_page_dialog_title = 0x7f0f01b3;

        public static final int lmb_web_land_page_dialog_yes = 0x7f0f01b4;

        public static final int lmb_web_load_fail_hint = 0x7f0f01b5;

        public static final int lmb_web_load_fail_refresh = 0x7f0f01b6;
    }

    /**
     * 样式
     */
    public static final class style {
        private style() {}

        public static final int lmb_myoffer_banner_close_view = 0x7f10026f;

        public static final int lmb_myoffer_banner_privacy_text_style = 0x7f100270;

        public static final int lmb_myoffer_banner_versionname_text_style = 0x7f100271;

        public static final int lmb_myoffer_feedback_dialog = 0x7f100272;

        public static final int lmb_myoffer_feedback_textview_style = 0x7f100273;

        public static final int lmb_myoffer_feedback_textview_style_land = 0x7f100274;

        public static final int lmb_myoffer_feedback_title = 0x7f100275;

        public static final int lmb_myoffer_half_screen = 0x7f100276;

        public static final int lmb_myoffer_half_screen_fit_by_o = 0x7f100277;

        public static final int lmb_myoffer_single_line = 0x7f100278;

        public static final int lmb_myoffer_single_line_nofontpadding = 0x7f100279;

        public static final int lmb_style_full_screen_translucent_dialog = 0x7f10027a;

        public static final int lmb_system_dialog = 0x7f10027b;
    }

    /**
     * XML 资源
     */
    public static final class xml {
        private xml() {}

        public static final int lmb_file_paths = 0x7f120011;
    }
}
