package com.dalvaNia.certin;

/**
 * Wrapper class holding all resources of this project.
 */

public final class R {

  private R() {}

  public final static class anim {

    private anim() {}


    public final static int bounce_animation = 2130771980;

    public final static int downtoup_animation = 2130771997;

    public final static int my_animation = 2130772014;

    public final static int zoom_in_screenspash = 2130772015;

  }

  public final static class array {

    private array() {}


    public final static int ShareAppItems = 2130903040;

    public final static int bothListOptionsArray = 2130903041;

    public final static int callnsmsFilter_blacklist_addItems = 2130903042;

    public final static int listOptionsArray = 2130903043;

    public final static int list_disinfection_fails = 2130903044;

    public final static int list_disinfection_fails_values = 2130903045;

    public final static int list_typeof_files = 2130903046;

    public final static int list_typeof_files_values = 2130903047;

    public final static int parental_modes = 2130903048;

    public final static int prefScan_Day = 2130903049;

    public final static int prefScan_Day_Values = 2130903050;

    public final static int prefSchedule_Scan_List = 2130903051;

    public final static int prefSchedule_Scan_List_Values = 2130903052;

    public final static int prefs_callnsmsFilter_mode_entries = 2130903053;

    public final static int prefs_callnsmsFilter_mode_entries_Outgoing = 2130903054;

    public final static int prefs_callnsmsFilter_mode_entryValues = 2130903055;

    public final static int prefs_intruder_entries = 2130903056;

    public final static int prefs_intruder_entriesvalues = 2130903057;

    public final static int scan_item = 2130903058;

    public final static int scream_modes = 2130903059;

  }

  public final static class attr {

    private attr() {}


    public final static int arc_angle = 2130968633;

    public final static int arc_bottom_text = 2130968634;

    public final static int arc_bottom_text_size = 2130968635;

    public final static int arc_finished_color = 2130968636;

    public final static int arc_max = 2130968637;

    public final static int arc_progress = 2130968638;

    public final static int arc_stroke_width = 2130968639;

    public final static int arc_suffix_text = 2130968640;

    public final static int arc_suffix_text_padding = 2130968641;

    public final static int arc_suffix_text_size = 2130968642;

    public final static int arc_text_color = 2130968643;

    public final static int arc_text_size = 2130968644;

    public final static int arc_unfinished_color = 2130968645;

    public final static int horizontalSpacing = 2130969152;

    public final static int layout_breakLine = 2130969234;

    public final static int layout_horizontalSpacing = 2130969293;

    public final static int mwhCloseColor = 2130969476;

    public final static int mwhColorAlpha = 2130969477;

    public final static int mwhCornerRadius = 2130969478;

    public final static int mwhEnableFullScreen = 2130969479;

    public final static int mwhGradientAngle = 2130969480;

    public final static int mwhIsRunning = 2130969481;

    public final static int mwhProgress = 2130969482;

    public final static int mwhShape = 2130969483;

    public final static int mwhStartColor = 2130969484;

    public final static int mwhVelocity = 2130969485;

    public final static int mwhWaveHeight = 2130969486;

    public final static int mwhWaves = 2130969487;

    public final static int verticalSpacing = 2130969870;

    public final static int wlv_borderColor = 2130969895;

    public final static int wlv_borderWidth = 2130969896;

    public final static int wlv_progressValue = 2130969897;

    public final static int wlv_round_rectangle = 2130969898;

    public final static int wlv_round_rectangle_x_and_y = 2130969899;

    public final static int wlv_shapeType = 2130969900;

    public final static int wlv_titleBottom = 2130969901;

    public final static int wlv_titleBottomColor = 2130969902;

    public final static int wlv_titleBottomSize = 2130969903;

    public final static int wlv_titleBottomStrokeColor = 2130969904;

    public final static int wlv_titleBottomStrokeWidth = 2130969905;

    public final static int wlv_titleCenter = 2130969906;

    public final static int wlv_titleCenterColor = 2130969907;

    public final static int wlv_titleCenterSize = 2130969908;

    public final static int wlv_titleCenterStrokeColor = 2130969909;

    public final static int wlv_titleCenterStrokeWidth = 2130969910;

    public final static int wlv_titleTop = 2130969911;

    public final static int wlv_titleTopColor = 2130969912;

    public final static int wlv_titleTopSize = 2130969913;

    public final static int wlv_titleTopStrokeColor = 2130969914;

    public final static int wlv_titleTopStrokeWidth = 2130969915;

    public final static int wlv_triangle_direction = 2130969916;

    public final static int wlv_waveAmplitude = 2130969917;

    public final static int wlv_waveColor = 2130969918;

    public final static int wlv_wave_background_Color = 2130969919;

  }

  public final static class color {

    private color() {}


    public final static int TextColor = 2131099648;

    public final static int TextColor1 = 2131099649;

    public final static int blue_background = 2131099683;

    public final static int blue_background1 = 2131099684;

    public final static int blue_dark = 2131099685;

    public final static int blue_tab = 2131099686;

    public final static int blue_tab_diabled = 2131099687;

    public final static int blue_txt = 2131099688;

    public final static int bright_foreground_dark = 2131099689;

    public final static int bright_foreground_dark_disabled = 2131099690;

    public final static int bright_foreground_dark_inverse = 2131099691;

    public final static int bright_foreground_light = 2131099696;

    public final static int bright_foreground_light_disabled = 2131099697;

    public final static int bright_foreground_light_inverse = 2131099698;

    public final static int button_background_color = 2131099701;

    public final static int button_bg = 2131099702;

    public final static int button_pressed_background_color = 2131099705;

    public final static int colorAccent = 2131099712;

    public final static int colorPrimary = 2131099713;

    public final static int dark_grey = 2131099725;

    public final static int dim_foreground_dark = 2131099764;

    public final static int dim_foreground_dark_disabled = 2131099765;

    public final static int dim_foreground_dark_inverse = 2131099766;

    public final static int dim_foreground_dark_inverse_disabled = 2131099767;

    public final static int green = 2131099776;

    public final static int green_icon = 2131099777;

    public final static int green_text = 2131099778;

    public final static int grey = 2131099779;

    public final static int light_grey = 2131099782;

    public final static int new_text_color = 2131100437;

    public final static int primary_text_dark = 2131100446;

    public final static int progress_run_cnt_txt = 2131100451;

    public final static int progress_run_wv = 2131100452;

    public final static int progress_run_wv_bg = 2131100453;

    public final static int red_text = 2131100454;

    public final static int secondary_text_dark = 2131100457;

    public final static int titletext = 2131100468;

    public final static int white = 2131100471;

    public final static int white_text = 2131100472;

  }

  public final static class drawable {

    private drawable() {}


    public final static int _logo_default = 2131230760;

    public final static int about = 2131230840;

    public final static int about_pressed = 2131230841;

    public final static int about_selector = 2131230842;

    public final static int aboutus = 2131230843;

    public final static int aboutus1 = 2131230844;

    public final static int access_account = 2131230845;

    public final static int access_contact = 2131230846;

    public final static int access_message = 2131230847;

    public final static int access_web_pages = 2131230848;

    public final static int add_plus = 2131230849;

    public final static int additional_icon = 2131230850;

    public final static int additional_tab = 2131230851;

    public final static int antitheft_tab_icon = 2131230852;

    public final static int antivirus_icon = 2131230853;

    public final static int antivirus_icon_pressed = 2131230854;

    public final static int antivirus_selector = 2131230855;

    public final static int arrow_down = 2131230856;

    public final static int arrow_downnew = 2131230857;

    public final static int arrow_up = 2131230858;

    public final static int arrow_upnew = 2131230859;

    public final static int arrow_uppp = 2131230860;

    public final static int arroww_down = 2131230861;

    public final static int arroww_upp = 2131230862;

    public final static int azibact_logo = 2131230865;

    public final static int back_space = 2131230866;

    public final static int background_selector = 2131230867;

    public final static int backup_left_img = 2131230868;

    public final static int backup_sms = 2131230869;

    public final static int backupimg = 2131230870;

    public final static int baseline_folder_18 = 2131230871;

    public final static int baseline_notifications_active_24 = 2131230872;

    public final static int baseline_phone_24 = 2131230873;

    public final static int blacklist_icon = 2131230874;

    public final static int block_icon = 2131230875;

    public final static int block_page_alert = 2131230876;

    public final static int block_page_inner_box = 2131230877;

    public final static int block_page_outer_box = 2131230878;

    public final static int blue_tab_disable_xml = 2131230879;

    public final static int blue_tab_xml = 2131230880;

    public final static int both_mode_icon = 2131230881;

    public final static int bottom_additional = 2131230882;

    public final static int bottom_menu_background = 2131230883;

    public final static int bottom_menu_background11 = 2131230884;

    public final static int btn_allow_checkbox = 2131230885;

    public final static int btn_allow_parental_disabled = 2131230886;

    public final static int btn_block_checkbox = 2131230887;

    public final static int btn_block_parental_disabled = 2131230888;

    public final static int btn_check = 2131230889;

    public final static int btn_check_parental = 2131230890;

    public final static int btn_clear = 2131230895;

    public final static int btn_clear_default = 2131230896;

    public final static int btn_clear_disabled = 2131230897;

    public final static int btn_clear_pressed = 2131230898;

    public final static int btn_clear_selected = 2131230899;

    public final static int btn_default_normal = 2131230900;

    public final static int btn_default_normal_disable = 2131230901;

    public final static int btn_default_normal_disable_focused = 2131230902;

    public final static int btn_default_pressed = 2131230903;

    public final static int btn_default_selected = 2131230904;

    public final static int btn_disabled_state = 2131230905;

    public final static int btn_normal_state = 2131230906;

    public final static int btn_pressed_state = 2131230907;

    public final static int btn_radio = 2131230908;

    public final static int btn_scan_drawable = 2131230913;

    public final static int btn_toggle = 2131230914;

    public final static int btn_toggle_bg = 2131230915;

    public final static int bullets = 2131230916;

    public final static int button_blue = 2131230917;

    public final static int button_change = 2131230918;

    public final static int button_drawable = 2131230919;

    public final static int button_icon_selector = 2131230920;

    public final static int button_picker = 2131230921;

    public final static int button_selector = 2131230922;

    public final static int button_styledemo = 2131230923;

    public final static int button_text_selector = 2131230924;

    public final static int call = 2131230925;

    public final static int call_divert = 2131230926;

    public final static int call_in = 2131230927;

    public final static int call_out = 2131230928;

    public final static int callnsms = 2131230929;

    public final static int calltab = 2131230930;

    public final static int check_box_selected = 2131230931;

    public final static int check_box_selected_disabled = 2131230932;

    public final static int check_box_unselected = 2131230933;

    public final static int check_box_unselected_disabled = 2131230934;

    public final static int checked = 2131230935;

    public final static int clear_button_image = 2131230936;

    public final static int cloud_g = 2131230937;

    public final static int corner = 2131230957;

    public final static int correct_btn = 2131230958;

    public final static int custom_edit_text = 2131230959;

    public final static int custom_progressbar = 2131230960;

    public final static int custom_progressbars = 2131230961;

    public final static int data_wipe_icon = 2131230962;

    public final static int default_icon = 2131230963;

    public final static int development_tools = 2131230969;

    public final static int disable_middle = 2131230970;

    public final static int downindicates = 2131230971;

    public final static int dropdown_bottom_button = 2131230972;

    public final static int dropdown_bottom_button_pressed = 2131230973;

    public final static int dropdown_bottom_button_selector = 2131230974;

    public final static int dropdown_button_normal = 2131230975;

    public final static int dropdown_button_pressed = 2131230976;

    public final static int dropdown_button_selector = 2131230977;

    public final static int dropdown_top_button = 2131230978;

    public final static int dropdown_top_button_pressed = 2131230979;

    public final static int dropdown_top_button_selector = 2131230980;

    public final static int edit_text = 2131230981;

    public final static int edittextstyle = 2131230982;

    public final static int edt_box_selected = 2131230983;

    public final static int edt_box_unselected = 2131230984;

    public final static int escan_155_75_logo = 2131230985;

    public final static int escan_bot_removal400_changed_logo = 2131230986;

    public final static int escan_bot_removal450_changed_logo = 2131230987;

    public final static int escan_bot_removal_400_b = 2131230988;

    public final static int escan_bot_removal_450 = 2131230989;

    public final static int escan_bot_removal_450_b = 2131230990;

    public final static int escan_bot_removal_450_right_align = 2131230991;

    public final static int escan_bot_removal_bold_450 = 2131230992;

    public final static int escan_bot_removal_img_450 = 2131230993;

    public final static int escan_bot_removal_title_500 = 2131230994;

    public final static int escan_bot_removal_top_img = 2131230995;

    public final static int escan_dialog_logo = 2131230996;

    public final static int escan_logo = 2131230997;

    public final static int escan_logo_shadow = 2131230998;

    public final static int escan_logotm = 2131230999;

    public final static int escan_wallpaper_android = 2131231000;

    public final static int escanbotremoval_background_500 = 2131231001;

    public final static int expander_group = 2131231002;

    public final static int file = 2131231003;

    public final static int file60 = 2131231004;

    public final static int folder = 2131231005;

    public final static int folder48 = 2131231006;

    public final static int folder_drawable = 2131231007;

    public final static int foldersearch = 2131231008;

    public final static int gnome_edit_clear = 2131231009;

    public final static int gps_find_icon = 2131231012;

    public final static int gradient_selected = 2131231013;

    public final static int gradient_unselected = 2131231014;

    public final static int hardware_tools = 2131231015;

    public final static int highrisk60 = 2131231016;

    public final static int homepage_tab_disabled = 2131231017;

    public final static int homepage_tab_disabled_320 = 2131231018;

    public final static int homepage_tab_disabled_480 = 2131231019;

    public final static int homepage_tab_disabled_600 = 2131231020;

    public final static int homepage_tab_disabled_720 = 2131231021;

    public final static int homepage_tab_focus = 2131231022;

    public final static int homepage_tab_normal = 2131231023;

    public final static int homepage_tab_normal_320 = 2131231024;

    public final static int homepage_tab_normal_480 = 2131231025;

    public final static int homepage_tab_normal_600 = 2131231026;

    public final static int homepage_tab_normal_720 = 2131231027;

    public final static int homepage_tab_pressed = 2131231028;

    public final static int homepage_tab_pressed_320 = 2131231029;

    public final static int homepage_tab_pressed_480 = 2131231030;

    public final static int homepage_tab_pressed_600 = 2131231031;

    public final static int homepage_tab_pressed_720 = 2131231032;

    public final static int ic_baseline_accessibility_24 = 2131231034;

    public final static int ic_baseline_admin_panel_settings_24 = 2131231035;

    public final static int ic_baseline_contacts_24 = 2131231036;

    public final static int ic_baseline_help_center_24_unknown = 2131231037;

    public final static int ic_baseline_location_on_24 = 2131231038;

    public final static int ic_baseline_mic_24 = 2131231039;

    public final static int ic_baseline_mobile_screen_share_24 = 2131231040;

    public final static int ic_baseline_phone_24 = 2131231041;

    public final static int ic_baseline_photo_camera_24 = 2131231042;

    public final static int ic_baseline_storager_24 = 2131231043;

    public final static int ic_cloud = 2131231052;

    public final static int ic_fingerprint_white_24dp = 2131231053;

    public final static int ic_launcher = 2131231055;

    public final static int kaoipad_icon = 2131231066;

    public final static int language = 2131231067;

    public final static int language_60 = 2131231068;

    public final static int language_80 = 2131231069;

    public final static int layer_card_background = 2131231070;

    public final static int layer_card_background_selected = 2131231071;

    public final static int layout_clear = 2131231072;

    public final static int layout_default = 2131231073;

    public final static int layout_selected = 2131231074;

    public final static int layoutclick = 2131231075;

