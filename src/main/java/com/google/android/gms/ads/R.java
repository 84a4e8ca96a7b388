package com.google.android.gms.ads;

public final class R {
	public static final class attr {
		public final static int adSize=0x7f010022;
		public final static int adSizes=0x7f010023;
		public final static int adUnitId=0x7f010024;
		public final static int buttonSize = 0x7f01013d;
		public final static int circleCrop = 0x7f0100fc;
		public final static int colorScheme = 0x7f01013e;
		public final static int imageAspectRatio = 0x7f0100fb;
		public final static int imageAspectRatioAdjust = 0x7f0100fa;
		public final static int scopeUris = 0x7f01013f;
	}
	public static final class color {
		public final static int common_action_bar_splitter = 0x7f100027;
		public final static int common_google_signin_btn_text_dark = 0x7f1000a9;
		public final static int common_google_signin_btn_text_dark_default = 0x7f100028;
		public final static int common_google_signin_btn_text_dark_disabled = 0x7f100029;
		public final static int common_google_signin_btn_text_dark_focused = 0x7f10002a;
		public final static int common_google_signin_btn_text_dark_pressed = 0x7f10002b;
		public final static int common_google_signin_btn_text_light = 0x7f1000aa;
		public final static int common_google_signin_btn_text_light_default = 0x7f10002c;
		public final static int common_google_signin_btn_text_light_disabled = 0x7f10002d;
		public final static int common_google_signin_btn_text_light_focused = 0x7f10002e;
		public final static int common_google_signin_btn_text_light_pressed = 0x7f10002f;
		public final static int common_plus_signin_btn_text_dark = 0x7f1000ab;
		public final static int common_plus_signin_btn_text_dark_default = 0x7f100030;
		public final static int common_plus_signin_btn_text_dark_disabled = 0x7f100031;
		public final static int common_plus_signin_btn_text_dark_focused = 0x7f100032;
		public final static int common_plus_signin_btn_text_dark_pressed = 0x7f100033;
		public final static int common_plus_signin_btn_text_light = 0x7f1000ac;
		public final static int common_plus_signin_btn_text_light_default = 0x7f100034;
		public final static int common_plus_signin_btn_text_light_disabled = 0x7f100035;
		public final static int common_plus_signin_btn_text_light_focused = 0x7f100036;
		public final static int common_plus_signin_btn_text_light_pressed = 0x7f100037;
	}
	public static final class drawable {
		public final static int common_full_open_on_phone = 0x7f020050;
		public final static int common_google_signin_btn_icon_dark = 0x7f020051;
		public final static int common_google_signin_btn_icon_dark_disabled = 0x7f020052;
		public final static int common_google_signin_btn_icon_dark_focused = 0x7f020053;
		public final static int common_google_signin_btn_icon_dark_normal = 0x7f020054;
		public final static int common_google_signin_btn_icon_dark_pressed = 0x7f020055;
		public final static int common_google_signin_btn_icon_light = 0x7f020056;
		public final static int common_google_signin_btn_icon_light_disabled = 0x7f020057;
		public final static int common_google_signin_btn_icon_light_focused = 0x7f020058;
		public final static int common_google_signin_btn_icon_light_normal = 0x7f020059;
		public final static int common_google_signin_btn_icon_light_pressed = 0x7f02005a;
		public final static int common_google_signin_btn_text_dark = 0x7f02005b;
		public final static int common_google_signin_btn_text_dark_disabled = 0x7f02005c;
		public final static int common_google_signin_btn_text_dark_focused = 0x7f02005d;
		public final static int common_google_signin_btn_text_dark_normal = 0x7f02005e;
		public final static int common_google_signin_btn_text_dark_pressed = 0x7f02005f;
		public final static int common_google_signin_btn_text_light = 0x7f020060;
		public final static int common_google_signin_btn_text_light_disabled = 0x7f020061;
		public final static int common_google_signin_btn_text_light_focused = 0x7f020062;
		public final static int common_google_signin_btn_text_light_normal = 0x7f020063;
		public final static int common_google_signin_btn_text_light_pressed = 0x7f020064;
		public final static int common_ic_googleplayservices = 0x7f020065;
		public final static int common_plus_signin_btn_icon_dark = 0x7f020066;
		public final static int common_plus_signin_btn_icon_dark_disabled = 0x7f020067;
		public final static int common_plus_signin_btn_icon_dark_focused = 0x7f020068;
		public final static int common_plus_signin_btn_icon_dark_normal = 0x7f020069;
		public final static int common_plus_signin_btn_icon_dark_pressed = 0x7f02006a;
		public final static int common_plus_signin_btn_icon_light = 0x7f02006b;
		public final static int common_plus_signin_btn_icon_light_disabled = 0x7f02006c;
		public final static int common_plus_signin_btn_icon_light_focused = 0x7f02006d;
		public final static int common_plus_signin_btn_icon_light_normal = 0x7f02006e;
		public final static int common_plus_signin_btn_icon_light_pressed = 0x7f02006f;
		public final static int common_plus_signin_btn_text_dark = 0x7f020070;
		public final static int common_plus_signin_btn_text_dark_disabled = 0x7f020071;
		public final static int common_plus_signin_btn_text_dark_focused = 0x7f020072;
		public final static int common_plus_signin_btn_text_dark_normal = 0x7f020073;
		public final static int common_plus_signin_btn_text_dark_pressed = 0x7f020074;
		public final static int common_plus_signin_btn_text_light = 0x7f020075;
		public final static int common_plus_signin_btn_text_light_disabled = 0x7f020076;
		public final static int common_plus_signin_btn_text_light_focused = 0x7f020077;
		public final static int common_plus_signin_btn_text_light_normal = 0x7f020078;
		public final static int common_plus_signin_btn_text_light_pressed = 0x7f020079;
	}
	public static final class dimen {
	}
	public static final class id {
		public final static int adjust_height = 0x7f110036;
		public final static int adjust_width = 0x7f110037;
		public final static int auto = 0x7f110041;
		public final static int dark = 0x7f110042;
		public final static int icon_only = 0x7f11003e;
		public final static int light = 0x7f110043;
		public final static int none = 0x7f110011;
		public final static int normal = 0x7f11000d;

