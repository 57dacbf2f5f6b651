package com.dorvifen.tv;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int b_down_off=0x7f020000;
		public static final int b_down_on=0x7f020001;
		public static final int b_pressed=0x7f020002;
		public static final int b_unpressed=0x7f020003;
		public static final int b_up_off=0x7f020004;
		public static final int b_up_on=0x7f020005;
		public static final int background_tile=0x7f020006;
		public static final int background_video_display=0x7f020007;
		public static final int background_video_display_press=0x7f020008;
		public static final int bg_tiled=0x7f020009;
		public static final int bg_transparent_background=0x7f02000a;
		public static final int bg_white_rounded=0x7f02000b;
		public static final int btn_login_bkg=0x7f02000c;
		public static final int btn_radio_off=0x7f02000d;
		public static final int btn_radio_on=0x7f02000e;
		public static final int bww_splash_tv=0x7f02000f;
		public static final int bww_tv_login_background=0x7f020010;
		public static final int bww_tv_login_logo=0x7f020011;
		public static final int cbchk_white=0x7f020012;
		public static final int cbunchk_white=0x7f020013;
		public static final int custom_checkbox=0x7f020014;
		public static final int delete_toggle=0x7f020015;
		public static final int edittext_bkg=0x7f020016;
		public static final int g_bww_logo=0x7f020017;
		public static final int g_bww_watermark=0x7f020018;
		public static final int green_flash=0x7f020019;
		public static final int i_levelup_sm=0x7f02001a;
		public static final int ic_menu_archive=0x7f02001b;
		public static final int ic_menu_refresh=0x7f02001c;
		public static final int ic_tab_browse=0x7f02001d;
		public static final int ic_tab_browse_selected=0x7f02001e;
		public static final int ic_tab_browse_unselected=0x7f02001f;
		public static final int ic_tab_favorites=0x7f020020;
		public static final int ic_tab_favorites_selected=0x7f020021;
		public static final int ic_tab_favorites_unselected=0x7f020022;
		public static final int ic_tab_help=0x7f020023;
		public static final int ic_tab_help_selected=0x7f020024;
		public static final int ic_tab_help_unselected=0x7f020025;
		public static final int ic_tab_home=0x7f020026;
		public static final int ic_tab_home_selected=0x7f020027;
		public static final int ic_tab_home_unselected=0x7f020028;
		public static final int ic_tab_search=0x7f020029;
		public static final int ic_tab_search_selected=0x7f02002a;
		public static final int ic_tab_search_unselected=0x7f02002b;
		public static final int ic_tab_settings=0x7f02002c;
		public static final int ic_tab_settings_selected=0x7f02002d;
		public static final int ic_tab_settings_unselected=0x7f02002e;
		public static final int icon=0x7f02002f;
		public static final int login_bottom_bkg=0x7f020030;
		public static final int selector_button=0x7f020031;
		public static final int selector_down_button=0x7f020032;
		public static final int selector_list_cell=0x7f020033;
		public static final int selector_radio_button=0x7f020034;
		public static final int selector_up_button=0x7f020035;
		public static final int sign_in_flash=0x7f020036;
		public static final int splash_bkg=0x7f020037;
		public static final int star_empty=0x7f020038;
		public static final int star_filled=0x7f020039;
		public static final int tv_bkg=0x7f02003a;
		public static final int tv_logo_fullscreen=0x7f02003b;
		public static final int tvapp_logo=0x7f02003c;
		public static final int webspace_splash_landscape=0x7f02003d;
	}
	public static final class layout {
		public static final int browse_activity=0x7f030000;
		public static final int edit_favorite_cell=0x7f030001;
		public static final int edit_favorites_activity=0x7f030002;
		public static final int favorite_cell=0x7f030003;
		public static final int favorites_activity=0x7f030004;
		public static final int floating_table=0x7f030005;
		public static final int help_activity=0x7f030006;
		public static final int home_activity=0x7f030007;
		public static final int list_cell=0x7f030008;
		public static final int login_activity=0x7f030009;
		public static final int main_tab_activity=0x7f03000a;
		public static final int notification_download=0x7f03000b;
		public static final int search_activity=0x7f03000c;
		public static final int settings_activity=0x7f03000d;
		public static final int splash=0x7f03000e;
	}
	public static final class anim {
		public static final int fade_in=0x7f040000;
		public static final int fade_out=0x7f040001;
	}
	public static final class id {
		public static final int addButton=0x7f090013;
		public static final int addFavorite=0x7f090034;
		public static final int autoQualityButton=0x7f090030;
		public static final int bottomBkg=0x7f090018;
		public static final int categoryHeader=0x7f090002;
		public static final int deleteButton=0x7f090005;
		public static final int done=0x7f090039;
		public static final int downloadBar=0x7f09000e;
		public static final int edit=0x7f090038;
		public static final int editFavoritesRoot=0x7f09000c;
		public static final int edit_favorites=0x7f090035;
		public static final int favoriteDate=0x7f090008;
		public static final int favoriteThumbnail=0x7f09000d;
		public static final int favoriteTitle=0x7f090006;
		public static final int favoritesList=0x7f09000b;
		public static final int help=0x7f090036;
		public static final int helpButton=0x7f090031;
		public static final int helpText=0x7f090010;
		public static final int highQualityButton=0x7f09002f;
		public static final int itemDetail=0x7f090016;
		public static final int itemDuration=0x7f090017;
		public static final int itemTitle=0x7f090015;
		public static final int leftPane=0x7f090011;
		public static final int loginBtnFlash=0x7f090021;
		public static final int loginButton=0x7f090020;
		public static final int loginControls=0x7f09001a;
		public static final int loginEditText=0x7f09001c;
		public static final int loginLabel=0x7f09001b;
		public static final int logo=0x7f090019;
		public static final int logoImage=0x7f090032;
		public static final int logoutButton=0x7f09002a;
		public static final int lowQualityButton=0x7f09002e;
		public static final int moveDownButton=0x7f09000a;
		public static final int moveUpButton=0x7f090009;
		public static final int noFavoritesLabel=0x7f09000f;
		public static final int notification_cancel_label=0x7f090027;
		public static final int notification_image=0x7f090023;
		public static final int notification_progress=0x7f090025;
		public static final int notification_subtext=0x7f090026;
		public static final int notification_text=0x7f090024;
		public static final int offlineLabel=0x7f090022;
		public static final int passwordEditText=0x7f09001e;
		public static final int passwordLabel=0x7f09001d;
		public static final int progressBar=0x7f090014;
		public static final int qualityInfoLabel=0x7f09002c;
		public static final int qualityLabel=0x7f09002b;
		public static final int qualityRadioGroup=0x7f09002d;
		public static final int refresh=0x7f090037;
		public static final int rememberMeCheckbox=0x7f09001f;
		public static final int rootView=0x7f090000;
		public static final int save=0x7f090033;
		public static final int searchBox=0x7f090029;
		public static final int searchBoxLayout=0x7f090028;
		public static final int sortLayout=0x7f090007;
		public static final int upOneLevelButton=0x7f090003;
		public static final int videoList=0x7f090004;
		public static final int videoThumbnail=0x7f090012;
		public static final int watermark=0x7f090001;
	}
	public static final class color {
		public static final int tab_text=0x7f070000;
	}
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int button_back_to_list=0x7f050001;
		public static final int button_done_editing=0x7f050002;
		public static final int button_edit=0x7f050003;
		public static final int button_help=0x7f050004;
		public static final int button_login=0x7f050005;
		public static final int button_logout=0x7f050006;
		public static final int button_refresh=0x7f050007;
		public static final int edit_search=0x7f050008;
		public static final int label_login=0x7f050009;
		public static final int label_no_favorites=0x7f05000a;
		public static final int label_offline_mode=0x7f05000b;
		public static final int label_password=0x7f05000c;
		public static final int notification_tap_to_cancel=0x7f05000d;
		public static final int toast_connection_timeout=0x7f05000e;
		public static final int toast_download_cap=0x7f05000f;
		public static final int toast_invalid_account=0x7f050010;
		public static final int toast_invalid_login=0x7f050011;
		public static final int toast_invalid_password=0x7f050012;
		public static final int toast_login_expired=0x7f050013;
		public static final int toast_offline=0x7f050014;
	}
	public static final class style {
		public static final int BWWTextViewBig=0x7f060000;
		public static final int BWWTextViewBigItalic=0x7f060001;
		public static final int BWWTextViewSmall=0x7f060002;
		public static final int BWWTextViewSmallItalic=0x7f060003;
		public static final int NewDialog=0x7f060004;
	}
	public static final class menu {
		public static final int edit_favorites_menu=0x7f080000;
		public static final int favorites_menu=0x7f080001;
		public static final int menu_settings=0x7f080002;
		public static final int menu_videos=0x7f080003;
	}
}