    public final static int layoutclickanim = 2131231076;

    public final static int license = 2131231077;

    public final static int license2 = 2131231078;

    public final static int license_bg = 2131231079;

    public final static int license_middle_border = 2131231080;

    public final static int license_page_inner_box = 2131231081;

    public final static int license_selector = 2131231082;

    public final static int licensing = 2131231083;

    public final static int licensing1 = 2131231084;

    public final static int light_header = 2131231085;

    public final static int logo_alert = 2131231086;

    public final static int logo_default = 2131231087;

    public final static int logo_default_original = 2131231088;

    public final static int logo_disabled = 2131231089;

    public final static int logo_disabled_tm = 2131231090;

    public final static int logo_escan_largesize = 2131231091;

    public final static int logo_notification = 2131231092;

    public final static int logo_unsafe_tm = 2131231093;

    public final static int lonazep_logo = 2131231094;

    public final static int lowrisk60 = 2131231095;

    public final static int menu_3_dots_30 = 2131231117;

    public final static int menu_3_dots_50 = 2131231118;

    public final static int message = 2131231119;

    public final static int network_communication = 2131231158;

    public final static int normal = 2131231159;

    public final static int notification_bg = 2131231162;

    public final static int notification_black_bg = 2131231168;

    public final static int orange_line = 2131231175;

    public final static int page_top_header = 2131231176;

    public final static int pannel2 = 2131231177;

    public final static int parantal_lock_tab = 2131231178;

    public final static int parental_block_application = 2131231179;

    public final static int parental_block_apps = 2131231180;

    public final static int parental_block_website = 2131231181;

    public final static int parental_block_websites = 2131231182;

    public final static int parental_mode = 2131231183;

    public final static int permissionbtn = 2131231184;

    public final static int permissionbtnpressed = 2131231185;

    public final static int phone_bg_header = 2131231186;

    public final static int phone_calls = 2131231187;

    public final static int phone_ic_block_widget = 2131231188;

    public final static int phone_ic_block_widget_green = 2131231189;

    public final static int phone_ic_call_block_widget = 2131231190;

    public final static int phone_ic_call_block_widget_orange = 2131231191;

    public final static int phone_ic_gps_widget = 2131231192;

    public final static int phone_ic_gps_widget_green = 2131231193;

    public final static int phone_ic_msg_block_widget = 2131231194;

    public final static int phone_ic_msg_block_widget_orange = 2131231195;

    public final static int phone_ic_ram_widget = 2131231196;

    public final static int phone_ic_ram_widget_orange = 2131231197;

    public final static int phone_ic_sdcard = 2131231198;

    public final static int phone_ic_simwatch_widget = 2131231199;

    public final static int phone_ic_simwatch_widget_green = 2131231200;

    public final static int phone_ic_sms_block = 2131231201;

    public final static int phone_ic_sms_block_rep = 2131231202;

    public final static int phone_ic_wipe_widget = 2131231203;

    public final static int phone_ic_wipe_widget_green = 2131231204;

    public final static int plus = 2131231205;

    public final static int popup_bg = 2131231206;

    public final static int popup_bottom_dark = 2131231207;

    public final static int popup_center_dark = 2131231208;

    public final static int popup_full_dark = 2131231209;

    public final static int popup_line = 2131231210;

    public final static int popup_top_dark_blue = 2131231211;

    public final static int preference_arrow = 2131231212;

    public final static int preference_arrow_disabled = 2131231213;

    public final static int preference_arrow_selector = 2131231214;

    public final static int pressed = 2131231215;

    public final static int privacy_adviser = 2131231216;

    public final static int privacy_adviser_pressed = 2131231217;

    public final static int privacy_selector = 2131231218;

    public final static int radio_selected = 2131231219;

    public final static int radio_unselected = 2131231220;

    public final static int read_identity = 2131231221;

    public final static int restore_left_img = 2131231222;

    public final static int restore_sms = 2131231223;

    public final static int rotate = 2131231224;

    public final static int scan_btn_background = 2131231225;

    public final static int scan_history_three = 2131231226;

    public final static int scan_icon_active = 2131231227;

    public final static int scan_left = 2131231228;

    public final static int selector_card_background = 2131231229;

    public final static int seperator = 2131231230;

    public final static int seprator = 2131231231;

    public final static int service_money = 2131231232;

    public final static int setting_left_enabled = 2131231233;

    public final static int settings = 2131231234;

    public final static int sim_watch_icon = 2131231235;

    public final static int sms = 2131231236;

    public final static int snackbar_background = 2131231237;

    public final static int splashscreendrawable = 2131231238;

    public final static int step1 = 2131231239;

    public final static int step2 = 2131231240;

    public final static int step3 = 2131231241;

    public final static int storage = 2131231242;

    public final static int storageicon = 2131231243;

    public final static int subscription_checker = 2131231244;

    public final static int system_tools = 2131231245;

    public final static int tab_strip_drawable = 2131231246;

    public final static int tab_strip_drawable1 = 2131231247;

    public final static int tab_strip_drawable1_480 = 2131231248;

    public final static int tab_strip_drawable1_600 = 2131231249;

    public final static int tab_strip_drawable1_760 = 2131231250;

    public final static int tab_strip_drawable2 = 2131231251;

    public final static int textfield_default = 2131231253;

    public final static int textfield_selected = 2131231254;

    public final static int title_base = 2131231255;

    public final static int tm_logo_new = 2131231256;

    public final static int toggle_off = 2131231257;

    public final static int toggle_on = 2131231258;

    public final static int top_help = 2131231261;

    public final static int top_help_alphamart = 2131231262;

    public final static int top_menu = 2131231263;

    public final static int top_panel_new_tm = 2131231264;

    public final static int top_pannel_background = 2131231265;

    public final static int top_pannel_background_600 = 2131231266;

    public final static int top_pannel_img = 2131231267;

    public final static int top_pannel_img1 = 2131231268;

    public final static int top_pannel_new = 2131231269;

    public final static int top_title = 2131231270;

    public final static int top_title_alm = 2131231271;

    public final static int top_title_botremoval = 2131231272;

    public final static int top_title_botremoval_onlycertin = 2131231273;

    public final static int top_title_certin = 2131231274;

    public final static int top_title_certin1 = 2131231275;

    public final static int top_title_original = 2131231276;

    public final static int top_title_tm = 2131231277;

    public final static int top_title_vitcofol = 2131231278;

    public final static int top_title_zipod = 2131231279;

    public final static int track_location = 2131231280;

    public final static int unchecked = 2131231281;

    public final static int update_left_enabled = 2131231282;

    public final static int updater = 2131231283;

    public final static int upindicates = 2131231284;

    public final static int virus_popup_top_panel = 2131231285;

    public final static int vnm_help_logo = 2131231286;

    public final static int whitelist_icon = 2131231287;

  }

  public final static class id {

    private id() {}


    public final static int ActivityLayer = 2131296257;

    public final static int ActivityLayerScan = 2131296258;

    public final static int Additional = 2131296259;

    public final static int AdditionalInc = 2131296260;

    public final static int AntiVirusL = 2131296261;

    public final static int AntiVirusLInc = 2131296262;

    public final static int Backup = 2131296265;

    public final static int BackupInc = 2131296266;

    public final static int CallAndSmsFilter = 2131296268;

    public final static int CallAndSmsFilterInc = 2131296269;

    public final static int Certin_logo = 2131296270;

    public final static int FrameLayout1 = 2131296272;

    public final static int High_permissions = 2131296273;

    public final static int LinearLayout1 = 2131296274;

    public final static int LinearLayout2 = 2131296275;

    public final static int Linearlayout_permission = 2131296276;

    public final static int MultiWave = 2131296278;

    public final static int Outgoing_pannel = 2131296280;

    public final static int Oval = 2131296281;

    public final static int PairWave = 2131296282;

    public final static int PrivacyProtection = 2131296283;

    public final static int PrivacyProtectionInc = 2131296284;

    public final static int Rect = 2131296285;

    public final static int RoundRect = 2131296286;

    public final static int ScanStatus = 2131296292;

    public final static int ScanText = 2131296293;

    public final static int ScannerImageView = 2131296294;

    public final static int UpdaterImageView = 2131296299;

    public final static int aboutEscan = 2131296300;

    public final static int aboutUs = 2131296301;

    public final static int about_debug_layout = 2131296302;

    public final static int accessbtn = 2131296305;

    public final static int accessibility_permission = 2131296339;

    public final static int activity_app_block_textview = 2131296362;

    public final static int admin_permission = 2131296367;

    public final static int adminbtn = 2131296368;

    public final static int alert_page = 2131296370;

    public final static int allow_list = 2131296374;

    public final static int alpha_sort = 2131296375;

    public final static int animationView = 2131296379;

    public final static int antiTheft = 2131296381;

    public final static int antiTheftInc = 2131296382;

    public final static int antiTheftInside = 2131296383;

    public final static int appImage = 2131296385;

    public final static int app_icon = 2131296386;

    public final static int app_list_layout = 2131296387;

    public final static int app_name = 2131296388;

    public final static int app_name_Description = 2131296389;

    public final static int app_permissions = 2131296390;

    public final static int applicationName = 2131296391;

    public final static int arc_progress = 2131296393;

    public final static int arc_progressScan = 2131296394;

    public final static int assign_txt_edt = 2131296396;

    public final static int av_head_title = 2131296403;

    public final static int av_heading = 2131296404;

    public final static int av_popup_message = 2131296405;

    public final static int backupInside = 2131296407;

    public final static int backupProgess = 2131296408;

    public final static int blacklist_view = 2131296415;

    public final static int block1 = 2131296416;

    public final static int blocked_phoneno_edt = 2131296417;

    public final static int blocked_phoneno_txt = 2131296418;

    public final static int btSendDebugLog = 2131296425;

    public final static int btn0 = 2131296426;

    public final static int btn1 = 2131296427;

    public final static int btn2 = 2131296428;

    public final static int btn3 = 2131296429;

    public final static int btn4 = 2131296430;

    public final static int btn5 = 2131296431;

    public final static int btn6 = 2131296432;

    public final static int btn7 = 2131296433;

    public final static int btn8 = 2131296434;

    public final static int btn9 = 2131296435;

    public final static int btnAdd = 2131296436;

    public final static int btnAddExclusion = 2131296437;

    public final static int btnAddFolder = 2131296438;

    public final static int btnAdditional = 2131296439;

    public final static int btnAllowNotification = 2131296440;

    public final static int btnAntiTheftBlock = 2131296441;

    public final static int btnAntiTheftDataWipe = 2131296442;

    public final static int btnAntiTheftGpsFind = 2131296443;

    public final static int btnAntiTheftLockWatch = 2131296444;

    public final static int btnAntiTheftScream = 2131296445;

    public final static int btnAntiTheftSimWatch = 2131296446;

    public final static int btnApplicationMan = 2131296447;

    public final static int btnBackup = 2131296448;

    public final static int btnBlackList = 2131296449;

    public final static int btnBlockApps = 2131296450;

    public final static int btnBlockWeb = 2131296451;

    public final static int btnCancelCommon = 2131296452;

    public final static int btnCancelCommon1 = 2131296453;

    public final static int btnClear1 = 2131296454;

    public final static int btnClearintr = 2131296455;

    public final static int btnClose = 2131296456;

    public final static int btnCloseCommon = 2131296457;

    public final static int btnCloseintr = 2131296458;

    public final static int btnEnter = 2131296459;

    public final static int btnExclusion = 2131296460;

    public final static int btnGrantAccess = 2131296461;

    public final static int btnHideInformation = 2131296462;

    public final static int btnHidingContacts = 2131296463;

    public final static int btnInclusionCategory = 2131296464;

    public final static int btnMode = 2131296465;

    public final static int btnOkCommon = 2131296466;

    public final static int btnOkCommon1 = 2131296467;

    public final static int btnOkCommonintr = 2131296468;

    public final static int btnOpenAgreement = 2131296469;

    public final static int btnOpenPrivacyPolicy = 2131296470;

    public final static int btnOutgoing_calls = 2131296471;

    public final static int btnOutgoing_calls_Mode = 2131296472;

    public final static int btnPicker = 2131296473;

    public final static int btnRecoveryPassword = 2131296474;

    public final static int btnRegister = 2131296475;

    public final static int btnRestore = 2131296476;

    public final static int btnRunningApps = 2131296477;

    public final static int btnSMSBackup = 2131296478;

    public final static int btnSMSRestore = 2131296479;

    public final static int btnScan = 2131296480;

    public final static int btnSettings = 2131296481;

    public final static int btnSkip = 2131296482;

    public final static int btnSkipNotification = 2131296483;

    public final static int btnUnblock = 2131296484;

    public final static int btnUninstall = 2131296485;

    public final static int btnUpdateCategory = 2131296486;

    public final static int btnWhiteList = 2131296487;

    public final static int btn_0 = 2131296488;

    public final static int btn_1 = 2131296489;

    public final static int btn_2 = 2131296490;

    public final static int btn_3 = 2131296491;

    public final static int btn_4 = 2131296492;

    public final static int btn_5 = 2131296493;

    public final static int btn_6 = 2131296494;

    public final static int btn_7 = 2131296495;

    public final static int btn_8 = 2131296496;

    public final static int btn_9 = 2131296497;

    public final static int btn_English = 2131296498;

    public final static int btn_Hindi = 2131296499;

    public final static int btn_activate = 2131296500;

    public final static int btn_activate_at = 2131296501;

    public final static int btn_clear = 2131296502;

    public final static int btn_create_account = 2131296503;

    public final static int btn_delete_all_scan_history = 2131296504;

    public final static int btn_enter = 2131296505;

    public final static int btn_freeTrial = 2131296506;

    public final static int btn_licenseKey = 2131296507;

    public final static int btn_purchaseOnline = 2131296508;

    public final static int btnadmin = 2131296509;

    public final static int btnclose = 2131296510;

    public final static int btncloudAntiTheft = 2131296511;

    public final static int btnscanhistory = 2131296512;

    public final static int buttonPanelCommon = 2131296514;

    public final static int callAndSMSFilterInside = 2131296516;

    public final static int callImage = 2131296517;

    public final static int card1 = 2131296521;

    public final static int card2 = 2131296522;

    public final static int card3 = 2131296523;

    public final static int card4 = 2131296524;

    public final static int card_layout = 2131296525;

    public final static int category_description = 2131296527;

    public final static int category_head_description = 2131296528;

    public final static int category_head_name = 2131296529;

    public final static int category_icon = 2131296530;

    public final static int category_name = 2131296531;

    public final static int cbRow = 2131296532;

    public final static int change_context_menu = 2131296541;

    public final static int checkoveride = 2131296544;

    public final static int circle = 2131296546;

    public final static int clearMenu = 2131296548;

    public final static int close_av_popup = 2131296553;

    public final static int cloudAntitheft = 2131296555;

    public final static int commonDetail = 2131296557;

    public final static int commonMessageerror = 2131296558;

    public final static int commonTitleId = 2131296559;

    public final static int commonTitleId1 = 2131296560;

    public final static int date_and_time_tvs = 2131296580;

    public final static int debug_btn = 2131296582;

    public final static int defaultapp = 2131296587;

    public final static int delete_all_context_menu = 2131296588;

    public final static int delete_all_wipe_context_menu = 2131296589;

    public final static int delete_context_menu = 2131296590;

    public final static int delete_wipe_context_menu = 2131296591;

    public final static int divider_full_scan = 2131296608;

    public final static int divider_mem_scan = 2131296609;

    public final static int east = 2131296622;

    public final static int editText1 = 2131296624;

    public final static int edtAddWebsiteName = 2131296627;

    public final static int email_address = 2131296629;

    public final static int email_debug = 2131296630;

    public final static int erroemessage = 2131296638;

    public final static int error_message_display = 2131296639;

    public final static int error_message_display_title = 2131296640;