		public final static int standard = 0x7f11003f;
		public final static int wide = 0x7f110040;
		public final static int wrap_content = 0x7f11001b;
	}
	public static final class integer {
		public final static int google_play_services_version = 0x7f0e0007;
	}

	public static final class layout {
	}
	public static final class raw {
		public static final int gtm_analytics = 0x7f090001;
	}

	public static final class string {

		 public static final int accept = 0x7f0a003e;
		 public static final int auth_google_play_services_client_facebook_display_name = 0x7f0a0047;
		 public static final int auth_google_play_services_client_google_display_name = 0x7f0a0048;
		 public static final int common_google_play_services_api_unavailable_text = 0x7f0a0013;
		 public static final int common_google_play_services_enable_button = 0x7f0a0014;
		 public static final int common_google_play_services_enable_text = 0x7f0a0015;
		 public static final int common_google_play_services_enable_title = 0x7f0a0016;
		 public static final int common_google_play_services_install_button = 0x7f0a0017;
		 public static final int common_google_play_services_install_text_phone = 0x7f0a0018;
		 public static final int common_google_play_services_install_text_tablet = 0x7f0a0019;
		 public static final int common_google_play_services_install_title = 0x7f0a001a;
		 public static final int common_google_play_services_invalid_account_text = 0x7f0a001b;
		 public static final int common_google_play_services_invalid_account_title = 0x7f0a001c;
		 public static final int common_google_play_services_network_error_text = 0x7f0a001d;
		 public static final int common_google_play_services_network_error_title = 0x7f0a001e;
		 public static final int common_google_play_services_notification_ticker = 0x7f0a001f;
		 public static final int common_google_play_services_restricted_profile_text = 0x7f0a0020;
		 public static final int common_google_play_services_restricted_profile_title = 0x7f0a0021;
		 public static final int common_google_play_services_sign_in_failed_text = 0x7f0a0022;
		 public static final int common_google_play_services_sign_in_failed_title = 0x7f0a0023;
		 public static final int common_google_play_services_unknown_issue = 0x7f0a0024;
		 public static final int common_google_play_services_unsupported_text = 0x7f0a0025;
		 public static final int common_google_play_services_unsupported_title = 0x7f0a0026;
		 public static final int common_google_play_services_update_button = 0x7f0a0027;
		 public static final int common_google_play_services_update_text = 0x7f0a0028;
		 public static final int common_google_play_services_update_title = 0x7f0a0029;
		 public static final int common_google_play_services_updating_text = 0x7f0a002a;
		 public static final int common_google_play_services_updating_title = 0x7f0a002b;
		 public static final int common_google_play_services_wear_update_text = 0x7f0a002c;
		 public static final int common_open_on_phone = 0x7f0a002d;
		 public static final int common_signin_button_text = 0x7f0a002e;
		 public static final int common_signin_button_text_long = 0x7f0a002f;
		 public static final int create_calendar_message = 0x7f0a0064;
		 public static final int create_calendar_title = 0x7f0a0065;
		 public static final int decline = 0x7f0a0067;
		 public static final int store_picture_message = 0x7f0a0110;
		 public static final int store_picture_title = 0x7f0a0111;

	}
	public static final class styleable {
//		ad ui
		public final static int[] AdsAttrs={0x7f010022,0x7f010023,0x7f010024};
		public final static int AdsAttrs_adSize=0;
		public final static int AdsAttrs_adSizes=1;
		public final static int AdsAttrs_adUnitId=2;

		public final static int[] LoadingImageView={0x7f0100fa,0x7f0100fb,0x7f0100fc};
		public final static int LoadingImageView_circleCrop=2;
		public final static int LoadingImageView_imageAspectRatio=1;
		public final static int LoadingImageView_imageAspectRatioAdjust=0;
		
		public final static int[] SignInButton={0x7f01013d,0x7f01013e,0x7f01013f};
		public final static int SignInButton_buttonSize=0;
		public final static int SignInButton_colorScheme=1;
		public final static int SignInButton_scopeUris=2;
	}
	public static final class style {

		public final static int Theme_IAPTheme = 0x7f0d012b;

	}


}
