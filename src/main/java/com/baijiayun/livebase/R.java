package com.baijiayun.livebase;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int live_dialog_enter = 0x7f010036;
        public static final int live_dialog_exit = 0x7f010037;
        public static final int live_dialog_scale_in = 0x7f010038;
        public static final int live_dialog_scale_out = 0x7f010039;
        public static final int live_dialog_send_msg_enter = 0x7f01003a;
        public static final int live_dialog_send_msg_exit = 0x7f01003b;

        private anim() {
        }
    }

    public static final class attr {
        public static final int base_theme_blackboard_color = 0x7f04006b;
        public static final int base_theme_bottom_menu_text_color = 0x7f04006c;
        public static final int base_theme_brand_container_color = 0x7f04006d;
        public static final int base_theme_dialog_negative_bg_color = 0x7f04006e;
        public static final int base_theme_dialog_negative_text_color = 0x7f04006f;
        public static final int base_theme_dialog_positive_text_color = 0x7f040070;
        public static final int base_theme_live_product_color = 0x7f040071;
        public static final int base_theme_room_bg_color = 0x7f040072;
        public static final int base_theme_window_assistant_text_color = 0x7f040073;
        public static final int base_theme_window_bg_color = 0x7f040074;
        public static final int base_theme_window_main_text_color = 0x7f040075;
        public static final int bjlive_bgType = 0x7f040083;
        public static final int bjlive_stateTextColor = 0x7f040084;
        public static final int bjlive_stateType = 0x7f040085;
        public static final int bjlive_unStateTextColor = 0x7f040086;
        public static final int circle_background = 0x7f0400df;

        private attr() {
        }
    }

    public static final class color {
        public static final int base_bg_stroke = 0x7f06008c;
        public static final int base_bg_stroke_10 = 0x7f06008d;
        public static final int base_black = 0x7f06008e;
        public static final int base_divider_line_other = 0x7f06008f;
        public static final int base_icon_color = 0x7f060090;
        public static final int base_live_warning_color = 0x7f060091;
        public static final int base_sel_enable_gray2black = 0x7f060092;
        public static final int base_theme_blackboard_color_dark = 0x7f060093;
        public static final int base_theme_blackboard_color_light = 0x7f060094;
        public static final int base_theme_bottom_menu_text_color_light = 0x7f060095;
        public static final int base_theme_dialog_negative_bg_color_dark = 0x7f060096;
        public static final int base_theme_dialog_negative_bg_color_light = 0x7f060097;
        public static final int base_theme_dialog_negative_text_color_dark = 0x7f060098;
        public static final int base_theme_dialog_negative_text_color_light = 0x7f060099;
        public static final int base_theme_live_main_90_dark = 0x7f06009a;
        public static final int base_theme_live_main_90_light = 0x7f06009b;
        public static final int base_theme_live_product = 0x7f06009c;
        public static final int base_theme_positive_text_color_light = 0x7f06009d;
        public static final int base_theme_room_bg_color_dark = 0x7f06009e;
        public static final int base_theme_room_bg_color_light = 0x7f06009f;
        public static final int base_theme_window_assistant_text_color_dark = 0x7f0600a0;
        public static final int base_theme_window_assistant_text_color_light = 0x7f0600a1;
        public static final int base_theme_window_bg_color_dark = 0x7f0600a2;
        public static final int base_theme_window_bg_color_light = 0x7f0600a3;
        public static final int base_theme_window_main_text_color_dark = 0x7f0600a4;
        public static final int base_theme_window_main_text_color_light = 0x7f0600a5;
        public static final int base_transparent = 0x7f0600a6;
        public static final int base_warning_color = 0x7f0600a7;
        public static final int base_warning_color_80 = 0x7f0600a8;
        public static final int base_white = 0x7f0600a9;
        public static final int bjysc_bg_stroke = 0x7f0600b4;
        public static final int bjysc_bg_stroke_10 = 0x7f0600b5;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bjy_base_common_bg_radius = 0x7f070053;
        public static final int bjy_base_common_bigger_bg_radius = 0x7f070054;
        public static final int bjy_base_common_dialog_btn_height = 0x7f070055;
        public static final int bjy_base_common_dialog_btn_width = 0x7f070056;
        public static final int bjy_base_common_dialog_container_height = 0x7f070057;
        public static final int bjy_base_common_dialog_container_width = 0x7f070058;
        public static final int bjy_base_live_dialog_btn_margin_hor = 0x7f070059;
        public static final int bjy_base_live_dialog_btn_margin_hor_x2 = 0x7f07005a;
        public static final int bjy_base_live_dialog_main_display_height = 0x7f07005b;
        public static final int bjy_base_live_dialog_main_display_icon_size = 0x7f07005c;
        public static final int bjy_base_live_dialog_main_display_margin_hor = 0x7f07005d;
        public static final int bjy_base_live_dialog_main_display_margin_ver = 0x7f07005e;
        public static final int bjy_base_live_dialog_margin_icon2main_text = 0x7f07005f;
        public static final int bjy_base_live_room_dialog_margin = 0x7f070060;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int base_ic_back_arrow = 0x7f080097;
        public static final int base_ic_course_ware_fresh = 0x7f080098;
        public static final int base_ic_forward_arrow = 0x7f080099;
        public static final int base_ic_pip_placeholder = 0x7f08009a;
        public static final int base_ic_scanner_back = 0x7f08009b;
        public static final int base_ic_screen_share = 0x7f08009c;
        public static final int base_ic_window_close = 0x7f08009d;
        public static final int base_live_dialog_bg_positive_red = 0x7f08009e;
        public static final int base_live_dialog_bg_study_report = 0x7f08009f;
        public static final int bjy_base_bg_common_radius_12 = 0x7f0800db;
        public static final int bjy_base_bg_custom_dialog = 0x7f0800dc;
        public static final int bjy_base_bg_screen_mirror = 0x7f0800dd;
        public static final int bjy_base_ic_connecting = 0x7f0800de;
        public static final int bjy_base_ic_img_open = 0x7f0800df;
        public static final int bjy_base_ic_launcher = 0x7f0800e0;
        public static final int bjy_base_ic_pause_big = 0x7f0800e1;
        public static final int bjy_base_ic_refresh_screen_mirror = 0x7f0800e2;
        public static final int bjy_base_ic_scan_close = 0x7f0800e3;
        public static final int bjy_base_ic_screen_mirror = 0x7f0800e4;
        public static final int bjy_base_ic_screen_mirror_connect_error = 0x7f0800e5;
        public static final int bjy_base_ic_screen_mirror_connect_ok = 0x7f0800e6;
        public static final int bjy_base_ic_screen_mirror_default = 0x7f0800e7;
        public static final int bjy_base_ic_screen_mirror_enable = 0x7f0800e8;
        public static final int bjy_base_ic_wechat = 0x7f0800e9;
        public static final int bjy_base_ic_wifi = 0x7f0800ea;
        public static final int bjy_base_pb_layer_webview = 0x7f0800eb;
        public static final int bjy_base_permission_camera = 0x7f0800ec;
        public static final int bjy_group_ic_chat_image_to_courseware = 0x7f0800ed;
        public static final int icon_chat_image_to_courseware_forbid = 0x7f080185;
        public static final int icon_chat_image_to_courseware_normal = 0x7f080186;
        public static final int selector_dialog_radius_6dp = 0x7f08027c;

        private drawable() {
        }
    }

    public static final class id {
        public static final int base_webview = 0x7f0900db;
        public static final int bg_enable = 0x7f0900e2;
        public static final int bg_select = 0x7f0900e4;
        public static final int bjysc_base_dialog_button_container = 0x7f0900e7;
        public static final int bjysc_base_dialog_icon = 0x7f0900e8;
        public static final int bjysc_base_dialog_main_display = 0x7f0900e9;
        public static final int bjysc_base_dialog_main_display_container = 0x7f0900ea;
        public static final int bjysc_base_dialog_negative = 0x7f0900eb;
        public static final int bjysc_base_dialog_positive_blue = 0x7f0900ec;
        public static final int bjysc_base_dialog_positive_red = 0x7f0900ed;
        public static final int bjysc_base_dialog_show_study_report = 0x7f0900ee;
        public static final int bjysc_base_dialog_subtitle = 0x7f0900ef;
        public static final int bjysc_common_dialog_root_container = 0x7f0900f0;
        public static final int cancel_btn = 0x7f09010d;
        public static final int chat_preview_viewpager = 0x7f090121;
        public static final int checkbox = 0x7f090126;
        public static final int close_iv = 0x7f090153;
        public static final int code_connect_btn = 0x7f090154;
        public static final int code_connect_tip_btn = 0x7f090155;
        public static final int code_et = 0x7f090156;
        public static final int confirm_btn = 0x7f09015b;
        public static final int confirm_tv = 0x7f09015d;
        public static final int container = 0x7f09015e;
        public static final int content_container = 0x7f090162;
        public static final int content_tv = 0x7f090165;
        public static final int dbarcode_view = 0x7f09018b;
        public static final int dialog_base_content = 0x7f0901a3;
        public static final int dialog_base_edit = 0x7f0901a4;
        public static final int dialog_base_title = 0x7f0901a5;
        public static final int dialog_base_title_container = 0x7f0901a6;
        public static final int dialog_close = 0x7f0901a8;
        public static final int dialog_save_pic = 0x7f0901ae;
        public static final int dialog_save_pic_cancel = 0x7f0901af;
        public static final int disconnect_tv = 0x7f0901b6;
        public static final int div = 0x7f0901bc;
        public static final int empty_device_iv = 0x7f0901da;
        public static final int empty_device_tv = 0x7f0901db;
        public static final int enable = 0x7f0901dc;
        public static final int fragment_emoji_container_viewpager = 0x7f090287;
        public static final int img_iv = 0x7f09030a;
        public static final int img_tv = 0x7f090353;
        public static final int item_emoji_iv = 0x7f090373;
        public static final int item_photo_view = 0x7f090383;
        public static final int iv = 0x7f090394;
        public static final int iv_close = 0x7f0903c2;
        public static final int logo_iv = 0x7f090684;
        public static final int lp_dialog_big_picture_img = 0x7f090686;
        public static final int lp_dialog_big_picture_loading_label = 0x7f090687;
        public static final int navigate_tv = 0x7f0906fa;
        public static final int nearby_device_tv = 0x7f0906fc;
        public static final int negative = 0x7f0906fe;
        public static final int pb_web_view_quiz = 0x7f09073c;
        public static final int picture_to_courseware_btn = 0x7f09074a;
        public static final int picture_view_page = 0x7f09074b;
        public static final int positive = 0x7f09075b;
        public static final int positive_tv = 0x7f09075c;
        public static final int press = 0x7f09075e;
        public static final int recycler_view = 0x7f0907dd;
        public static final int refresh_iv = 0x7f0907e0;
        public static final int rlContainer = 0x7f09081c;
        public static final int rl_title_container = 0x7f090831;
        public static final int scan_connect_btn = 0x7f0908d1;
        public static final int scan_connect_tip_btn = 0x7f0908d2;
        public static final int scanner_tv = 0x7f0908d3;
        public static final int search_container = 0x7f0908e5;
        public static final int select = 0x7f0908f0;
        public static final int tip_tv1 = 0x7f09099b;
        public static final int tip_tv2 = 0x7f09099c;
        public static final int tip_tv3 = 0x7f09099d;
        public static final int title_tv = 0x7f0909a9;
        public static final int tv = 0x7f0909da;
        public static final int tvMainText = 0x7f0909db;
        public static final int tvNegative = 0x7f0909dc;
        public static final int tvPositive = 0x7f0909dd;
        public static final int tv_page = 0x7f090be9;
        public static final int tv_title = 0x7f090d28;
        public static final int uibase_controller_webview_complete = 0x7f090dab;
        public static final int uibase_controller_webview_main = 0x7f090dac;
        public static final int uibase_controller_webview_opt_back = 0x7f090dad;
        public static final int uibase_controller_webview_opt_container = 0x7f090dae;
        public static final int uibase_controller_webview_opt_forward = 0x7f090daf;
        public static final int uibase_controller_webview_refresh = 0x7f090db0;
        public static final int uibase_controller_webview_title_container = 0x7f090db1;
        public static final int uibase_controller_webview_url = 0x7f090db2;
        public static final int view_div = 0x7f090ddf;
        public static final int wifi_tv = 0x7f090e26;
        public static final int zxing_barcode_surface = 0x7f090e34;
        public static final int zxing_viewfinder_view = 0x7f090e3e;

        private id() {
        }
    }

    public static final class integer {
        public static final int live_dialog_anim_duration = 0x7f0a000a;

        private integer() {
        }
    }

    public static final class layout {
        public static final int bjy_base_activity_scanner = 0x7f0c00af;
        public static final int bjy_base_dialog_screen_mirror = 0x7f0c00b0;
        public static final int bjy_base_dialog_screen_mirror_code = 0x7f0c00b1;
        public static final int bjy_base_fragment_webpage = 0x7f0c00b2;
        public static final int bjy_base_item_screen_mirror = 0x7f0c00b3;
        public static final int bjy_base_layout_custom_scanner = 0x7f0c00b4;
        public static final int bjy_base_pip_placeholder = 0x7f0c00b5;
        public static final int bjy_base_record_warning_dialog = 0x7f0c00b6;
        public static final int bjy_dialog_chat_save_pic = 0x7f0c00b7;
        public static final int bjy_pb_fragment_emoji = 0x7f0c00b8;
        public static final int bjy_pb_item_emoji = 0x7f0c00b9;
        public static final int bjysc_dialog_note = 0x7f0c00ba;
        public static final int dialog_custom_user = 0x7f0c014c;
        public static final int item_chat_image_preview = 0x7f0c01eb;
        public static final int item_picture_watcher = 0x7f0c0264;
        public static final int layout_chat_image_preview = 0x7f0c02ba;
        public static final int layout_picture_watcher = 0x7f0c02c3;
        public static final int uibase_base_dialog_layout = 0x7f0c034a;
        public static final int uibase_controller_webview = 0x7f0c034b;
        public static final int uibase_dialog_base = 0x7f0c034c;

        private layout() {
        }
    }

    public static final class string {
        public static final int base_edit = 0x7f100028;
        public static final int base_live_cancel = 0x7f100029;
        public static final int base_live_confirm = 0x7f10002a;
        public static final int base_live_no_camera_permission = 0x7f10002b;
        public static final int base_ui_complete = 0x7f10002c;
        public static final int bjy_base_cloud_class = 0x7f100033;
        public static final int bjy_base_default_content = 0x7f100034;
        public static final int bjy_base_device_connect_wifi = 0x7f100035;
        public static final int bjy_base_device_on = 0x7f100036;
        public static final int bjy_base_disconnect_projection = 0x7f100037;
        public static final int bjy_base_end_class_check_study_report = 0x7f100038;
        public static final int bjy_base_gallery = 0x7f100039;
        public static final int bjy_base_get_wifi_name_fail = 0x7f10003a;
        public static final int bjy_base_input_projection_code = 0x7f10003b;
        public static final int bjy_base_navigate_text = 0x7f10003c;
        public static final int bjy_base_nearby_device = 0x7f10003d;
        public static final int bjy_base_no_device = 0x7f10003e;
        public static final int bjy_base_pic_save_to_gallery = 0x7f10003f;
        public static final int bjy_base_pip_tip = 0x7f100040;
        public static final int bjy_base_positive_text = 0x7f100041;
        public static final int bjy_base_projection = 0x7f100042;
        public static final int bjy_base_projection_code = 0x7f100043;
        public static final int bjy_base_projection_code_connect = 0x7f100044;
        public static final int bjy_base_projection_tips = 0x7f100045;
        public static final int bjy_base_qr_code_error = 0x7f100046;
        public static final int bjy_base_record_warning = 0x7f100047;
        public static final int bjy_base_record_warning_exit = 0x7f100048;
        public static final int bjy_base_scan_projection = 0x7f100049;
        public static final int bjy_base_scan_projection_please = 0x7f10004a;
        public static final int bjy_base_screen_sharing = 0x7f10004b;
        public static final int bjy_base_screenshot = 0x7f10004c;
        public static final int bjy_base_screenshot_save_to_gallery = 0x7f10004d;
        public static final int bjy_base_screenshot_save_to_gallery_error = 0x7f10004e;
        public static final int bjy_base_searching_projection_device = 0x7f10004f;
        public static final int bjy_base_setting_type_camera = 0x7f100050;
        public static final int bjy_base_title_tips = 0x7f100051;
        public static final int bjy_base_unknown_network = 0x7f100052;
        public static final int bjy_base_wifi_state = 0x7f100053;
        public static final int bjy_base_zxing_camera_permission_tips = 0x7f100054;
        public static final int live_exit_hint_title = 0x7f1000af;
        public static final int live_image_loading = 0x7f1000b0;
        public static final int live_image_loading_fail = 0x7f1000b1;
        public static final int live_image_save = 0x7f1000b2;
        public static final int live_no_write_permission = 0x7f1000b3;
        public static final int live_quiz_close = 0x7f1000b4;
        public static final int live_quiz_dialog_cancel = 0x7f1000b5;
        public static final int live_quiz_dialog_confirm = 0x7f1000b6;
        public static final int live_quiz_dialog_tip = 0x7f1000b7;

        private string() {
        }
    }

    public static final class style {
        public static final int BJYBaseButton = 0x7f11000f;
        public static final int BJYBaseLiveTheme = 0x7f110010;
        public static final int BJYBaseLiveThemeDark = 0x7f110011;
        public static final int BJYBaseUIDialogFragmentStyle = 0x7f110012;
        public static final int BJYGroupScannerCheckBoxStyle = 0x7f110013;
        public static final int BJYLiveBaseSendMsgDialogAnim = 0x7f110014;
        public static final int BJYViewBigPicAnim = 0x7f110015;
        public static final int DialogTheme = 0x7f1100fb;
        public static final int LiveBaseDialogAnim = 0x7f110106;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BJYBaseThemeConfigs = {0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075};
        public static final int BJYBaseThemeConfigs_base_theme_blackboard_color = 0;
        public static final int BJYBaseThemeConfigs_base_theme_bottom_menu_text_color = 1;
        public static final int BJYBaseThemeConfigs_base_theme_brand_container_color = 2;
        public static final int BJYBaseThemeConfigs_base_theme_dialog_negative_bg_color = 3;
        public static final int BJYBaseThemeConfigs_base_theme_dialog_negative_text_color = 4;
        public static final int BJYBaseThemeConfigs_base_theme_dialog_positive_text_color = 5;
        public static final int BJYBaseThemeConfigs_base_theme_live_product_color = 6;
        public static final int BJYBaseThemeConfigs_base_theme_room_bg_color = 7;
        public static final int BJYBaseThemeConfigs_base_theme_window_assistant_text_color = 8;
        public static final int BJYBaseThemeConfigs_base_theme_window_bg_color = 9;
        public static final int BJYBaseThemeConfigs_base_theme_window_main_text_color = 10;
        public static final int[] BJYStateTextView = {0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086};
        public static final int BJYStateTextView_bjlive_bgType = 0;
        public static final int BJYStateTextView_bjlive_stateTextColor = 1;
        public static final int BJYStateTextView_bjlive_stateType = 2;
        public static final int BJYStateTextView_bjlive_unStateTextColor = 3;
        public static final int[] RoundImageView = {0x7f0400df};
        public static final int RoundImageView_circle_background = 0;

        private styleable() {
        }
    }
}