    public final static int errormsg = 2131296641;

    public final static int escan_title_logo_login = 2131296642;

    public final static int etAlias = 2131296644;

    public final static int etConfirmEmail = 2131296645;

    public final static int etCountry = 2131296646;

    public final static int etEmail = 2131296647;

    public final static int etEmailAddress = 2131296648;

    public final static int etMobileNumber = 2131296649;

    public final static int etName = 2131296650;

    public final static int etPassword = 2131296651;

    public final static int etPassword_scream = 2131296652;

    public final static int etPromoCode = 2131296653;

    public final static int etReSecretCode = 2131296654;

    public final static int etSecretCode = 2131296655;

    public final static int etShortCode = 2131296656;

    public final static int et_key = 2131296657;

    public final static int et_password = 2131296658;

    public final static int excludeType = 2131296659;

    public final static int expDate = 2131296661;

    public final static int expDateString = 2131296662;

    public final static int filter = 2131296673;

    public final static int filter1 = 2131296674;

    public final static int fingerprinticon = 2131296675;

    public final static int fingerprinticon_block = 2131296676;

    public final static int fingerprinticon_blocka = 2131296677;

    public final static int fingerprinticon_login = 2131296678;

    public final static int fingerprinticon_scream = 2131296679;

    public final static int fingerprinticon_website = 2131296680;

    public final static int fingerprintmessage = 2131296681;

    public final static int fingerprintmessage_block = 2131296682;

    public final static int fingerprintmessage_blocka = 2131296683;

    public final static int fingerprintmessage_login = 2131296684;

    public final static int fingerprintmessage_scream = 2131296685;

    public final static int fingerprintmessage_website = 2131296686;

    public final static int fingerprintset = 2131296687;

    public final static int fingerprintset_block = 2131296688;

    public final static int fingerprintset_blocka = 2131296689;

    public final static int fingerprintset_login = 2131296690;

    public final static int fingerprintset_scream = 2131296691;

    public final static int fingerprintset_website = 2131296692;

    public final static int finish_button = 2131296693;

    public final static int folder_path_error_message_display = 2131296702;

    public final static int folder_scan = 2131296703;

    public final static int folder_scan_path = 2131296704;

    public final static int folders = 2131296705;

    public final static int foldersSubHead = 2131296706;

    public final static int forbidden_text_layout = 2131296707;

    public final static int forbidden_txt = 2131296708;

    public final static int fragmentlayout = 2131296711;

    public final static int full_image_view = 2131296713;

    public final static int full_scan = 2131296714;

    public final static int gridview = 2131296722;

    public final static int header_textView = 2131296727;

    public final static int heading_folder_scan_path = 2131296729;

    public final static int helpWebView = 2131296730;

    public final static int hide_textid = 2131296732;

    public final static int hide_textnum = 2131296733;

    public final static int hidelayout = 2131296735;

    public final static int high_count = 2131296736;

    public final static int high_img = 2131296737;

    public final static int highriskcard = 2131296738;

    public final static int ib_languageChange = 2131296744;

    public final static int icon = 2131296745;

    public final static int icontext = 2131296748;

    public final static int id_title = 2131296749;

    public final static int image1 = 2131296754;

    public final static int imageClear = 2131296755;

    public final static int image_view_expanded = 2131296756;

    public final static int imageprogress = 2131296757;

    public final static int imagesmscall = 2131296758;

    public final static int img1 = 2131296759;

    public final static int img2 = 2131296760;

    public final static int img3 = 2131296761;

    public final static int img4 = 2131296762;

    public final static int imgBack = 2131296763;

    public final static int imgBackExplorer = 2131296764;

    public final static int imgBtnRightADD = 2131296765;

    public final static int imgBtnRightList = 2131296766;

    public final static int imgBtnRightListDataWipe = 2131296767;

    public final static int imgBtnRightListExplorer = 2131296768;

    public final static int imgCross = 2131296769;

    public final static int imgFolder = 2131296770;

    public final static int imgLeftList = 2131296771;

    public final static int imgLeftListExplorer = 2131296772;

    public final static int imgPrivacyProtectionCustom = 2131296773;

    public final static int imgRow = 2131296774;

    public final static int imgStep = 2131296775;

    public final static int imgTick = 2131296776;

    public final static int img_appIcons = 2131296777;

    public final static int img_divider_head_motionalarm = 2131296778;

    public final static int img_settings = 2131296779;

    public final static int imgvPrivacyProtectionCustomArrow = 2131296780;

    public final static int incomining_pannel = 2131296783;

    public final static int item_date_time = 2131296790;

    public final static int item_threat = 2131296791;

    public final static int itemclick = 2131296793;

    public final static int itemclickExplorer = 2131296794;

    public final static int ivCalls1 = 2131296795;

    public final static int ivContentLogo = 2131296796;

    public final static int ivHelp = 2131296797;

    public final static int ivLogo = 2131296798;

    public final static int ivMemory = 2131296799;

    public final static int ivMemoryFull = 2131296800;

    public final static int ivMenu = 2131296801;

    public final static int ivMessages1 = 2131296802;

    public final static int ivProgress = 2131296803;

    public final static int ivwhitelist = 2131296804;

    public final static int ivwhitelist1 = 2131296805;

    public final static int key = 2131296808;

    public final static int layout = 2131296810;

    public final static int layoutt = 2131296811;

    public final static int leftSpacer = 2131296813;

    public final static int left_part = 2131296815;

    public final static int lic_info = 2131296817;

    public final static int licensing = 2131296818;

    public final static int linearintruder = 2131296823;

    public final static int linearlayoutouter = 2131296824;

    public final static int list = 2131296825;

    public final static int llByteDownloading = 2131296828;

    public final static int llClose = 2131296829;

    public final static int llCommonButtons = 2131296830;

    public final static int llContent = 2131296831;

    public final static int llDate = 2131296832;

    public final static int llFirstRowButtons = 2131296833;

    public final static int llForthRowButtons = 2131296834;

    public final static int llHeader = 2131296835;

    public final static int llIdentificationButton = 2131296836;

    public final static int llLogPicker = 2131296837;

    public final static int llLoginButtons = 2131296838;

    public final static int llMemory = 2131296839;

    public final static int llMessage = 2131296840;

    public final static int llProgressBar = 2131296841;

    public final static int llProgressBar_email = 2131296842;

    public final static int llRecoveryPassword = 2131296843;

    public final static int llScanInfo = 2131296844;

    public final static int llSecondRowButtons = 2131296845;

    public final static int llTabs = 2131296846;

    public final static int llThirdRowButtons = 2131296847;

    public final static int llThreats = 2131296848;

    public final static int llUpdating = 2131296849;

    public final static int ll_BlockNotification = 2131296850;

    public final static int ll_CustomNotification = 2131296851;

    public final static int ll_MissedNotification = 2131296852;

    public final static int ll_accessibility = 2131296853;

    public final static int ll_admin = 2131296854;

    public final static int ll_bottom_menu = 2131296855;

    public final static int ll_changeLanguage = 2131296856;

    public final static int ll_folder_scan = 2131296857;

    public final static int ll_full_scan = 2131296858;

    public final static int ll_left_tv = 2131296859;

    public final static int ll_memory_scan = 2131296860;

    public final static int ll_right_tv = 2131296861;

    public final static int ll_scan_history_btn = 2131296862;

    public final static int ll_screenoverlay = 2131296863;

    public final static int llbottom = 2131296864;

    public final static int lltotal = 2131296865;

    public final static int locate4 = 2131296866;

    public final static int loghelp = 2131296867;

    public final static int low_count = 2131296869;

    public final static int low_img = 2131296870;

    public final static int lowriskcard = 2131296871;

    public final static int main = 2131296873;

    public final static int memory_scan = 2131296900;

    public final static int menu_settings = 2131296901;

    public final static int message = 2131296902;

    public final static int middelCommonLayout = 2131296903;

    public final static int middelLayout = 2131296904;

    public final static int myId1 = 2131296938;

    public final static int new_tm = 2131296949;

    public final static int noLogItem = 2131296950;

    public final static int normal_panel = 2131296955;

    public final static int north = 2131296956;

    public final static int notesmsrestore = 2131296957;

    public final static int ok_button = 2131296962;

    public final static int optimization = 2131296981;

    public final static int optimizationInc = 2131296982;

    public final static int optimizationInside = 2131296983;

    public final static int parentalLock = 2131296993;

    public final static int parentalLockInc = 2131296994;

    public final static int parentalLockInside = 2131296995;

    public final static int pbLoading_email = 2131296999;

    public final static int pbOptimizing = 2131297000;

    public final static int pbScanDialog = 2131297001;

    public final static int pbServer = 2131297002;

    public final static int pbUpdateDialog = 2131297003;

    public final static int permission_icon_cam = 2131297007;

    public final static int permission_icon_con = 2131297008;

    public final static int permission_icon_loc = 2131297009;

    public final static int permission_icon_mic = 2131297010;

    public final static int permission_icon_phone = 2131297011;

    public final static int permission_icon_storage = 2131297012;

    public final static int permission_sort = 2131297013;

    public final static int personalsec = 2131297014;

    public final static int phoneNoBlacknWhiteList = 2131297015;

    public final static int preview = 2131297021;

    public final static int privacyAdvisor = 2131297022;

    public final static int privacyProtectionCustom = 2131297023;

    public final static int privacyProtectionInside = 2131297024;

    public final static int progressBar = 2131297025;

    public final static int rbANTITHEFT = 2131297030;

    public final static int rbANTIVIRIS = 2131297031;

    public final static int rbBACKUP = 2131297032;

    public final static int rbCALL_N_SMS = 2131297033;

    public final static int rbIndefinite = 2131297034;

    public final static int rbInternet = 2131297035;

    public final static int rbOneTime = 2131297036;

    public final static int rbPARENTAL = 2131297037;

    public final static int rbPERSONAL_SECURITY = 2131297038;

    public final static int rbPRIVACY_ADVISOR = 2131297039;

    public final static int rbSMS = 2131297040;

    public final static int rbSubcribe = 2131297041;

    public final static int rbUnsubcribe = 2131297042;

    public final static int rdClaud = 2131297043;

    public final static int rdsdcard = 2131297044;

    public final static int recoverPassword = 2131297045;

    public final static int recovery_password = 2131297046;

    public final static int rectangle = 2131297047;

    public final static int reportMessage = 2131297049;

    public final static int resultsList = 2131297052;

    public final static int revertToDefault = 2131297055;

    public final static int rg_LicenseType = 2131297056;

    public final static int rg_appType = 2131297057;

    public final static int rg_subscriptionType = 2131297058;

    public final static int rgtypeBackup = 2131297059;

    public final static int rightSpacer = 2131297061;

    public final static int right_part = 2131297064;

    public final static int rlCallsMsgs1 = 2131297066;

    public final static int rl_head_pp = 2131297067;

    public final static int rl_head_privacy = 2131297068;

    public final static int rl_total_head = 2131297069;

    public final static int rycv_appListsnPermissions = 2131297072;

    public final static int scan_history_recycler_view = 2131297077;

    public final static int scan_history_row_1 = 2131297078;

    public final static int scan_history_row_2 = 2131297079;

    public final static int scan_history_row_3 = 2131297080;

    public final static int scan_history_row_4 = 2131297081;

    public final static int scan_history_row_5 = 2131297082;

    public final static int scan_history_row_6 = 2131297083;

    public final static int scan_history_row_7 = 2131297084;

    public final static int scan_history_row_8 = 2131297085;

    public final static int scan_history_view_1 = 2131297086;

    public final static int scan_history_view_2 = 2131297087;

    public final static int scan_history_view_3 = 2131297088;

    public final static int scan_history_view_4 = 2131297089;

    public final static int scan_history_view_5 = 2131297090;

    public final static int scan_type_name = 2131297091;

    public final static int scan_type_tv = 2131297092;

    public final static int screenbtn = 2131297094;

    public final static int screenoverlay_permission = 2131297095;

    public final static int scrolllayout = 2131297101;

    public final static int scrollview = 2131297102;

    public final static int select = 2131297113;

    public final static int simwatch3 = 2131297123;

    public final static int south = 2131297133;

    public final static int square = 2131297141;

    public final static int stub = 2131297155;

    public final static int subscribelayout = 2131297158;

    public final static int subscribemodules = 2131297159;

    public final static int subscribetype = 2131297160;

    public final static int subscriptiontype = 2131297161;

    public final static int support_message = 2131297163;

    public final static int surfaceView = 2131297164;

    public final static int svLogin = 2131297165;

    public final static int sv_block_app = 2131297166;

    public final static int swiperefresh = 2131297167;

    public final static int tBtnParentalLockMode = 2131297168;

    public final static int tableLayout1 = 2131297170;

    public final static int text1 = 2131297187;

    public final static int textDate = 2131297189;

    public final static int textName = 2131297191;

    public final static int textNumber = 2131297192;

    public final static int textView1 = 2131297197;

    public final static int textView3 = 2131297198;

    public final static int textView5 = 2131297199;

    public final static int textView7 = 2131297200;

    public final static int textView9 = 2131297201;

    public final static int threatName = 2131297212;

    public final static int threat_details = 2131297213;

    public final static int threat_details_title = 2131297214;

    public final static int threatsCount = 2131297215;

    public final static int timerClock = 2131297217;

    public final static int timerClock1 = 2131297218;

    public final static int timerClock2 = 2131297219;

    public final static int timerClock3 = 2131297220;

    public final static int timerClock4 = 2131297221;

    public final static int timer_message = 2131297222;

    public final static int titleImageView = 2131297225;

    public final static int title_common = 2131297226;

    public final static int title_divider_privacy = 2131297227;

    public final static int top_image = 2131297233;

    public final static int top_panel_license_normal = 2131297234;

    public final static int top_panel_license_tm = 2131297235;

    public final static int toplayout = 2131297236;

    public final static int topmenu = 2131297237;

    public final static int total_file_scanned = 2131297238;

    public final static int total_scan_time = 2131297239;

    public final static int total_space = 2131297240;

    public final static int total_threat_deleted = 2131297241;

    public final static int total_threat_detected = 2131297242;

    public final static int total_threat_skipped = 2131297243;

    public final static int tr_sms = 2131297245;

    public final static int triangle = 2131297256;

    public final static int tv1 = 2131297257;

    public final static int tv2 = 2131297258;

    public final static int tv3 = 2131297259;

    public final static int tv4 = 2131297260;

    public final static int tv5 = 2131297261;

    public final static int tv6 = 2131297262;

    public final static int tvAddWebsiteName = 2131297263;

    public final static int tvAntivirusError = 2131297264;

    public final static int tvAppCount = 2131297265;

    public final static int tvApplicationName = 2131297266;

    public final static int tvBlockApp = 2131297267;

    public final static int tvBlockDevice = 2131297268;

    public final static int tvBytes = 2131297269;

    public final static int tvBytesDownloading = 2131297270;

    public final static int tvCallBlocked = 2131297271;

    public final static int tvCalls1 = 2131297272;

    public final static int tvContactName = 2131297273;

    public final static int tvCount = 2131297274;

    public final static int tvDatabaseDate = 2131297275;

    public final static int tvEmpty = 2131297276;

    public final static int tvError = 2131297277;

    public final static int tvErrorSecretCode = 2131297278;

    public final static int tvEscanName = 2131297279;

    public final static int tvEula = 2131297280;

    public final static int tvFileScannedText = 2131297281;

    public final static int tvFilesScanned = 2131297282;

    public final static int tvFolderName = 2131297283;

    public final static int tvFolderScenTitle = 2131297284;

    public final static int tvFreeTrialDescription = 2131297285;

    public final static int tvHead = 2131297286;

    public final static int tvIncomingCall = 2131297287;

    public final static int tvInitializing = 2131297288;

    public final static int tvLicError = 2131297289;

