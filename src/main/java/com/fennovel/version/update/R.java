package com.fennovel.version.update;

public final class R {
	private R() {};
	
	public static final class color {
		private color() {};
		public static final int possible_result_points = 2131100502;
		public static final int result_view = 2131100511;
		public static final int viewfinder_mask = 2131100536;
	}
	
	public static final class drawable {
		private drawable() {};
		public static final int common_layout_border_white_gray_no_stroke = 2131231113;
		public static final int common_progressbar_gray = 2131231129;
		public static final int progressbar = 2131233400;
		public static final int titlebar_background = 2131233482;
		public static final int torch_off = 2131233487;
		public static final int torch_on = 2131233488;
		public static final int version_update_btn_check_off_focused_holo_light = 2131233548;
		public static final int version_update_btn_check_off_holo_light = 2131233549;
		public static final int version_update_btn_check_off_pressed_holo_light = 2131233550;
		public static final int version_update_btn_check_on_focused_holo_light = 2131233551;
		public static final int version_update_btn_check_on_holo_light = 2131233552;
		public static final int version_update_btn_check_on_pressed_holo_light = 2131233553;
		public static final int version_update_button_cancel_bg_focused = 2131233554;
		public static final int version_update_button_cancel_bg_normal = 2131233555;
		public static final int version_update_button_cancel_bg_selector = 2131233556;
		public static final int version_update_button_cancel_bg_tap = 2131233557;
		public static final int version_update_button_check_selector = 2131233558;
		public static final int version_update_button_close_bg_selector = 2131233559;
		public static final int version_update_button_ok_bg_focused = 2131233560;
		public static final int version_update_button_ok_bg_normal = 2131233561;
		public static final int version_update_button_ok_bg_selector = 2131233562;
		public static final int version_update_button_ok_bg_tap = 2131233563;
		public static final int version_update_close_bg_normal = 2131233564;
		public static final int version_update_close_bg_tap = 2131233565;
		public static final int version_update_dialog_bg = 2131233566;
		public static final int version_update_hidden_bg_selector = 2131233567;
		public static final int version_update_wifi_disable = 2131233568;
	}
	
	public static final class id {
		private id() {};
		public static final int about_version_code = 2131296274;
		public static final int auto_focus = 2131296361;
		public static final int decode = 2131297513;
		public static final int decode_failed = 2131297514;
		public static final int decode_succeeded = 2131297515;
		public static final int encode_failed = 2131297825;
		public static final int encode_succeeded = 2131297826;
		public static final int launch_product_query = 2131298232;
		public static final int preview_view = 2131298939;
		public static final int qrcode_bitmap = 2131298972;
		public static final int quit = 2131298974;
		public static final int restart_preview = 2131299006;
		public static final int result = 2131299007;
		public static final int return_scan_result = 2131299009;
		public static final int search_book_contents_failed = 2131299149;
		public static final int search_book_contents_succeeded = 2131299150;
		public static final int version_update_frame = 2131299913;
		public static final int version_update_id_close = 2131299916;
		public static final int viewfinder_view = 2131299945;
		public static final int views_nav_background = 2131299966;
		public static final int views_nav_layout = 2131299970;
		public static final int include1 = 2131298127;
		public static final int textview_title = 2131299357;
		public static final int gridview = 2131297990;
		public static final int devider = 2131297787;
		public static final int webview = 2131300078;
		public static final int version = 2131299908;
		public static final int button1 = 2131297319;
		public static final int button_back = 2131297321;
		public static final int fill_hidden = 2131297912;
		public static final int version_update_content = 2131299911;
		public static final int fill_cancle = 2131297910;
		public static final int split = 2131299255;
		public static final int btn_light = 2131297298;
        public static final int load_percent = 2131298366;
        public static final int cancel_RL = 2131297333;
		public static final int download_progress = 2131297815;
        public static final int version_update_id_ok = 2131299918;
        public static final int version_update_id_cancel = 2131299914;
        public static final int version_update_wifi_indicator = 2131299920;
        public static final int version_update_wait_hint = 2131299919;
		public static final int version_update_id_check = 2131299915;
		public static final int version_update_dialog_title = 2131299912;
        public static final int version_update_id_ignore = 2131299917;
    }
	
	public static final class layout {
		private layout() {};
		public static final int activity_capture = 2131427368;
		public static final int activity_main = 2131427378;
		public static final int activity_title = 2131427385;
		public static final int version_download_dialog = 2131428019;
        public static final int version_update_dialog = 2131428020;
    }
	
	public static final class raw {
		private raw() {};
		public static final int beep = 2131492864;
	}
	
	public static final class string {
		private string() {};
		public static final int app_name = 2131558527;
	}

    public static final class style {
        private style() {};
		public static final int AppBaseTheme = 2131623943;
		public static final int manifest_app_theme = 2131624534;
        public static final int Dialog = 2131624114;
    }
}
