package com.lordabex.lordabex.android;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int app_portrait_dark_status_bar_icons = 0x7f050002;
        public static int main_show_app_title = 0x7f050004;
        public static int main_show_connection = 0x7f050005;
        public static int main_show_device_visual = 0x7f050006;
        public static int main_show_logo = 0x7f050007;
        public static int main_show_menu_title = 0x7f050008;
        public static int main_use_background_scrim = 0x7f050009;

        private bool() {
        }
    }

    public static final class color {
        public static int active_color = 0x7f06001b;
        public static int checked_color = 0x7f060046;
        public static int color_accent = 0x7f060047;
        public static int color_primary = 0x7f060048;
        public static int color_primary_dark = 0x7f060049;
        public static int device_hub_accent = 0x7f06007b;
        public static int device_hub_card_bg = 0x7f06007c;
        public static int device_hub_card_border = 0x7f06007d;
        public static int device_hub_pressed_bg = 0x7f06007e;
        public static int device_hub_status_bg = 0x7f06007f;
        public static int device_hub_status_border = 0x7f060080;
        public static int device_hub_status_pill_bg = 0x7f060081;
        public static int device_hub_status_pill_text = 0x7f060082;
        public static int drawer_home_icon_color = 0x7f060089;
        public static int highlight_font_color = 0x7f060095;
        public static int inactive_color = 0x7f060098;
        public static int launcher_background = 0x7f060099;
        public static int left_menu_bg_color = 0x7f06009a;
        public static int list_bg_color = 0x7f06009b;
        public static int preview_control_icon_color = 0x7f0603ea;
        public static int preview_control_panel_color = 0x7f0603eb;
        public static int preview_control_selected_color = 0x7f0603ec;
        public static int preview_slider_active_color = 0x7f0603ed;
        public static int primary_font_color = 0x7f0603f0;
        public static int right_menu_bg_color = 0x7f0603f7;
        public static int selected_color = 0x7f0603fe;
        public static int side_nav_rail_bg = 0x7f0603ff;
        public static int side_nav_rail_border = 0x7f060400;
        public static int splash_bg_color = 0x7f060401;
        public static int stream_color = 0x7f060402;
        public static int submenu_bg_color = 0x7f060404;
        public static int thumb_color = 0x7f06040b;
        public static int unchecked_color = 0x7f06040e;
        public static int unselected_color = 0x7f06040f;

        private color() {
        }
    }

    public static final class dimen {
        public static int file_badge_icon_size = 0x7f0700dd;
        public static int main_card_corner_radius = 0x7f07034e;
        public static int main_content_max_width = 0x7f07034f;
        public static int media_placeholder_icon_size = 0x7f070376;
        public static int navbar_height = 0x7f070450;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg = 0x7f080079;
        public static int bg2 = 0x7f08007a;
        public static int bird = 0x7f08007b;
        public static int btn_frame = 0x7f080080;
        public static int ce19 = 0x7f0800bd;
        public static int ce650 = 0x7f0800be;
        public static int default_product = 0x7f0800d2;
        public static int file = 0x7f08012a;
        public static int fusion_mode = 0x7f08012b;
        public static int gray_mode = 0x7f08012e;
        public static int green_heat = 0x7f08012f;
        public static int hj = 0x7f080130;
        public static int ic_ballistic = 0x7f080134;
        public static int ic_launcher = 0x7f080163;
        public static int ic_launcher_1 = 0x7f080164;
        public static int ic_launcher_background = 0x7f080165;
        public static int ir_mode = 0x7f080201;
        public static int iron_red_mode = 0x7f080202;
        public static int main_background = 0x7f080210;
        public static int main_logo = 0x7f080211;
        public static int main_product_image = 0x7f080212;
        public static int photo_mode = 0x7f0802bc;
        public static int product = 0x7f0802bd;
        public static int product_demo = 0x7f0802be;
        public static int record_start = 0x7f0802e8;
        public static int record_stop = 0x7f0802e9;
        public static int select_view = 0x7f0802ea;
        public static int setting = 0x7f0802eb;
        public static int sky = 0x7f0802ec;
        public static int splash_bresser_icon = 0x7f0802ed;
        public static int splash_icon = 0x7f0802ee;
        public static int splash_screen = 0x7f0802ef;
        public static int sv = 0x7f0802f0;
        public static int take_photo = 0x7f0802f1;
        public static int tkc = 0x7f0802f3;
        public static int tune = 0x7f0802f6;
        public static int unknown_dev = 0x7f0802f7;
        public static int video_mode = 0x7f080308;
        public static int white_mode = 0x7f080317;
        public static int xj = 0x7f080318;
        public static int xk = 0x7f080319;
        public static int zs = 0x7f08031a;

        private drawable() {
        }
    }

    public static final class id {
        public static int surface_container = 0x7f0a0295;

        private id() {
        }
    }

    public static final class integer {
        public static int main_card_alpha_percent = 0x7f0b002e;

        private integer() {
        }
    }

    public static final class layout {
        public static int view_chromeless_gsy_video = 0x7f0d00a7;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int about = 0x7f11001b;
        public static int about_us_url = 0x7f11001c;
        public static int app_name = 0x7f110020;
        public static int app_store_id = 0x7f110021;
        public static int app_updater_error_notification_content = 0x7f110022;
        public static int app_updater_error_notification_content_re_download = 0x7f110023;
        public static int app_updater_error_notification_title = 0x7f110024;
        public static int app_updater_finish_notification_content = 0x7f110025;
        public static int app_updater_finish_notification_title = 0x7f110026;
        public static int app_updater_notification_cancel_download = 0x7f110027;
        public static int app_updater_progress_notification_content = 0x7f110028;
        public static int app_updater_progress_notification_title = 0x7f110029;
        public static int app_updater_start_notification_content = 0x7f11002a;
        public static int app_updater_start_notification_title = 0x7f11002b;
        public static int app_version = 0x7f11002c;
        public static int ballistic_add_wind = 0x7f11002e;
        public static int ballistic_adj_velocity = 0x7f11002f;
        public static int ballistic_altitude = 0x7f110030;
        public static int ballistic_azimuth = 0x7f110031;
        public static int ballistic_bc = 0x7f110032;
        public static int ballistic_bullet_diameter = 0x7f110033;
        public static int ballistic_bullet_length = 0x7f110034;
        public static int ballistic_bullet_props = 0x7f110035;
        public static int ballistic_bullet_weight = 0x7f110036;
        public static int ballistic_calculate = 0x7f110037;
        public static int ballistic_calculating = 0x7f110038;
        public static int ballistic_cant_angle = 0x7f110039;
        public static int ballistic_coriolis = 0x7f11003a;
        public static int ballistic_coriolis_enabled = 0x7f11003b;
        public static int ballistic_coriolis_h = 0x7f11003c;
        public static int ballistic_coriolis_v = 0x7f11003d;
        public static int ballistic_description = 0x7f11003e;
        public static int ballistic_distance = 0x7f11003f;
        public static int ballistic_drag_model = 0x7f110040;
        public static int ballistic_drop = 0x7f110041;
        public static int ballistic_energy = 0x7f110042;
        public static int ballistic_env_params = 0x7f110043;
        public static int ballistic_error = 0x7f110044;
        public static int ballistic_firearm_props = 0x7f110045;
        public static int ballistic_humidity = 0x7f110046;
        public static int ballistic_input = 0x7f110047;
        public static int ballistic_invalid_input = 0x7f110048;
        public static int ballistic_latitude = 0x7f110049;
        public static int ballistic_load_preset = 0x7f11004a;
        public static int ballistic_look_angle = 0x7f11004b;
        public static int ballistic_mach = 0x7f11004c;
        public static int ballistic_max_ordinate = 0x7f11004d;
        public static int ballistic_max_ordinate_range = 0x7f11004e;
        public static int ballistic_model = 0x7f11004f;
        public static int ballistic_muzzle_velocity = 0x7f110050;
        public static int ballistic_new_profile = 0x7f110051;
        public static int ballistic_presets = 0x7f110052;
        public static int ballistic_pressure = 0x7f110053;
        public static int ballistic_profile = 0x7f110054;
        public static int ballistic_range = 0x7f110055;
        public static int ballistic_ref_temp = 0x7f110056;
        public static int ballistic_relative_angle = 0x7f110057;
        public static int ballistic_remove = 0x7f110058;
        public static int ballistic_result = 0x7f110059;
        public static int ballistic_save = 0x7f11005a;
        public static int ballistic_sensitivity = 0x7f11005b;
        public static int ballistic_sight_height = 0x7f11005c;
        public static int ballistic_spin_drift = 0x7f11005d;
        public static int ballistic_stability = 0x7f11005e;
        public static int ballistic_temp_sensitivity = 0x7f11005f;
        public static int ballistic_temperature = 0x7f110060;
        public static int ballistic_time = 0x7f110061;
        public static int ballistic_title = 0x7f110062;
        public static int ballistic_trajectory = 0x7f110063;
        public static int ballistic_twist_rate = 0x7f110064;
        public static int ballistic_velocity = 0x7f110065;
        public static int ballistic_wind_direction = 0x7f110066;
        public static int ballistic_wind_end = 0x7f110067;
        public static int ballistic_wind_segments = 0x7f110068;
        public static int ballistic_wind_speed = 0x7f110069;
        public static int ballistic_wind_start = 0x7f11006a;
        public static int ballistic_windage = 0x7f11006b;
        public static int ballistic_zero_range = 0x7f11006c;
        public static int batch_delete_failed = 0x7f11006d;
        public static int batch_download_finished = 0x7f11006e;
        public static int batch_no_files_need_download = 0x7f11006f;
        public static int bird = 0x7f110070;
        public static int black_heat = 0x7f110071;
        public static int brightness = 0x7f110077;
        public static int cancel = 0x7f11007f;
        public static int close = 0x7f1100b1;
        public static int confirm = 0x7f1100c6;
        public static int connected = 0x7f1100c7;
        public static int contact_us = 0x7f1100c8;
        public static int contrast = 0x7f1100c9;
        public static int delete_warn_msg = 0x7f1100cd;
        public static int delete_warn_title = 0x7f1100ce;
        public static int device = 0x7f1100cf;
        public static int device_hub_brand_slogan = 0x7f1100d0;
        public static int device_hub_file_subtitle = 0x7f1100d1;
        public static int device_hub_preview_subtitle = 0x7f1100d2;
        public static int device_hub_product_subtitle = 0x7f1100d3;
        public static int device_hub_settings_subtitle = 0x7f1100d4;
        public static int disconnected = 0x7f1100d5;
        public static int display_image = 0x7f1100d6;
        public static int display_video = 0x7f1100d7;
        public static int done = 0x7f1100d8;
        public static int download_pending = 0x7f1100d9;
        public static int download_selected = 0x7f1100da;
        public static int drag_model_custom = 0x7f1100db;
        public static int drag_model_g1 = 0x7f1100dc;
        public static int drag_model_g2 = 0x7f1100dd;
        public static int drag_model_g5 = 0x7f1100de;
        public static int drag_model_g6 = 0x7f1100df;
        public static int drag_model_g7 = 0x7f1100e0;
        public static int drag_model_g8 = 0x7f1100e1;
        public static int drag_model_gl = 0x7f1100e2;
        public static int drag_model_ra4 = 0x7f1100e3;
        public static int edit = 0x7f1100e5;
        public static int error_delete_file_failed = 0x7f1100e7;
        public static int error_download_file_failed = 0x7f1100e8;
        public static int error_load_local_failed = 0x7f1100ea;
        public static int error_load_remote_failed = 0x7f1100eb;
        public static int file_browser = 0x7f110134;
        public static int file_device_disconnected = 0x7f110135;
        public static int file_no_local_files = 0x7f110136;
        public static int file_no_remote_files = 0x7f110137;
        public static int file_title = 0x7f110138;
        public static int filter_all = 0x7f110139;
        public static int filter_photo = 0x7f11013a;
        public static int filter_video = 0x7f11013b;
        public static int firmware_version = 0x7f11013c;
        public static int found_new_version = 0x7f11013d;
        public static int fusion = 0x7f11013e;
        public static int green_heat = 0x7f11013f;
        public static int home = 0x7f110141;
        public static int imaging = 0x7f110145;
        public static int iron_red = 0x7f110148;
        public static int licence = 0x7f11014b;
        public static int main_home_template = 0x7f11019f;
        public static int main_primary_destination = 0x7f1101a0;
        public static int main_title = 0x7f1101a1;
        public static int menu = 0x7f1101c2;
        public static int mobile = 0x7f1101c3;
        public static int mode = 0x7f1101c4;
        public static int multi_delete = 0x7f11022d;
        public static int no_files = 0x7f110231;
        public static int none_select_warn_title = 0x7f110234;
        public static int params = 0x7f110236;
        public static int preview_connecting = 0x7f11023c;
        public static int preview_connection_error = 0x7f11023d;
        public static int preview_device_disconnected = 0x7f11023e;
        public static int preview_live = 0x7f11023f;
        public static int preview_live_connecting = 0x7f110240;
        public static int preview_live_error = 0x7f110241;
        public static int preview_reconnecting = 0x7f110242;
        public static int preview_start_live = 0x7f110243;
        public static int preview_stop_live = 0x7f110244;
        public static int preview_surface_preparing = 0x7f110245;
        public static int preview_title = 0x7f110246;
        public static int privacy_and_terms = 0x7f110247;
        public static int privacy_policy = 0x7f110248;
        public static int privacy_url = 0x7f110249;
        public static int product_name = 0x7f11024a;
        public static int product_title = 0x7f11024b;
        public static int pseudo_color = 0x7f11024c;
        public static int record = 0x7f11024f;
        public static int red_heat = 0x7f110250;
        public static int remote_share_warn_msg = 0x7f110251;
        public static int remote_share_warn_title = 0x7f110252;
        public static int select_all = 0x7f110257;
        public static int selected_count = 0x7f110259;
        public static int separator = 0x7f11025a;
        public static int settings = 0x7f11025b;
        public static int share = 0x7f11025c;
        public static int share_selected = 0x7f11025d;
        public static int sky = 0x7f110260;
        public static int sort_ascending = 0x7f110262;
        public static int sort_descending = 0x7f110263;
        public static int sort_name = 0x7f110264;
        public static int sort_size = 0x7f110265;
        public static int sort_time = 0x7f110266;
        public static int take_photo = 0x7f11026d;
        public static int unit_deg = 0x7f110274;
        public static int unit_f = 0x7f110275;
        public static int unit_fps = 0x7f110276;
        public static int unit_ft = 0x7f110277;
        public static int unit_gr = 0x7f110278;
        public static int unit_in = 0x7f110279;
        public static int unit_inhg = 0x7f11027a;
        public static int unit_inhg_per_hr = 0x7f11027b;
        public static int unit_j = 0x7f11027c;
        public static int unit_m = 0x7f11027d;
        public static int unit_mph = 0x7f11027e;
        public static int unit_ms = 0x7f11027f;
        public static int unit_pct = 0x7f110280;
        public static int unit_s = 0x7f110281;
        public static int unit_twr = 0x7f110282;
        public static int unit_yd = 0x7f110283;
        public static int unit_yd_short = 0x7f110284;
        public static int unselect_all = 0x7f110285;
        public static int update = 0x7f110286;
        public static int white_heat = 0x7f110287;
        public static int zoom = 0x7f110288;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f12000b;
        public static int MyTheme_Base = 0x7f120169;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f140000;

        private xml() {
        }
    }
}