    public final static int tvLicenseKeyHeader = 2131297290;

    public final static int tvMemory = 2131297291;

    public final static int tvMemoryLbl = 2131297292;

    public final static int tvMessage = 2131297293;

    public final static int tvMessageBlocked = 2131297294;

    public final static int tvMessageDownloaded = 2131297295;

    public final static int tvMessages1 = 2131297296;

    public final static int tvNoLog = 2131297297;

    public final static int tvNotRegistered = 2131297298;

    public final static int tvNotificationInfo = 2131297299;

    public final static int tvNotificationTitle = 2131297300;

    public final static int tvPageHead = 2131297301;

    public final static int tvPickerHead = 2131297302;

    public final static int tvPrivacy = 2131297303;

    public final static int tvProgress = 2131297304;

    public final static int tvPurchaseKeyO = 2131297305;

    public final static int tvPurchaseKeyOL = 2131297306;

    public final static int tvRegistrationMessage = 2131297307;

    public final static int tvRow = 2131297308;

    public final static int tvScanPath = 2131297309;

    public final static int tvScanTime = 2131297310;

    public final static int tvScanTimer = 2131297311;

    public final static int tvScreamMessage = 2131297312;

    public final static int tvSecretCode = 2131297313;

    public final static int tvSecretCodeError = 2131297314;

    public final static int tvSecretCodeError_scream = 2131297315;

    public final static int tvSkipped = 2131297316;

    public final static int tvStatus = 2131297317;

    public final static int tvSubHead = 2131297318;

    public final static int tvThreatDeleted = 2131297319;

    public final static int tvThreatName = 2131297320;

    public final static int tvTimeExpired = 2131297321;

    public final static int tvTiming = 2131297322;

    public final static int tvTotalBytes = 2131297323;

    public final static int tvTotalThreat = 2131297324;

    public final static int tvUpdateAntivirus = 2131297325;

    public final static int tvUpdateMessage = 2131297326;

    public final static int tvVersion = 2131297327;

    public final static int tvVirusFoundTitle = 2131297328;

    public final static int tv_Virus_Skip = 2131297329;

    public final static int tv_about_License = 2131297330;

    public final static int tv_about_developers = 2131297331;

    public final static int tv_about_help = 2131297332;

    public final static int tv_about_time = 2131297333;

    public final static int tv_about_version = 2131297334;

    public final static int tv_about_warning = 2131297335;

    public final static int tv_accessibility = 2131297336;

    public final static int tv_admin = 2131297337;

    public final static int tv_block_app = 2131297338;

    public final static int tv_block_app_string = 2131297339;

    public final static int tv_block_device_string = 2131297340;

    public final static int tv_block_popup_Skip = 2131297341;

    public final static int tv_block_popup_addToBlackList = 2131297342;

    public final static int tv_block_popup_addToWhiteList = 2131297343;

    public final static int tv_block_popup_select_action = 2131297344;

    public final static int tv_block_popup_select_smsText = 2131297345;

    public final static int tv_from_value = 2131297346;

    public final static int tv_head_motion_alarm = 2131297347;

    public final static int tv_licenseType = 2131297348;

    public final static int tv_scan_time = 2131297349;

    public final static int tv_screenoverlay = 2131297350;

    public final static int tv_secret_code = 2131297351;

    public final static int tv_secret_code_error = 2131297352;

    public final static int tv_virus_delete = 2131297353;

    public final static int tv_virus_help = 2131297354;

    public final static int tvdownloadingLabel = 2131297355;

    public final static int tvpath = 2131297356;

    public final static int tvtext = 2131297357;

    public final static int txUnsubcribe = 2131297358;

    public final static int txtAntiTheft = 2131297359;

    public final static int txtBackupContacts = 2131297360;

    public final static int txtCallAndSMSMessage = 2131297361;

    public final static int txtCallAndSMSMessageforkitkat = 2131297362;

    public final static int txtDescription = 2131297363;

    public final static int txtFolderFileName = 2131297364;

    public final static int txtFolderFileNameExplorer = 2131297365;

    public final static int txtFolderFileName_main_path = 2131297366;

    public final static int txtParentalLock = 2131297367;

    public final static int txtPrivacyProtectionMessage = 2131297368;

    public final static int txtTime = 2131297369;

    public final static int txt_Outgoing_pannel = 2131297370;

    public final static int txt_incomining_pannel = 2131297371;

    public final static int txtbackupforkitkat = 2131297372;

    public final static int txtvDBPrivacyProtectionCustom = 2131297373;

    public final static int txtvPrivacyProtectionCustom = 2131297374;

    public final static int typeDescriptionBlacknWhiteList = 2131297375;

    public final static int type_image = 2131297376;

    public final static int uninstallButton = 2131297379;

    public final static int unknown_sourceid = 2131297380;

    public final static int unknownbtn = 2131297381;

    public final static int unknowntext = 2131297382;

    public final static int updateStatus = 2131297386;

    public final static int updateText = 2131297387;

    public final static int vgLogo = 2131297391;

    public final static int vgLogoStatus = 2131297392;

    public final static int waveHeader = 2131297402;

    public final static int waveLoadingView = 2131297403;

    public final static int waveload = 2131297404;

    public final static int west = 2131297405;

    public final static int widget_button = 2131297407;

    public final static int widget_image = 2131297408;

    public final static int wipe2 = 2131297409;

    public final static int wv_PrivacyPolicies = 2131297416;

  }

  public final static class layout {

    private layout() {}


    public final static int aa = 2131492864;

    public final static int about_pop_up = 2131492893;

    public final static int accounts_dialog = 2131492894;

    public final static int activity_accessibility_permission = 2131492895;

    public final static int activity_applock_permission = 2131492896;

    public final static int activity_change_app_language = 2131492897;

    public final static int activity_device_admin = 2131492898;

    public final static int activity_device_block_overlay = 2131492899;

    public final static int activity_list_item_click = 2131492900;

    public final static int activity_main = 2131492901;

    public final static int activity_permissions = 2131492902;

    public final static int activity_privacy_advisory_cards = 2131492903;

    public final static int activity_privacy_policy_main = 2131492904;

    public final static int activity_scan__history__popup = 2131492905;

    public final static int activity_scan_history_main = 2131492906;

    public final static int activity_splash_screen = 2131492907;

    public final static int activity_test = 2131492908;

    public final static int activity_uninstall_info = 2131492909;

    public final static int activity_virus_report = 2131492910;

    public final static int add_website_dialog = 2131492911;

    public final static int anti_theft_data_wipe = 2131492912;

    public final static int anti_theft_login = 2131492913;

    public final static int antivirus_folder_explorer_main = 2131492914;

    public final static int antivirus_folder_explorer_row = 2131492915;

    public final static int antivirus_scan_option_popup = 2131492916;

    public final static int app_rating = 2131492917;

    public final static int backup_popup = 2131492918;

    public final static int blacklist_whitelist_mainpage = 2131492919;

    public final static int blacklist_whitelist_row_item = 2131492920;

    public final static int block_application_login = 2131492921;

    public final static int block_application_popup = 2131492922;

    public final static int block_notification_layout = 2131492923;

    public final static int block_popup_dialog = 2131492924;

    public final static int call_log_row_view = 2131492925;

    public final static int common_popup1 = 2131492926;

    public final static int comon_pupup = 2131492927;

    public final static int confirmsmspop = 2131492928;

    public final static int custom_notification_layout = 2131492930;

    public final static int custom_server_response_dialog = 2131492931;

    public final static int custom_update_dialog = 2131492932;

    public final static int delete_virus_dialog = 2131492933;

    public final static int device_block_activity = 2131492949;

    public final static int device_time_error_layout = 2131492950;

    public final static int email_address = 2131492951;

    public final static int eula = 2131492952;

    public final static int folder_scan = 2131492953;

    public final static int folder_scan_row = 2131492954;

    public final static int fragment_notifiocation = 2131492955;

    public final static int ics_block_notification = 2131492956;

    public final static int ics_custom_notification = 2131492957;

    public final static int ics_missed_notification = 2131492958;

    public final static int inapp_pupup = 2131492961;

    public final static int incorrect_pwd_popup = 2131492962;

    public final static int information_pop_up = 2131492963;

    public final static int install_downloaded_app_popup = 2131492964;

    public final static int internet_connection = 2131492965;

    public final static int intruder_hidden = 2131492966;

    public final static int intrudermain = 2131492967;

    public final static int license_activate_using = 2131492968;

    public final static int license_activate_using_tm = 2131492969;

    public final static int license_activation_type = 2131492970;

    public final static int license_key_enter = 2131492971;

    public final static int license_registration_info = 2131492972;

    public final static int license_theme = 2131492973;

    public final static int listview_item = 2131492974;

    public final static int lockwatch = 2131492975;

    public final static int login_page = 2131492976;

    public final static int main = 2131492982;

    public final static int main_help_layout = 2131492983;

    public final static int missed_notification_layout = 2131492998;

    public final static int multi_choice_row = 2131493031;

    public final static int new_custom_notification = 2131493032;

    public final static int notification_expanded = 2131493035;

    public final static int out_trackerlist = 2131493049;

    public final static int outgoingcall = 2131493050;

    public final static int permission_layout = 2131493051;

    public final static int picker_list_layout = 2131493052;

    public final static int popup_button = 2131493053;

    public final static int preference_arrow = 2131493054;

    public final static int privacy_advisory_activity_main = 2131493055;

    public final static int privacy_advisory_custom_app_and_permissions_lists_layout = 2131493056;

    public final static int privacy_list = 2131493057;

    public final static int privacyprotectioncustom = 2131493058;

    public final static int progress_bar_dialoge_popup = 2131493059;

    public final static int progressbar = 2131493060;

    public final static int registration_bootup = 2131493061;

    public final static int registration_expired_pop_up = 2131493062;

    public final static int registration_popup_boot = 2131493063;

    public final static int report_dialog = 2131493064;

    public final static int row_layout = 2131493065;

    public final static int scan_history_card = 2131493066;

    public final static int scan_time_dialog = 2131493067;

    public final static int scan_time_dialogpage = 2131493068;

    public final static int secret_code = 2131493069;

    public final static int sign_into_google = 2131493073;

    public final static int smsncall_custom_dialog = 2131493074;

    public final static int smsncall_filter_log = 2131493075;

    public final static int smsncall_filter_log_listitem = 2131493076;

    public final static int sream_layout = 2131493078;

    public final static int storage_permission = 2131493079;

    public final static int subcription_details = 2131493080;

    public final static int sunpharma_popup = 2131493081;

    public final static int time_expired = 2131493083;

    public final static int unsubscribe_layout = 2131493085;

    public final static int update_registration = 2131493086;

    public final static int view_image = 2131493087;

    public final static int virus_dialog = 2131493088;

    public final static int virus_report_item = 2131493089;

    public final static int widget_demo = 2131493090;

    public final static int wipe_data_row = 2131493091;

    public final static int wipe_inner_layout = 2131493092;

  }

  public final static class menu {

    private menu() {}


    public final static int activity_device_admin = 2131623936;

    public final static int activity_uninstall_info = 2131623937;

    public final static int blacklist_whitelist_context_menu = 2131623938;

    public final static int filter_log_option_menu = 2131623939;

    public final static int login_menu = 2131623940;

    public final static int menu_help = 2131623941;

    public final static int menu_parantel_application = 2131623942;

    public final static int menu_parental = 2131623943;

    public final static int poupup_menu = 2131623944;

    public final static int wipe_context_menu = 2131623945;

  }

  public final static class plurals {

    private plurals() {}


    public final static int backup_message = 2131689472;

    public final static int restore_message = 2131689493;

  }

  public final static class raw {

    private raw() {}


    public final static int additional_tab_help = 2131755008;

    public final static int alternate_contact_details = 2131755009;

    public final static int anti_theft_login = 2131755010;

    public final static int anti_theft_tablet = 2131755011;

    public final static int antivirus_help = 2131755012;

    public final static int black_list_help = 2131755013;

    public final static int block_app_website_login_help = 2131755014;

    public final static int block_help = 2131755015;

    public final static int blocked_apps_help = 2131755017;

    public final static int blocked_websites_help = 2131755018;

    public final static int blockwebsite = 2131755019;

    public final static int call_sms_help = 2131755020;

    public final static int call_sms_log_event_help = 2131755021;

    public final static int callfilteroutgoing = 2131755022;

    public final static int data_wipe_help = 2131755023;

    public final static int device = 2131755024;

    public final static int eula = 2131755025;

    public final static int exclusion_list = 2131755026;

    public final static int gps_find_help = 2131755029;

    public final static int help_main = 2131755030;

    public final static int help_page_1_03 = 2131755031;

    public final static int lock_watch = 2131755519;

    public final static int megnifine_glass = 2131755520;

    public final static int notification_alert = 2131755521;

    public final static int personal_security = 2131755522;

    public final static int privacy_advisor_help = 2131755523;

    public final static int scream = 2131755524;

    public final static int secret_code_help = 2131755525;

    public final static int sim_watch_help = 2131755526;

    public final static int therat_detected_help = 2131755527;

    public final static int white_list_help = 2131755529;

  }

  public final static class string {

    private string() {}


    public final static int Alternate_Mobile_Number = 2131820544;

    public final static int Block_unwanted_applications_and_websites = 2131820545;

    public final static int Call_and_SMS_FILTER = 2131820546;

    public final static int Call_and_SMS_FILTER_Mode = 2131820547;

    public final static int MI = 2131820549;

    public final static int Meta_app_store = 2131820550;

    public final static int Samsung_store = 2131820553;

    public final static int Sending_message = 2131820554;

    public final static int Sending_message_power = 2131820555;

    public final static int Smart_switch = 2131820556;

    public final static int _default_port_is_2221 = 2131820558;

    public final static int _internet_connection = 2131820559;

    public final static int _min_ = 2131820560;

    public final static int _new_sim_serial_number_ = 2131820561;

    public final static int _port_ = 2131820562;

    public final static int _sync_frequency_ = 2131820563;

    public final static int _uninstalled_ = 2131820564;

    public final static int abort_successful = 2131820592;

    public final static int aborted = 2131820593;

    public final static int aborting_scan_ = 2131820594;

    public final static int about = 2131820595;

    public final static int about_us = 2131820596;

    public final static int accept = 2131820597;

    public final static int access_to_storage = 2131820598;

    public final static int accessibility_permission = 2131820599;

    public final static int accessibility_service_description = 2131820600;

    public final static int account_suspended = 2131820601;

    public final static int action_complete = 2131820602;

    public final static int action_taken = 2131820603;

    public final static int action_type = 2131820604;

    public final static int activate_online = 2131820607;

    public final static int activation_mode = 2131820609;

    public final static int activity_not_found = 2131820610;

    public final static int add = 2131820611;

    public final static int add_exclusion = 2131820612;

    public final static int add_in_yahoo = 2131820613;

    public final static int add_the_url_of_the_specific_website_to_be_blocked = 2131820614;

    public final static int add_to_blacklist = 2131820615;

    public final static int add_to_exclusion = 2131820616;

    public final static int add_to_whitelist = 2131820617;

    public final static int add_url_of_a_specific_website = 2131820618;

    public final static int add_yahoo = 2131820620;

    public final static int adding_number_from_list_of_messages = 2131820621;

    public final static int adding_number_from_log = 2131820622;

    public final static int additional = 2131820624;

    public final static int additional_page = 2131820625;

    public final static int address = 2131820626;

    public final static int admin = 2131820627;

    public final static int administrator_message = 2131820628;

    public final static int administrator_messages = 2131820629;

    public final static int advertisements_pop_ups = 2131820630;

    public final static int alcohol_tobacco = 2131820631;

    public final static int alert = 2131820632;

    public final static int alert_msg = 2131820633;

    public final static int alert_ok = 2131820634;

    public final static int alert_uninstall = 2131820635;

    public final static int all_files = 2131820636;

    public final static int all_functions_disable = 2131820637;

    public final static int allow_contacts = 2131820638;

    public final static int allow_incoming = 2131820639;

    public final static int allow_incoming_call_title_tag = 2131820640;

    public final static int allow_incoming_callnsms_title_tag = 2131820641;

    public final static int allow_incoming_sms_title_tag = 2131820642;

    public final static int allow_list = 2131820643;

    public final static int allow_only_following_apps = 2131820644;

    public final static int allow_outgoing_calls = 2131820646;

    public final static int allowed = 2131820647;

    public final static int allowed_phoneno_tag = 2131820648;

    public final static int alread_exist = 2131820649;

    public final static int alternate_contact_detail = 2131820650;

    public final static int alternate_contact_details = 2131820651;

    public final static int alternate_mobile_number_is_not_configured_in_additional_alternate_contacts_details = 2131820653;

    public final static int an_entry_with_same_criteria_already_exists = 2131820654;

    public final static int android = 2131820655;

    public final static int anonymizers = 2131820657;

    public final static int anti_theft = 2131820658;

    public final static int anti_theft_and_device_oriented_settings = 2131820659;

    public final static int anti_theft_android_ = 2131820660;

    public final static int anti_theft_claud_ = 2131820661;

    public final static int anti_theft_disabled = 2131820662;

    public final static int anti_theft_enabled = 2131820663;

    public final static int anti_theft_locate = 2131820664;

    public final static int anti_theft_lock = 2131820665;

    public final static int anti_theft_login = 2131820666;

    public final static int anti_theft_other_ = 2131820667;

    public final static int anti_theft_scream = 2131820668;

    public final static int anti_theft_sms_ = 2131820669;

    public final static int anti_theft_status = 2131820670;

    public final static int anti_theft_wipe = 2131820671;

    public final static int anti_virus = 2131820672;

    public final static int anti_virus_android_ = 2131820673;

    public final static int antitheft_service_notification_message = 2131820674;

    public final static int any = 2131820675;

    public final static int any_number = 2131820676;

    public final static int app_block_page_string = 2131820677;

    public final static int app_name = 2131820678;

    public final static int app_s = 2131820680;

    public final static int app_store = 2131820681;

    public final static int application = 2131820683;

    public final static int application1 = 2131820684;

    public final static int application_blocked = 2131820685;

    public final static int application_control_status = 2131820686;

    public final static int application_is_deactive = 2131820687;

    public final static int application_list = 2131820688;

    public final static int application_permissions_key = 2131820689;

    public final static int application_permissions_message = 2131820690;

    public final static int are_you_sure_to_restore_contact_ = 2131820691;

    public final static int are_you_sure_you_want_to_backup_sms_ = 2131820692;

    public final static int are_you_sure_you_want_to_backup_your_contacts_ = 2131820693;

    public final static int are_you_sure_you_want_to_clear_log_files_ = 2131820694;

    public final static int are_you_sure_you_want_to_delete = 2131820695;

    public final static int are_you_sure_you_want_to_delete_ = 2131820696;

    public final static int are_you_sure_you_want_to_delete_all_entries_from_the_list = 2131820697;

    public final static int are_you_sure_you_want_to_restore_contacts_ = 2131820698;

    public final static int are_you_sure_you_want_to_restore_your_sms = 2131820699;

    public final static int are_you_sure_you_want_to_stop_ = 2131820700;

    public final static int arts = 2131820701;

    public final static int as_it_is_already_registered_for_another_device_ = 2131820702;

    public final static int ask_user = 2131820703;

    public final static int assign_text_tag = 2131820704;

    public final static int authentication_fails = 2131820705;

    public final static int auto_sync_failed = 2131820706;

    public final static int auto_sync_status = 2131820707;

    public final static int automatic_scan = 2131820708;

    public final static int backspace = 2131820709;

    public final static int backup = 2131820710;

    public final static int backup_SMS = 2131820711;

    public final static int backup_activity_not_found = 2131820712;

    public final static int backup_and_restore_of_Contacts_and_SMS = 2131820713;

    public final static int backup_android_ = 2131820714;

    public final static int backup_cancel = 2131820715;

    public final static int backup_contacts = 2131820716;

    public final static int backup_contacts_and_sms = 2131820717;

    public final static int backup_contacts_sms = 2131820718;

    public final static int backup_file_already_exist_do_you_want_to_overwrite_it_ = 2131820719;

    public final static int backup_file_not_found = 2131820720;

    public final static int backup_restore_logs_contacts_and_sms_ = 2131820721;

    public final static int backup_running = 2131820722;

    public final static int backup_to = 2131820723;

    public final static int battery_optimization = 2131820724;

    public final static int battery_optimization_summary = 2131820725;

    public final static int black_List = 2131820726;

    public final static int block = 2131820727;

    public final static int block_allow_all = 2131820728;

    public final static int block_incoming = 2131820729;

    public final static int block_incoming_call_title_tag = 2131820730;

    public final static int block_incoming_callnsms_title_tag = 2131820731;

    public final static int block_incoming_sms_title_tag = 2131820732;

    public final static int block_list = 2131820733;

    public final static int block_non_numeric = 2131820734;

    public final static int block_page_string = 2131820735;

    public final static int block_page_string_1 = 2131820736;

    public final static int block_summary = 2131820738;

    public final static int block_website_in_following_categories = 2131820739;

    public final static int block_websites_might_not_work_as_intended_on_marshmallow_6_0__and_above = 2131820740;

    public final static int blocked = 2131820741;

    public final static int blocked_applications = 2131820742;

    public final static int blocked_calls = 2131820743;

    public final static int blocked_messages = 2131820744;

    public final static int blocked_phoneno_tag = 2131820745;

    public final static int blocked_websites = 2131820746;

    public final static int blocking_of_the_device_after_receiving_an_sms_command = 2131820747;

    public final static int blocking_unwanted_Calls_and_SMS_on_the_ = 2131820748;

    public final static int bluetooth = 2131820749;

    public final static int bluetooth_blocking_ = 2131820750;

    public final static int bluetooth_not_found = 2131820751;

    public final static int bluetooth_status = 2131820752;

    public final static int both = 2131820753;

    public final static int botnets = 2131820754;

    public final static int browser_not_found = 2131820761;

    public final static int btn0 = 2131820762;

    public final static int btn1 = 2131820763;

    public final static int btn2 = 2131820764;

    public final static int btn3 = 2131820765;

    public final static int btn4 = 2131820766;

    public final static int btn5 = 2131820767;

    public final static int btn6 = 2131820768;

    public final static int btn7 = 2131820769;

    public final static int btn8 = 2131820770;

    public final static int btn9 = 2131820771;

    public final static int build_for_22 = 2131820772;

    public final static int business = 2131820773;

    public final static int buy_online = 2131820774;

    public final static int by_clicking_on_the_accept_you_accept_the_terms_and_conditions = 2131820775;

    public final static int by_going_further_the_application_blocikng_will_be_disabled_do_you_want_to_continue_ = 2131820776;

    public final static int by_going_further_the_device_administrator_permissions_and_anti_theft_will_be_disabled_do_you_want_to_continue_ = 2131820777;

    public final static int by_going_further_the_website_blocikng_will_be_disabled_do_you_want_to_continue_ = 2131820778;

    public final static int callLog = 2131820779;

    public final static int call_and_sms_filter_incoming_ = 2131820780;

    public final static int call_and_sms_filter_might_not_work_as_intended_on_kit_kat_4_4_and_above = 2131820781;

    public final static int call_blocked_from_s = 2131820782;

    public final static int call_end = 2131820783;

    public final static int call_filter_outgoing_ = 2131820784;

    public final static int call_logs = 2131820785;

    public final static int call_sms_filter = 2131820793;

    public final static int call_sms_filter_android_ = 2131820794;

    public final static int call_sms_filter_log = 2131820795;

    public final static int call_sms_filter_status = 2131820796;

    public final static int calls = 2131820797;

    public final static int calls_and_SMS = 2131820798;

    public final static int calls_and_sms_from_non_numeric_allowed_on = 2131820799;

    public final static int camera_blocking_ = 2131820801;

    public final static int can_not_open_the_database = 2131820802;

    public final static int cancel = 2131820803;

    public final static int cannot_create_path_download_update = 2131820804;

    public final static int change = 2131820805;

    public final static int change_secret_code = 2131820806;

    public final static int change_server_and_port = 2131820807;

    public final static int change_your_secret_code_for_application_login = 2131820808;

    public final static int changes_saved_successfully = 2131820809;

    public final static int chat = 2131820813;

    public final static int check_for_wifi = 2131820814;

    public final static int child_abuse_images = 2131820815;

    public final static int choose_language = 2131820816;

    public final static int clear = 2131820817;

    public final static int clear_escan_log_file = 2131820818;

    public final static int clear_logs = 2131820819;

    public final static int close = 2131820821;

    public final static int cloud_antitheft = 2131820822;

    public final static int code_does_not_match = 2131820823;

    public final static int code_too_short = 2131820824;

    public final static int code_too_short_1 = 2131820825;

    public final static int com_google_firebase_crashlytics_mapping_file_id = 2131820826;

    public final static int compliance = 2131820846;

    public final static int compromised = 2131820847;

    public final static int computers_technology = 2131820848;

    public final static int config_android_ = 2131820849;

    public final static int configure = 2131820850;

    public final static int confirm = 2131820851;

    public final static int confirm_backup = 2131820852;

    public final static int confirm_clear_log_ = 2131820853;

    public final static int confirm_e_mail_id = 2131820854;

    public final static int confirm_message_recovery_key = 2131820855;

    public final static int confirm_restore = 2131820857;

    public final static int confirm_uninstall = 2131820858;

    public final static int connecting_to_server = 2131820859;

    public final static int connection_timeout = 2131820860;

    public final static int connection_timeout_please_try_again_ = 2131820861;

    public final static int contact_backup_ = 2131820862;

    public final static int contact_restore_ = 2131820863;

    public final static int contacts = 2131820864;

    public final static int contacts_entries_in_call_log_and_in_calender = 2131820865;

    public final static int content_library = 2131820866;

    public final static int control_device_through_web = 2131820867;

    public final static int copyright_microworld_tech = 2131820868;

    public final static int corporate = 2131820869;

    public final static int country = 2131820870;

    public final static int create_account = 2131820871;

    public final static int create_secret_code = 2131820872;

    public final static int create_your_secret_code_for_application_login = 2131820873;

    public final static int criminal_activity = 2131820874;

    public final static int cults = 2131820875;

    public final static int daily = 2131820876;

    public final static int data_wipe = 2131820877;

    public final static int database_date = 2131820878;

    public final static int database_error_occured_try_again = 2131820879;

    public final static int database_out_of_date = 2131820880;

    public final static int dating_personals = 2131820881;

    public final static int deactivate = 2131820883;

    public final static int deactivating_the_device_admin_will_stop_uninstall_protection_do_you_still_want_to_disable_it_ = 2131820884;

    public final static int dear_user = 2131820885;

    public final static int debug_log_not_exist = 2131820886;

    public final static int debug_smg = 2131820887;

    public final static int deep_scan_your_device = 2131820888;

    public final static int default_home_screen_message = 2131820889;

    public final static int default_home_screen_message_t = 2131820890;

    public final static int default_web_client_id = 2131820891;

    public final static int delete = 2131820892;

    public final static int deleteAll = 2131820893;

    public final static int delete_all = 2131820894;

    public final static int deleted_successfully = 2131820895;

    public final static int deletion_of_selected_information_after_receving_as_sms_command = 2131820896;

    public final static int details = 2131820897;

    public final static int detection_summary = 2131820898;

    public final static int developed_by_microworld = 2131820899;

    public final static int device_Shake = 2131820900;

    public final static int device_admin_permission = 2131820901;

    public final static int device_administrator = 2131820902;

    public final static int device_alias_name = 2131820903;

    public final static int device_blocked = 2131820904;

    public final static int device_date_not_correct_please_correct_the_date_and_try_again = 2131820905;

    public final static int device_is_healthy = 2131820906;

    public final static int device_is_non_compliant = 2131820907;

    public final static int device_is_not_registered_on_server_please_try_again_ = 2131820908;

    public final static int device_not_licensed_ = 2131820909;

    public final static int device_not_registered = 2131820910;

    public final static int device_registration_id_does_not_match_with_the_one_in_the_server = 2131820911;

    public final static int device_time_has_been_change_please_correct_the_time_and_try_again_ = 2131820912;

    public final static int disable = 2131820913;

    public final static int disabled = 2131820914;

    public final static int dnd_permission_message = 2131820915;

    public final static int do_you_really_want_to_quit_ = 2131820917;

    public final static int do_you_want_to_backup_contacts_on_cloud_ = 2131820918;

    public final static int do_you_want_to_stop_ = 2131820919;

    public final static int download_all_documents = 2131820920;

    public final static int download_install = 2131820921;

    public final static int download_sites = 2131820922;

    public final static int downloaded = 2131820923;

    public final static int downloaded_files_ = 2131820924;

    public final static int downloadingFiles = 2131820925;

    public final static int downloading_fail = 2131820926;

    public final static int downloading_file = 2131820927;

    public final static int downloading_file_info_txt = 2131820928;

    public final static int downloading_file_policy_apklist_txt = 2131820929;

    public final static int downloading_file_policy_callnsmsallowblacklist_txt = 2131820930;

    public final static int downloading_file_policy_excluded_website_txt = 2131820931;

    public final static int downloading_file_policy_parental_applist_txt = 2131820932;

    public final static int downloading_file_policy_txt = 2131820933;

    public final static int eMail = 2131820934;

    public final static int education = 2131820936;

    public final static int email_address = 2131820937;

    public final static int email_address_incorrect = 2131820938;

    public final static int email_debug_file = 2131820939;

    public final static int email_id_not_found_please_register_application_for_password_recovery_ = 2131820940;

    public final static int email_ids_do_not_match = 2131820941;

    public final static int email_not_available = 2131820942;

    public final static int emailsend_service_notification_message = 2131820943;

    public final static int en_personal_security = 2131820944;

    public final static int enable_anti_theft = 2131820946;

    public final static int enable_block = 2131820947;

    public final static int enable_data_wipe = 2131820948;

    public final static int enable_gps = 2131820949;

    public final static int enable_or_disable_intruder_service = 2131820950;

    public final static int enable_sim_watch = 2131820951;

    public final static int enabled = 2131820952;

    public final static int end_user_license_agreement_for_escan_software_product = 2131820953;

    public final static int english = 2131820954;

    public final static int enroll_device = 2131820955;

    public final static int enrolling_now_please_wait_ = 2131820956;

    public final static int enrolling_now_please_wait_m = 2131820957;

    public final static int enter = 2131820958;

    public final static int enter_Current_Code = 2131820959;

    public final static int enter_admin_password = 2131820960;

    public final static int enter_alternate_contact_details = 2131820961;

    public final static int enter_email_address = 2131820964;

    public final static int enter_license_key = 2131820965;

    public final static int enter_message = 2131820966;

    public final static int enter_mobile_number = 2131820967;

    public final static int enter_password = 2131820969;

    public final static int enter_phone_number = 2131820971;

    public final static int enter_secretCode = 2131820972;

    public final static int enter_secret_code = 2131820973;

    public final static int enter_text_message_here_ = 2131820974;

    public final static int enter_valid_email_id = 2131820975;

    public final static int enter_your_login_details = 2131820976;

    public final static int entertainment = 2131820977;

    public final static int entries = 2131820978;

    public final static int entry_already_exist = 2131820979;

    public final static int error = 2131820980;

    public final static int error_code = 2131820982;

    public final static int error_config = 2131820983;

    public final static int error_file_deleted = 2131820984;

    public final static int error_reading_file_info_txt = 2131820986;

    public final static int escan_antivirus = 2131820987;

    public final static int escan_antivirus_tm = 2131820989;

    public final static int escan_application_store = 2131820990;

    public final static int escan_configured_1_ = 2131820991;

    public final static int escan_corporate_for_android = 2131820992;

    public final static int escan_manage_space = 2131820993;

    public final static int escan_mobile_security = 2131820994;

    public final static int escan_mobile_security_t = 2131820995;

    public final static int escan_mobile_security_your_master_sim_has_been_changed_imsi_sim_number_ = 2131820996;

    public final static int escan_mobile_security_your_sim_has_been_changed = 2131820997;

    public final static int escan_mobile_security_your_sim_has_been_changed_imsi_sim_number_ = 2131820998;

    public final static int escan_mobile_security_your_slave_sim_has_been_changed_imsi_sim_number_ = 2131821001;

    public final static int escan_notification_channel = 2131821002;

    public final static int escan_playstore_string = 2131821003;

    public final static int escan_registration = 2131821004;

    public final static int escan_service_notification_channel = 2131821005;

    public final static int escan_service_notification_channel_name = 2131821006;

    public final static int escan_uninstalled = 2131821007;

    public final static int escan_upgraded = 2131821008;

    public final static int eula_content = 2131821009;

    public final static int evaluation_period_over = 2131821010;

    public final static int event_log = 2131821012;

    public final static int example = 2131821013;

    public final static int exclusion_list = 2131821014;

    public final static int exclusions = 2131821015;

    public final static int executable_launched = 2131821016;

    public final static int executables_only = 2131821017;

    public final static int existing_software = 2131821018;

    public final static int existing_software_ = 2131821019;

    public final static int existing_users = 2131821020;

    public final static int exp1 = 2131821021;

    public final static int exp2 = 2131821022;

    public final static int exp3 = 2131821023;

    public final static int expiry_date = 2131821024;

    public final static int explination = 2131821025;

    public final static int explination2 = 2131821026;

    public final static int explination3 = 2131821027;

    public final static int explination4 = 2131821028;

    public final static int export_contacts = 2131821029;

    public final static int exporting_contacts_to = 2131821030;

    public final static int failed = 2131821034;

    public final static int failed_space_not_allowed_in_website = 2131821035;

    public final static int failed_to_query_inventory = 2131821036;

    public final static int failed_to_sync_please_try_again_later_ = 2131821037;

    public final static int failed_website_exist_in_allow_list = 2131821038;

    public final static int failed_website_exist_in_block_list = 2131821039;

    public final static int fashion_beauty = 2131821040;

    public final static int fetching_list = 2131821041;

    public final static int field_is_mandatory = 2131821042;

    public final static int file_already_exist = 2131821043;

    public final static int file_deleted = 2131821044;

    public final static int file_downloaded = 2131821045;

    public final static int file_not_exist = 2131821046;

    public final static int file_not_found = 2131821047;

    public final static int file_uploaded = 2131821048;

    public final static int files_from_server = 2131821049;

    public final static int files_scanned = 2131821050;

    public final static int fill_entries_through_qr_code = 2131821051;

    public final static int finance = 2131821052;

    public final static int fingerprint_too_many_attempts = 2131821053;

    public final static int finish = 2131821054;

    public final static int finished = 2131821055;

    public final static int folder_scan = 2131821056;

    public final static int folder_scan_details = 2131821057;

    public final static int folder_scan_in_progress_ = 2131821058;

    public final static int folders = 2131821059;

    public final static int folders_from_the_list_created_by_you = 2131821060;

    public final static int for_any_help = 2131821061;

    public final static int for_mail_support = 2131821062;

    public final static int for_online_knowledge = 2131821063;

    public final static int forbidden_text_tag_allow = 2131821064;

    public final static int forbidden_text_tag_block = 2131821065;

    public final static int forums = 2131821066;

    public final static int forums_newsgroups = 2131821067;

    public final static int free_trial = 2131821068;

    public final static int free_trial_description = 2131821069;

    public final static int friday = 2131821070;

    public final static int from = 2131821071;

    public final static int from_ = 2131821072;

    public final static int from_cloud = 2131821073;

    public final static int from_local = 2131821074;

    public final static int full_registration = 2131821075;

    public final static int full_registration_m = 2131821076;

    public final static int full_scan = 2131821077;

    public final static int full_scan_details = 2131821078;

    public final static int full_scan_in_progress_ = 2131821079;

    public final static int galaxy = 2131821080;

    public final static int gallery = 2131821081;

    public final static int gambling = 2131821082;

    public final static int games = 2131821083;

    public final static int gcm_defaultSenderId = 2131821084;

    public final static int gcm_deleted = 2131821085;

    public final static int gcm_message = 2131821087;

    public final static int general = 2131821088;

    public final static int give_permission = 2131821089;

    public final static int google_account_sign_in_failed = 2131821090;

    public final static int google_api_key = 2131821091;

    public final static int google_app_id = 2131821092;

    public final static int google_crash_reporting_api_key = 2131821093;

    public final static int google_storage_bucket = 2131821094;

    public final static int government = 2131821095;

    public final static int gps_find = 2131821096;

    public final static int gps_status = 2131821097;

    public final static int grant = 2131821098;

    public final static int grant_access = 2131821099;

    public final static int greeting_cards = 2131821100;

    public final static int gsupport_dalvania_com = 2131821101;

    public final static int hacking = 2131821102;

    public final static int hardware_removed = 2131821103;

    public final static int hate_intolerance = 2131821104;

    public final static int headline1 = 2131821105;

    public final static int headline2 = 2131821106;

    public final static int headline3 = 2131821107;

    public final static int headline4 = 2131821108;

    public final static int health_medicine = 2131821109;

    public final static int hello_blank_fragment = 2131821110;

    public final static int hello_world = 2131821111;

    public final static int help = 2131821112;

    public final static int hide = 2131821114;

    public final static int high_risk_apps = 2131821116;

    public final static int highrisk = 2131821117;

    public final static int history_not_found = 2131821119;

    public final static int http_forums_dalvania_com = 2131821120;

    public final static int http_www_dalvania_com = 2131821121;

    public final static int http_www_dalvania_com_wiki = 2131821122;

    public final static int i_am_in_emergency_please_help_ = 2131821123;

    public final static int illegal_drug = 2131821125;

    public final static int illegal_software = 2131821126;

    public final static int image = 2131821127;

    public final static int image_sharing = 2131821128;

    public final static int in_app_popup_details = 2131821130;

    public final static int in_app_purchase = 2131821131;

    public final static int in_app_purchase_details = 2131821132;

    public final static int in_order_to_restore_sms_data = 2131821133;

    public final static int incognito_mode = 2131821134;

    public final static int incoming_Call = 2131821135;

    public final static int incoming_SMS = 2131821136;

    public final static int incoming_call = 2131821137;

    public final static int incoming_call_from_ = 2131821138;

    public final static int incoming_calls_and_sms_from_contacts_allowed = 2131821139;

    public final static int incoming_sms_from_ = 2131821141;

    public final static int incorrect_password_to_unblock_device = 2131821142;

    public final static int indefinite = 2131821143;

    public final static int information = 2131821144;

    public final static int information_security = 2131821145;

    public final static int information_to_be_deleted = 2131821146;

    public final static int initializing = 2131821147;

    public final static int initializing_setup = 2131821148;

    public final static int initializing_update_ = 2131821149;

    public final static int inserted_successfully = 2131821150;

    public final static int install_date_ = 2131821151;

    public final static int install_following_app = 2131821152;

    public final static int installation_scan = 2131821153;

    public final static int installed_ = 2131821154;

    public final static int installed_application = 2131821155;

    public final static int instant_messaging = 2131821156;

    public final static int internet = 2131821157;

    public final static int internetConnection = 2131821158;

    public final static int internet_configuration_message = 2131821159;

    public final static int internet_description = 2131821160;

    public final static int intruder = 2131821161;

    public final static int intruder_enable = 2131821162;

    public final static int intruder_gallery = 2131821163;

    public final static int intruder_security = 2131821164;

    public final static int intruder_service = 2131821165;

    public final static int invalid_ip = 2131821166;

    public final static int invalid_keyword = 2131821167;

    public final static int invalid_license_key = 2131821168;

    public final static int invalid_promo_code = 2131821169;

    public final static int invalid_secret_code = 2131821170;

    public final static int is_not_present_in_managed_devices_list_ = 2131821171;

    public final static int it_is_mandatory_to_activate_device_administrator_permission_to_enable_anti_theft_parental_control_amp_uninstall_protection_features = 2131821172;

    public final static int job_search = 2131821174;

    public final static int kb = 2131821179;

    public final static int key_you_have_entered_is_not_a_valid_license_key_ = 2131821180;

    public final static int key_you_have_entered_is_not_valid_for_this_product_ = 2131821181;

    public final static int last_Update = 2131821182;

    public final static int last_sync_ = 2131821183;

    public final static int leisure_recreation = 2131821184;

    public final static int library_of_files = 2131821185;

    public final static int license_activation_ = 2131821186;

    public final static int license_advanced_settings = 2131821187;

    public final static int license_has_expired = 2131821188;

    public final static int license_key = 2131821189;

    public final static int license_key_description = 2131821190;

    public final static int license_key_expired = 2131821191;

    public final static int license_key_expired_ = 2131821192;

    public final static int license_key_is_already_in_use_on_another_device = 2131821193;

    public final static int licensing = 2131821195;

    public final static int licensing_string = 2131821196;

    public final static int loading = 2131821197;

    public final static int locate_service_notification_message = 2131821198;

    public final static int lock = 2131821199;

    public final static int lock_and_sound_ = 2131821200;

    public final static int lock_watch = 2131821201;

    public final static int log = 2131821202;

    public final static int log_is_Empty = 2131821203;

    public final static int log_is_empty = 2131821204;

    public final static int log_picker = 2131821205;

    public final static int login = 2131821206;

    public final static int login_error_please_check_username_and_password = 2131821207;

    public final static int login_successfull = 2131821208;

    public final static int logs_cleared_successfully = 2131821209;

    public final static int low_risk_apps = 2131821210;

    public final static int lowrisk = 2131821211;

    public final static int make_sure_you_grant_this_permission_to_trusted_apps = 2131821228;

    public final static int malware = 2131821229;

    public final static int manage_external_storage = 2131821230;

    public final static int manage_external_storage_permission = 2131821231;

    public final static int manual_scan = 2131821232;

    public final static int manual_sync_failed = 2131821233;

    public final static int manual_sync_status = 2131821234;

    public final static int memory_scan = 2131821257;

    public final static int memory_scan_details = 2131821258;

    public final static int memory_scan_in_progress_ = 2131821259;

    public final static int menu_settings = 2131821261;

    public final static int message = 2131821262;

    public final static int message_history = 2131821263;

    public final static int message_history_is_empty = 2131821264;

    public final static int message_status = 2131821265;

    public final static int messages_backedup = 2131821267;

    public final static int messages_restored = 2131821268;

    public final static int mobile_number = 2131821269;

    public final static int mobile_number_incorrect = 2131821270;

    public final static int mode = 2131821271;

    public final static int mode_both_lists = 2131821272;

    public final static int monday = 2131821273;

    public final static int name = 2131821336;

    public final static int need_permission = 2131821337;

    public final static int need_permission_txt = 2131821338;

    public final static int need_permissions = 2131821339;

    public final static int network_error_please_check_your_network_and_try_again_ = 2131821340;

    public final static int network_errors = 2131821341;

    public final static int new_file_s_available_in_content_library = 2131821342;

    public final static int new_hardware_found = 2131821343;

    public final static int new_software_ = 2131821344;

    public final static int new_users = 2131821345;

    public final static int new_virus_database_taken_and_applied_ = 2131821346;

    public final static int news = 2131821347;

    public final static int next = 2131821348;

    public final static int no = 2131821349;

    public final static int no_action = 2131821350;

    public final static int no_action_taken = 2131821351;

    public final static int no_activity_found_to_handle_file = 2131821352;

    public final static int no_apk_found = 2131821353;

    public final static int no_apps_in_appstore = 2131821354;

    public final static int no_backup_file = 2131821355;

    public final static int no_connection_to_server_file_stored_locally = 2131821356;

    public final static int no_contacts_found = 2131821357;

    public final static int no_data_found = 2131821358;

    public final static int no_downloaded_apps = 2131821359;

    public final static int no_file_for_download = 2131821360;

    public final static int no_file_for_restore = 2131821361;

    public final static int no_file_to_restore_please_take_backup_first_ = 2131821362;

    public final static int no_high_risk_apps = 2131821363;

    public final static int no_images_in_intruder = 2131821364;

    public final static int no_information_has_been_selected_for_deletion = 2131821365;

    public final static int no_internet = 2131821366;

    public final static int no_logs_to_clear = 2131821367;

    public final static int no_message = 2131821368;

    public final static int no_message_backed_up = 2131821369;

    public final static int no_message_in_device = 2131821370;

    public final static int no_network_connection = 2131821372;

    public final static int no_network_connection_try_again_later = 2131821374;

    public final static int no_notification_will_be_shown = 2131821375;

    public final static int no_sd_card = 2131821376;

    public final static int no_sd_card_detected = 2131821377;

    public final static int no_sdcard_found = 2131821378;

    public final static int no_sdcard_on_device = 2131821379;

    public final static int no_server_connection_please_try_again_later = 2131821380;

    public final static int no_special_characters_allowed = 2131821381;

    public final static int no_threats_found = 2131821382;

    public final static int non_compliance = 2131821383;

    public final static int non_profits_nGOs = 2131821384;

    public final static int not_able_to_connect_to_server_please_check_internet_connection_or_try_again_later_ = 2131821385;

    public final static int not_allowed = 2131821386;

    public final static int not_enough_free_space_on_sd_card = 2131821387;

    public final static int not_remove = 2131821388;

    public final static int not_supported = 2131821389;

    public final static int not_yet_synced = 2131821390;

    public final static int note = 2131821391;

    public final static int note_kindly_enter_a_valid_email_id_in_order_to_retrieve_recovery_code = 2131821392;

    public final static int notecontact = 2131821393;

    public final static int notesec = 2131821394;

    public final static int noti_dec1 = 2131821395;

    public final static int noti_dec2 = 2131821396;

    public final static int noti_dec3 = 2131821397;

    public final static int noti_dec4 = 2131821398;

    public final static int noti_enable = 2131821399;

    public final static int notification = 2131821402;

    public final static int notification_details = 2131821403;

    public final static int notification_enable = 2131821404;

    public final static int notification_steps_grant_access = 2131821407;

    public final static int notification_title = 2131821408;

    public final static int notification_title_dec = 2131821409;

    public final static int notification_will_be_shown = 2131821410;

    public final static int nudity = 2131821411;

    public final static int off = 2131821412;

    public final static int ok = 2131821413;

    public final static int ok_debug_popup = 2131821414;

    public final static int on = 2131821415;

    public final static int on_cloud = 2131821416;

    public final static int on_local = 2131821417;

    public final static int once = 2131821418;

    public final static int one_message_backed_up = 2131821419;

    public final static int only_native_browsers_are_allowed_under_parental_control_mode = 2131821421;

    public final static int open_agreement = 2131821422;

    public final static int open_privacypolicy = 2131821423;

    public final static int optimization = 2131821424;

    public final static int optimize_device = 2131821425;

    public final static int other = 2131821426;

    public final static int outgoing_call = 2131821427;

    public final static int outgoing_call_filter_ = 2131821428;

    public final static int outgoing_calls_not_allowed = 2131821429;

    public final static int overrite_if_exist = 2131821430;

    public final static int package_removed = 2131821431;

    public final static int parental_control = 2131821432;

    public final static int parental_control_android_ = 2131821433;

    public final static int parental_service_notification_message = 2131821434;

    public final static int parked_domains = 2131821435;

    public final static int password = 2131821436;

    public final static int password_recovery_ = 2131821438;

    public final static int pause = 2131821444;

    public final static int peer_to_peer = 2131821445;

    public final static int permission_autostart_text = 2131821447;

    public final static int permission_granted = 2131821448;

    public final static int permission_overlay_text = 2131821449;

    public final static int permission_title = 2131821450;

    public final static int personal_data = 2131821451;

    public final static int personal_security = 2131821452;

    public final static int personal_security_Configure = 2131821453;

    public final static int personal_security_settings_disabled = 2131821454;

    public final static int personal_security_settings_not_configured = 2131821455;

    public final static int personal_security_summarry = 2131821456;

    public final static int personal_sites = 2131821457;

    public final static int phishing_fraud = 2131821458;

    public final static int phone_call_permission = 2131821459;

    public final static int phone_number = 2131821460;

    public final static int photos_captured_by_intruder_service = 2131821461;

    public final static int pleas_enable_admin_mode = 2131821462;

    public final static int please_click_on_stop_scream_button_to_stop_alarm_ = 2131821463;

    public final static int please_enter_all_fields = 2131821464;

    public final static int please_enter_all_the_fields = 2131821465;

    public final static int please_enter_code_here = 2131821466;

    public final static int please_enter_email_id = 2131821467;

    public final static int please_enter_mobile_number = 2131821468;

    public final static int please_enter_port = 2131821469;

    public final static int please_enter_promo_code = 2131821470;

    public final static int please_enter_server_address = 2131821471;

    public final static int please_enter_server_name = 2131821472;

    public final static int please_enter_valid_port = 2131821473;

    public final static int please_enter_valid_server_address = 2131821474;

    public final static int please_enter_your_admin_password_to_disable_wifi_restriction_ = 2131821475;

    public final static int please_enter_your_secret_code_to_stop_scream_ = 2131821476;

    public final static int please_make_sure_internet_connection_is_available_on_the_device = 2131821477;

    public final static int please_register = 2131821478;

    public final static int please_register_t = 2131821479;

    public final static int please_sign_into_your_google_account_to_enable_anti_theft = 2131821481;

    public final static int please_wait_ = 2131821482;

    public final static int please_wait_while_connecting_to_server = 2131821483;

    public final static int policy_applied_ = 2131821485;

    public final static int policy_applied_successfully = 2131821486;

    public final static int policy_file_not_found = 2131821487;

    public final static int policy_settings_status_ = 2131821488;

    public final static int politics = 2131821489;

    public final static int pornography_sexually_explicit = 2131821490;

    public final static int port = 2131821491;

    public final static int port_ = 2131821492;

    public final static int power_button = 2131821493;

    public final static int power_button_summary = 2131821494;

    public final static int privacy = 2131821495;

    public final static int privacy_advisor = 2131821496;

    public final static int privacy_advisor_description = 2131821497;

    public final static int privacy_protection = 2131821498;

    public final static int private_iP_addresses = 2131821499;

    public final static int problem_setting_up_in_app_billing = 2131821500;

    public final static int project_id = 2131821501;

    public final static int protection = 2131821503;

    public final static int protection_from_unauthorised_access_to_information_stored_on_your_mobile_device = 2131821504;

    public final static int protection_is_disabled_due_device_date_changed = 2131821506;

    public final static int protection_mode_set_to_normal = 2131821507;

    public final static int protection_status = 2131821508;

    public final static int provides_memory_optimization = 2131821509;

    public final static int purchase_online = 2131821510;

    public final static int purchase_online_description = 2131821511;

    public final static int purchase_online_description_tm = 2131821512;

    public final static int purchase_online_tm = 2131821513;

    public final static int rate_escan = 2131821514;

    public final static int rate_escan_message = 2131821515;

    public final static int rate_later = 2131821516;

    public final static int rate_no = 2131821517;

    public final static int rate_now = 2131821518;

    public final static int re_activate = 2131821519;

    public final static int re_enter_SecretCode = 2131821520;

    public final static int re_enter_secret_code = 2131821521;

    public final static int reading_file_info_txt = 2131821522;

    public final static int real_estate = 2131821523;

    public final static int receiver_service = 2131821524;

    public final static int recover_password = 2131821525;

    public final static int recovery_password_sent_to_your_registered_email_id_ = 2131821526;

    public final static int recovery_password_sent_to_your_registered_email_id_successfully_ = 2131821527;

    public final static int recovey_for_unblock = 2131821528;

    public final static int reenter_secret_code = 2131821529;

    public final static int register = 2131821530;

    public final static int register_details = 2131821531;

    public final static int register_details_m = 2131821532;

    public final static int register_license = 2131821533;

    public final static int registering_to_server = 2131821535;

    public final static int registration_not_completed = 2131821537;

    public final static int registration_successful_enjoy_using_escan = 2131821539;

    public final static int registration_successful_enjoy_using_trial_version_of_escan = 2131821540;

    public final static int religion = 2131821541;

    public final static int remove_from_list = 2131821542;

    public final static int report = 2131821543;

    public final static int restaurants_dining = 2131821544;

    public final static int restore_SMS = 2131821545;

    public final static int restore_contacts = 2131821546;

    public final static int restore_from = 2131821547;

    public final static int restore_running = 2131821548;

    public final static int restore_sms_might_not_work_as_intended_on_kit_kat_4_4_and_above = 2131821549;

    public final static int restoring_contacts_ = 2131821550;

    public final static int restricted_apps_found_ = 2131821551;

    public final static int restricted_url = 2131821552;

    public final static int resume = 2131821553;

    public final static int retry = 2131821554;

    public final static int revert_to_default = 2131821555;

    public final static int running = 2131821556;

    public final static int safesearch = 2131821557;

    public final static int sales_dalvania_com = 2131821558;

    public final static int saturday = 2131821559;

    public final static int save = 2131821560;

    public final static int scan = 2131821561;

    public final static int scan_Day = 2131821562;

    public final static int scan_Time = 2131821563;

    public final static int scan_aborted = 2131821564;

    public final static int scan_area = 2131821565;

    public final static int scan_completed = 2131821566;

    public final static int scan_finished_ = 2131821567;

    public final static int scan_history = 2131821568;

    public final static int scan_history_deleted_or_not = 2131821569;

    public final static int scan_history_deleted_successfully = 2131821570;

    public final static int scan_history_summary = 2131821571;

    public final static int scan_message_analyzing = 2131821572;

    public final static int scan_message_asking_cloud = 2131821573;

    public final static int scan_message_building_package = 2131821574;

    public final static int scan_message_no_internet = 2131821575;

    public final static int scan_message_no_scannable_found = 2131821576;

    public final static int scan_message_no_storage_permission = 2131821577;

    public final static int scan_percentage = 2131821578;

    public final static int scan_running_ = 2131821579;

    public final static int scan_settings = 2131821580;

    public final static int scan_skipped = 2131821581;

    public final static int scan_skipped_due_to_update_in_progress = 2131821582;

    public final static int scan_started = 2131821583;

    public final static int scan_stop_action = 2131821584;

    public final static int scan_stopped = 2131821585;

    public final static int scan_type_name = 2131821586;

    public final static int scanning_In_Progress = 2131821587;

    public final static int scanning_error = 2131821588;

    public final static int scanning_file = 2131821589;

    public final static int scanning_for_files_on_installation_is_disabled = 2131821590;

    public final static int scanning_for_files_on_installation_is_enabled = 2131821591;

    public final static int scanning_new_installation_ = 2131821592;

    public final static int scanning_not_finish = 2131821593;

    public final static int schedule_scan = 2131821594;

    public final static int schedule_scan_active = 2131821595;

    public final static int schedule_scan_in_progress_ = 2131821596;

    public final static int schedule_update = 2131821598;

    public final static int schedule_update_settings = 2131821599;

    public final static int scheduled_scan = 2131821600;

    public final static int scheduled_scan_ = 2131821601;

    public final static int school_cheating = 2131821602;

    public final static int scream = 2131821603;

    public final static int screaming_alarm = 2131821604;

    public final static int screen_overlay_permission = 2131821605;

    public final static int scremadtl = 2131821606;

    public final static int sd_card_exisiting_file_will_deleted = 2131821607;

    public final static int sd_card_found = 2131821608;

    public final static int sd_card_is_not_mounted = 2131821609;

    public final static int sd_card_is_not_present_on_device_please_insert_the_card_and_try_again = 2131821610;

    public final static int sd_card_is_not_present_or_mounted = 2131821611;

    public final static int sd_card_is_not_present_or_not_mounted = 2131821612;

    public final static int sd_card_not_available_ = 2131821613;

    public final static int sd_card_removed = 2131821614;

    public final static int search_Engines_portals = 2131821615;

    public final static int search_engines_portals = 2131821616;

    public final static int secret_Code_has_been_set = 2131821621;

    public final static int secret_Code_incorrect = 2131821622;

    public final static int secret_code_description = 2131821623;

    public final static int select = 2131821624;

    public final static int select_action_for_number = 2131821626;

    public final static int select_an_SMS_from_subscriber_to_add = 2131821627;

    public final static int select_file_location = 2131821628;

    public final static int select_folder = 2131821629;

    public final static int select_from = 2131821630;

    public final static int select_scanscope = 2131821631;

    public final static int select_subscriber_to_add_the_number = 2131821632;

    public final static int selecting_type_of_files = 2131821633;

    public final static int send_SMS = 2131821634;

    public final static int send_debug = 2131821635;

    public final static int send_device_cordinates = 2131821636;

    public final static int send_gps_cordinates = 2131821637;

    public final static int send_new_number = 2131821638;

    public final static int send_new_number_ = 2131821639;

    public final static int send_sms_number_ = 2131821640;

    public final static int sending_opt = 2131821641;

    public final static int sending_request_to_the_server_please_wait_while_processing = 2131821642;

    public final static int sent_sms = 2131821643;

    public final static int server = 2131821644;

    public final static int server_ = 2131821645;

    public final static int server_error_please_try_again_later = 2131821646;

    public final static int server_error_please_try_again_later_ = 2131821647;

    public final static int server_refused_the_connection_as_device_with_phone_no_ = 2131821648;

    public final static int server_register_error = 2131821649;

    public final static int server_registered = 2131821650;

    public final static int server_registering = 2131821651;

    public final static int server_response_activation_failed = 2131821652;

    public final static int server_response_error_while_sending_email_please_try_again_later_ = 2131821653;

    public final static int server_unregister_error = 2131821654;

    public final static int server_unregistered = 2131821655;

    public final static int set_New_Secret_Code = 2131821656;

    public final static int set_SecretCode = 2131821657;

    public final static int set_a_secret_code = 2131821658;

    public final static int set_secret_code = 2131821662;

    public final static int settings = 2131821664;

    public final static int sex_education = 2131821665;

    public final static int shake_summary = 2131821666;

    public final static int share_app = 2131821667;

    public final static int share_application_with_other_device = 2131821668;

    public final static int share_via = 2131821669;

    public final static int sharing_app_module_not_avilable = 2131821670;

    public final static int shopping = 2131821671;

    public final static int short_code_does_not_match = 2131821672;

    public final static int show_notification = 2131821673;

    public final static int sim_changed = 2131821676;

    public final static int sim_not_changed = 2131821677;

    public final static int sim_watch = 2131821678;

    public final static int sim_watch_gps_find_personal_security_will_be_disabled_if_mobile_number_and_email_id_is_not_configured_ = 2131821679;

    public final static int sim_watch_settings_not_configured = 2131821680;

    public final static int simchange = 2131821681;

    public final static int similar_entry_already_exists_in_blacklist = 2131821682;

    public final static int similar_entry_already_exists_in_whitelist = 2131821683;

    public final static int simwatch_service_notification_message = 2131821684;

    public final static int site_visited = 2131821685;

    public final static int size = 2131821686;

    public final static int skip = 2131821687;

    public final static int skip_now = 2131821688;

    public final static int skipped = 2131821689;

    public final static int sms = 2131821690;

    public final static int sms_already_sent_to_server_please_wait_for_response = 2131821691;

    public final static int sms_backup_ = 2131821692;

    public final static int sms_blocked_from_s = 2131821693;

    public final static int sms_description = 2131821694;

    public final static int sms_picker = 2131821695;

    public final static int sms_received = 2131821696;

    public final static int sms_restore_ = 2131821697;

    public final static int sms_sent_successfully_activation_will_be_processed_as_soon_as_server_response_ = 2131821698;

    public final static int sms_text = 2131821699;

    public final static int social_networking = 2131821700;

    public final static int sort_name = 2131821701;

    public final static int sort_permission = 2131821702;

    public final static int sos_message = 2131821703;

    public final static int sos_message_desc = 2131821704;

    public final static int sound = 2131821705;

    public final static int sound_notification_about_application_events = 2131821706;

    public final static int spam_sites = 2131821707;

    public final static int specially_made_for_touchmate = 2131821708;

    public final static int sports = 2131821709;

    public final static int standard_apps = 2131821710;

    public final static int start_restore = 2131821711;

    public final static int startup_scan = 2131821712;

    public final static int startup_scan_in_progress_ = 2131821713;

    public final static int status_ = 2131821714;

    public final static int status_healthy = 2131821716;

    public final static int status_non_compliant = 2131821717;

    public final static int stop = 2131821718;

    public final static int stop_screaming = 2131821719;

    public final static int storage_access = 2131821720;

    public final static int storage_grant = 2131821721;

    public final static int storage_permission = 2131821722;

    public final static int storage_permission_text = 2131821723;

    public final static int storage_protect = 2131821724;

    public final static int storage_require1 = 2131821725;

    public final static int storage_require2 = 2131821726;

    public final static int storage_require3 = 2131821727;

    public final static int storage_steps_grant_access = 2131821728;

    public final static int streaming_media_downloads = 2131821729;

    public final static int successful = 2131821731;

    public final static int sunday = 2131821732;

    public final static int sunpharma_popup_string = 2131821733;

    public final static int support_contact_message = 2131821734;

    public final static int sync_already_running = 2131821736;

    public final static int sync_complete_for_application_exclusion = 2131821737;

    public final static int sync_complete_for_call_and_sms_exclusion = 2131821738;

    public final static int sync_complete_for_policy_apklist_txt_file_download = 2131821739;

    public final static int sync_complete_for_website_exclusion = 2131821740;

    public final static int sync_completed = 2131821741;

    public final static int sync_failed = 2131821742;

    public final static int sync_failed_for_application_exclusion = 2131821743;

    public final static int sync_failed_for_call_and_sms_exclusion = 2131821744;

    public final static int sync_failed_for_policy = 2131821745;

    public final static int sync_failed_for_policy_apklist_txt_file_download = 2131821746;

    public final static int sync_failed_for_website_exclusion = 2131821747;

    public final static int sync_frequency = 2131821748;

    public final static int sync_started_ = 2131821749;

    public final static int sync_successful = 2131821750;

    public final static int sync_with_server = 2131821751;

    public final static int tasteless = 2131821752;

    public final static int telephone_permission_text = 2131821753;

    public final static int text = 2131821754;

    public final static int thanks = 2131821756;

    public final static int the_codes_not_identical = 2131821758;

    public final static int the_database_is_already_up_to_date_ = 2131821759;

    public final static int the_device_is_not_enrolled_ = 2131821760;

    public final static int the_excluded_website_will_not_be_filtered_ = 2131821761;

    public final static int the_update_has_been_finished_ = 2131821762;

    public final static int the_website_will_be_blocked_even_if_the_website_category_is_in_the_allowed_state = 2131821763;

    public final static int there_is_no_email_address_to_send_the_location_please_provide_email_address = 2131821764;

    public final static int this_device_is_managed_by_another_anti_theft_account = 2131821765;

    public final static int this_facility_is_not_currently_available_on_your_device_ = 2131821766;

    public final static int this_feature_is_restricted_by_escan = 2131821767;

    public final static int this_program_is_protected_by_copyright = 2131821770;

    public final static int this_scan_history_will_be_deleted = 2131821771;

    public final static int this_website_is_blocked_ = 2131821772;

    public final static int threat = 2131821773;

    public final static int threat_skipped = 2131821774;

    public final static int threats_deleted = 2131821775;

    public final static int threats_detected = 2131821776;

    public final static int threats_not_found = 2131821777;

    public final static int thursday = 2131821778;

    public final static int time_remaning_to_Cancel_SMS = 2131821780;

    public final static int time_remaning_to_Send_SMS = 2131821781;

    public final static int title_activity_accessibility_parental_permission = 2131821782;

    public final static int title_activity_admin_dialog = 2131821783;

    public final static int title_activity_autostart_permission = 2131821784;

    public final static int title_activity_device_admin = 2131821785;

    public final static int title_activity_incorrect_password = 2131821786;

    public final static int title_activity_license_type = 2131821787;

    public final static int title_activity_overlay_permission = 2131821788;

    public final static int title_activity_parental_permission = 2131821789;

    public final static int title_activity_sunpharma_popup = 2131821790;

    public final static int title_activity_uninstall_info = 2131821791;

    public final static int to_ = 2131821792;

    public final static int to_complete_the_operation_internet_connection = 2131821793;

    public final static int to_enable_block_set_default = 2131821794;

    public final static int to_enable_block_set_default_t = 2131821795;

    public final static int to_enable_data_wipe_select_information_to_be_deleted = 2131821796;

    public final static int to_enable_gps_adjust_the_setting = 2131821797;

    public final static int to_enable_personal_security = 2131821798;

    public final static int to_enable_sim_watch_adjust_the_settings_for_sending_of_the_new_number_or_adjust_the_settings_for_blocking_of_the_device_ = 2131821799;

    public final static int to_re_activate_the_application_please_click_on_re_activate = 2131821800;

    public final static int to_uninstall_the_application_please_login_in_to_escan_go_to_additional_tab_select_uninstall = 2131821801;

    public final static int total_downloaded = 2131821802;

    public final static int total_files = 2131821803;

    public final static int total_files_scanned = 2131821804;

    public final static int total_scan_time = 2131821805;

    public final static int total_size = 2131821806;

    public final static int total_threat_deleted = 2131821807;

    public final static int total_threat_detected = 2131821808;

    public final static int translators = 2131821809;

    public final static int transportation = 2131821810;

    public final static int travel = 2131821811;

    public final static int trial_period_expired = 2131821812;

    public final static int trial_registration = 2131821813;

    public final static int tuesday = 2131821814;

    public final static int type = 2131821815;

    public final static int types_of_files = 2131821816;

    public final static int unblock_device = 2131821817;

    public final static int unblock_device_message = 2131821818;

    public final static int uncategorized = 2131821819;

    public final static int uninstall = 2131821820;

    public final static int uninstall_application_list = 2131821821;

    public final static int uninstall_following_apps = 2131821822;

    public final static int uninstall_the_application_from_device = 2131821823;

    public final static int unknown_application = 2131821824;

    public final static int unknown_source = 2131821825;

    public final static int update = 2131821826;

    public final static int update_aborted = 2131821827;

    public final static int update_android_ = 2131821828;

    public final static int update_complete = 2131821829;

    public final static int update_day = 2131821830;

    public final static int update_error = 2131821831;

    public final static int update_in_progress = 2131821832;

    public final static int update_list = 2131821833;

    public final static int update_only_if_wifi_is_available = 2131821834;

    public final static int update_percentage = 2131821835;

    public final static int update_running_ = 2131821836;

    public final static int update_skipped = 2131821838;

    public final static int update_skipped_due_to_scan_in_progress = 2131821839;

    public final static int update_successful = 2131821841;

    public final static int update_terminated_by_user_ = 2131821842;

    public final static int update_terminated_due_to_http_i_o_server_connectivity_error_please_try_again_ = 2131821843;

    public final static int update_terminated_due_to_invalid_credentials_format_please_try_again_ = 2131821844;

    public final static int update_terminated_due_to_invalid_database_path_please_try_again_ = 2131821845;

    public final static int update_terminated_due_to_invalid_file_checksum_kindly_check_the_network_connectivity_and_try_again_ = 2131821846;

    public final static int update_terminated_due_to_invalid_file_path_please_try_again_ = 2131821847;

    public final static int update_terminated_due_to_invalid_url_please_try_again_ = 2131821848;

    public final static int update_terminated_due_to_missing_parameters_please_try_again_ = 2131821849;

    public final static int update_terminated_due_to_necessary_modules_missing_please_try_again_ = 2131821850;

    public final static int update_terminated_due_to_unknown_error_please_try_again_ = 2131821851;

    public final static int update_time = 2131821852;

    public final static int updater_running = 2131821853;

    public final static int usb_blocked_by_escan = 2131821854;

    public final static int usb_blocking = 2131821855;

    public final static int user_aborted = 2131821856;

    public final static int verifying_username_and_password = 2131821857;

    public final static int version = 2131821858;

    public final static int version_ = 2131821859;

    public final static int version_number = 2131821860;

    public final static int view_details = 2131821861;

    public final static int violence = 2131821862;

    public final static int virus_ = 2131821863;

    public final static int virus_found = 2131821864;

    public final static int warning = 2131821865;

    public final static int we_need_all_permissions = 2131821866;

    public final static int we_need_permission_to_background = 2131821867;

    public final static int weapons = 2131821868;

    public final static int web_based_email = 2131821869;

    public final static int web_based_mail = 2131821870;

    public final static int web_control_status = 2131821871;

    public final static int web_filtering_allows_children = 2131821872;

    public final static int web_filtering_blocks_to_view_websites_from_the_block_list_regardless_of_the_selected_categories_ = 2131821873;

    public final static int website = 2131821874;

    public final static int website_categories = 2131821875;

    public final static int website_name_added_to_the_list = 2131821876;

    public final static int wednesday = 2131821877;

    public final static int weekly = 2131821878;

    public final static int welcome = 2131821879;

    public final static int white_List = 2131821880;

    public final static int white_list = 2131821881;

    public final static int wi_fi_blocking_ = 2131821882;

    public final static int wi_fi_restriction_ = 2131821883;

    public final static int wi_fi_setting = 2131821884;

    public final static int wi_fi_status = 2131821885;

    public final static int wifi_restriction = 2131821886;

    public final static int wild_card_will_be_accepted_ = 2131821887;

    public final static int wipe_data = 2131821888;

    public final static int wipe_data_might_not_work_as_intended_on_Kit_Kat_and_above = 2131821889;

    public final static int wlan_wifi = 2131821890;

    public final static int wlan_wifi_already_allowed = 2131821891;

    public final static int write_log = 2131821892;

    public final static int write_user_actions_to_escan_log_file = 2131821893;

    public final static int www_google_com = 2131821894;

    public final static int www_in_yahoo_com = 2131821895;

    public final static int www_yahoo_com = 2131821896;

    public final static int yes = 2131821897;

    public final static int you_block_specified_websites_or_web_pages_by_adding_them_to_block_list_ = 2131821898;

    public final static int you_can_allow_children_to_view_specified = 2131821899;

    public final static int you_can_block_view_of_websites = 2131821900;

    public final static int you_can_select_apps_to_which = 2131821901;

    public final static int your_administrator_requested_you_to_install_the_following_app_ = 2131821902;

    public final static int your_evalution_period_to_use_product_name_ = 2131821904;

    public final static int your_key_has_been_suspended_by_the_administrator = 2131821906;

    public final static int your_license_is_suspended = 2131821907;

    public final static int your_license_is_suspended2 = 2131821908;

    public final static int your_license_period_is_expried = 2131821909;

    public final static int your_license_to_use_eScan_mobile_security = 2131821910;

    public final static int your_trial_period_is_suspended = 2131821913;

    public final static int your_trial_period_will_expire_in_ = 2131821914;

    public final static int zero = 2131821915;

  }

  public final static class style {

    private style() {}


    public final static int AppBaseTheme = 2131886091;

    public final static int AppCompatAlertDialogStyle = 2131886092;

    public final static int AppTheme = 2131886093;

    public final static int Base_Theme_AppCompat_Light_DarkActionBar = 2131886166;

    public final static int Button = 2131886370;

    public final static int CustomCategory = 2131886374;

    public final static int CustomCheckButton = 2131886375;

    public final static int CustomEditText = 2131886376;

    public final static int CustomExpandableListView = 2131886377;

    public final static int CustomParentalCheck = 2131886378;

    public final static int CustomRadioButton = 2131886379;

    public final static int CustomToggleButton = 2131886380;

    public final static int DialogScanAreaTitalColor = 2131886381;

    public final static int MultiWaveHeader = 2131886402;

    public final static int MultiWaveHeader_Wave = 2131886403;

    public final static int MyAlertDialogStyle = 2131886404;

    public final static int MyAlertDialogStyle1 = 2131886405;

    public final static int MyAlertDialogStyle2 = 2131886406;

    public final static int MyListView = 2131886407;

    public final static int Red = 2131886422;

    public final static int Theme_AppCompat_Light_DarkActionBar = 2131886642;

    public final static int button_custom_style = 2131887232;

    public final static int button_disabled = 2131887233;

    public final static int button_enabled = 2131887234;

    public final static int customProgressBar = 2131887235;

    public final static int dropdown_bottom_button_style = 2131887236;

    public final static int dropdown_button_style = 2131887237;

    public final static int dropdown_top_button_style = 2131887238;

    public final static int myCustomMenuTextApearance = 2131887239;

    public final static int myTheme = 2131887240;

    public final static int myTheme_Custom_et = 2131887241;

    public final static int myTheme_Custom_et_Fullscreen = 2131887242;

    public final static int myTheme_Fullscreen = 2131887243;

    public final static int myTheme_NotificationStyle = 2131887244;

    public final static int myTheme_ParentalTheme = 2131887245;

    public final static int myTheme_TranslucentWithNoTitleBar = 2131887246;

    public final static int myTheme_customizedThemeDialog = 2131887247;

    public final static int myTheme_normalButton = 2131887248;

    public final static int seperator = 2131887249;

  }

  public final static class styleable {

    private styleable() {}


    public final static int[] ArcProgress = {
      2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638,
      2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644,
      2130968645
    };


    public final static int ArcProgress_arc_angle = 0;


    public final static int ArcProgress_arc_bottom_text = 1;


    public final static int ArcProgress_arc_bottom_text_size = 2;


    public final static int ArcProgress_arc_finished_color = 3;


    public final static int ArcProgress_arc_max = 4;


    public final static int ArcProgress_arc_progress = 5;


    public final static int ArcProgress_arc_stroke_width = 6;


    public final static int ArcProgress_arc_suffix_text = 7;


    public final static int ArcProgress_arc_suffix_text_padding = 8;


    public final static int ArcProgress_arc_suffix_text_size = 9;


    public final static int ArcProgress_arc_text_color = 10;


    public final static int ArcProgress_arc_text_size = 11;


    public final static int ArcProgress_arc_unfinished_color = 12;


    public final static int[] FlowLayout = {
      2130969152, 2130969208, 2130969307, 2130969870
    };


    public final static int[] FlowLayout_LayoutParams = {
      2130969234, 2130969293
    };


    public final static int FlowLayout_LayoutParams_layout_breakLine = 0;


    public final static int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;


    public final static int FlowLayout_horizontalSpacing = 0;


    public final static int FlowLayout_itemSpacing = 1;


    public final static int FlowLayout_lineSpacing = 2;


    public final static int FlowLayout_verticalSpacing = 3;


    public final static int[] MultiWaveHeader = {
      2130969476, 2130969477, 2130969478, 2130969479,
      2130969480, 2130969481, 2130969482, 2130969483,
      2130969484, 2130969485, 2130969486, 2130969487
    };


    public final static int MultiWaveHeader_mwhCloseColor = 0;


    public final static int MultiWaveHeader_mwhColorAlpha = 1;


    public final static int MultiWaveHeader_mwhCornerRadius = 2;


    public final static int MultiWaveHeader_mwhEnableFullScreen = 3;


    public final static int MultiWaveHeader_mwhGradientAngle = 4;


    public final static int MultiWaveHeader_mwhIsRunning = 5;


    public final static int MultiWaveHeader_mwhProgress = 6;


    public final static int MultiWaveHeader_mwhShape = 7;


    public final static int MultiWaveHeader_mwhStartColor = 8;


    public final static int MultiWaveHeader_mwhVelocity = 9;


    public final static int MultiWaveHeader_mwhWaveHeight = 10;


    public final static int MultiWaveHeader_mwhWaves = 11;


    public final static int[] WaveLoadingView = {
      2130969895, 2130969896, 2130969897, 2130969898,
      2130969899, 2130969900, 2130969901, 2130969902,
      2130969903, 2130969904, 2130969905, 2130969906,
      2130969907, 2130969908, 2130969909, 2130969910,
      2130969911, 2130969912, 2130969913, 2130969914,
      2130969915, 2130969916, 2130969917, 2130969918,
      2130969919
    };


    public final static int WaveLoadingView_wlv_borderColor = 0;


    public final static int WaveLoadingView_wlv_borderWidth = 1;


    public final static int WaveLoadingView_wlv_progressValue = 2;


    public final static int WaveLoadingView_wlv_round_rectangle = 3;


    public final static int WaveLoadingView_wlv_round_rectangle_x_and_y = 4;


    public final static int WaveLoadingView_wlv_shapeType = 5;


    public final static int WaveLoadingView_wlv_titleBottom = 6;


    public final static int WaveLoadingView_wlv_titleBottomColor = 7;


    public final static int WaveLoadingView_wlv_titleBottomSize = 8;


    public final static int WaveLoadingView_wlv_titleBottomStrokeColor = 9;


    public final static int WaveLoadingView_wlv_titleBottomStrokeWidth = 10;


    public final static int WaveLoadingView_wlv_titleCenter = 11;


    public final static int WaveLoadingView_wlv_titleCenterColor = 12;


    public final static int WaveLoadingView_wlv_titleCenterSize = 13;


    public final static int WaveLoadingView_wlv_titleCenterStrokeColor = 14;


    public final static int WaveLoadingView_wlv_titleCenterStrokeWidth = 15;


    public final static int WaveLoadingView_wlv_titleTop = 16;


    public final static int WaveLoadingView_wlv_titleTopColor = 17;


    public final static int WaveLoadingView_wlv_titleTopSize = 18;


    public final static int WaveLoadingView_wlv_titleTopStrokeColor = 19;


    public final static int WaveLoadingView_wlv_titleTopStrokeWidth = 20;


    public final static int WaveLoadingView_wlv_triangle_direction = 21;


    public final static int WaveLoadingView_wlv_waveAmplitude = 22;


    public final static int WaveLoadingView_wlv_waveColor = 23;


    public final static int WaveLoadingView_wlv_wave_background_Color = 24;

  }

  public final static class xml {

    private xml() {}


    public final static int additional_pref_layout = 2132017153;

    public final static int ant_theft_block = 2132017154;

    public final static int anti_theft_cloud = 2132017155;

    public final static int anti_theft_wipe_data_preference = 2132017156;

    public final static int contact = 2132017157;

    public final static int demo_widget_provider = 2132017158;

    public final static int indruderprefernce = 2132017159;

    public final static int locate = 2132017160;

    public final static int network_security_config = 2132017161;

    public final static int personalsecurity_setting = 2132017162;

    public final static int provider_paths = 2132017163;

    public final static int scan_schedule_preference = 2132017164;

    public final static int scream = 2132017165;

    public final static int service_configuration = 2132017166;

    public final static int sim_watch = 2132017167;

    public final static int smsncallfilter_preferences = 2132017168;

  }

}
