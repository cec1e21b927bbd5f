package ai.selravex;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int background = 2131099677;
  }

  public static final class drawable {
    private drawable() {}

    public static int node_modules_reactnativepaper_src_assets_backchevron = 2131231201;

    public static int node_modules_reactnativeuidatepicker_src_assets_images_arrow_left = 2131231202;

    public static int node_modules_reactnativeuidatepicker_src_assets_images_arrow_right = 2131231203;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231204;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231205;

    public static int src_assets_about_icon_right = 2131231236;

    public static int src_assets_activitycenter_activity_center_popup_bg = 2131231237;

    public static int src_assets_activitycenter_activity_center_popup_title = 2131231238;

    public static int src_assets_activitycenter_avatar_bg_bottom = 2131231239;

    public static int src_assets_activitycenter_avatar_bg_top = 2131231240;

    public static int src_assets_activitycenter_avatar_btn = 2131231241;

    public static int src_assets_activitycenter_award = 2131231242;

    public static int src_assets_activitycenter_bg = 2131231243;

    public static int src_assets_activitycenter_calculate_coins = 2131231244;

    public static int src_assets_activitycenter_challenge_active_1 = 2131231245;

    public static int src_assets_activitycenter_challenge_active_2 = 2131231246;

    public static int src_assets_activitycenter_challenge_active_3 = 2131231247;

    public static int src_assets_activitycenter_challenge_inactive_1 = 2131231248;

    public static int src_assets_activitycenter_challenge_inactive_2 = 2131231249;

    public static int src_assets_activitycenter_challenge_inactive_3 = 2131231250;

    public static int src_assets_activitycenter_challenge_progress = 2131231251;

    public static int src_assets_activitycenter_daily_challenge_bg = 2131231252;

    public static int src_assets_activitycenter_done = 2131231253;

    public static int src_assets_activitycenter_goto = 2131231254;

    public static int src_assets_activitycenter_history = 2131231255;

    public static int src_assets_activitycenter_icon_bronze_medal = 2131231256;

    public static int src_assets_activitycenter_icon_datainteraction = 2131231257;

    public static int src_assets_activitycenter_icon_gold_medal = 2131231258;

    public static int src_assets_activitycenter_icon_signin = 2131231259;

    public static int src_assets_activitycenter_icon_silver_medal = 2131231260;

    public static int src_assets_activitycenter_post_guide_bg = 2131231261;

    public static int src_assets_activitycenter_ranking_1 = 2131231262;

    public static int src_assets_activitycenter_ranking_2 = 2131231263;

    public static int src_assets_activitycenter_ranking_3 = 2131231264;

    public static int src_assets_activitycenter_rankinglist_bg = 2131231265;

    public static int src_assets_activitycenter_temp_coins = 2131231266;

    public static int src_assets_activitycenter_vip3 = 2131231267;

    public static int src_assets_activitycenter_vip7 = 2131231268;

    public static int src_assets_chat_chat_default_bg = 2131231269;

    public static int src_assets_chat_copy = 2131231270;

    public static int src_assets_chat_count_warn = 2131231271;

    public static int src_assets_chat_delete = 2131231272;

    public static int src_assets_chat_icon_discount = 2131231273;

    public static int src_assets_chat_icon_tip = 2131231274;

    public static int src_assets_chat_more = 2131231275;

    public static int src_assets_chat_new_model = 2131231276;

    public static int src_assets_chat_play = 2131231277;

    public static int src_assets_chat_retry = 2131231278;

    public static int src_assets_chat_send = 2131231279;

    public static int src_assets_chat_stickytop = 2131231280;

    public static int src_assets_chat_suggestion_header = 2131231281;

    public static int src_assets_chat_survey_header = 2131231282;

    public static int src_assets_chat_thinking = 2131231283;

    public static int src_assets_chat_voice = 2131231284;

    public static int src_assets_collect_default_folder = 2131231285;

    public static int src_assets_common_alerthead = 2131231286;

    public static int src_assets_common_alertmask = 2131231287;

    public static int src_assets_common_arrow_r = 2131231288;

    public static int src_assets_common_arrow_right = 2131231289;

    public static int src_assets_common_arrow_right_white = 2131231290;

    public static int src_assets_common_close = 2131231291;

    public static int src_assets_common_close_big = 2131231292;

    public static int src_assets_common_close_icon = 2131231293;

    public static int src_assets_common_deep_thinking = 2131231294;

    public static int src_assets_common_detail_artwork_note = 2131231295;

    public static int src_assets_common_every_temp_coins_bg = 2131231296;

    public static int src_assets_common_ic_delete_circle = 2131231297;

    public static int src_assets_common_img_add = 2131231298;

    public static int src_assets_common_img_top = 2131231299;

    public static int src_assets_common_nsfw_e = 2131231300;

    public static int src_assets_common_nsfw_q = 2131231301;

    public static int src_assets_common_ok = 2131231302;

    public static int src_assets_common_physical_touch_view_bg = 2131231303;

    public static int src_assets_common_pic_vip50off = 2131231304;

    public static int src_assets_common_prompt_assistant_tip = 2131231305;

    public static int src_assets_common_question_finish = 2131231306;

    public static int src_assets_common_record = 2131231307;

    public static int src_assets_common_report = 2131231308;

    public static int src_assets_components_icon_dark_empty = 2131231309;

    public static int src_assets_components_icon_empty_list = 2131231310;

    public static int src_assets_components_icon_energy = 2131231311;

    public static int src_assets_components_icon_error = 2131231312;

    public static int src_assets_components_icon_play = 2131231313;

    public static int src_assets_components_icon_success = 2131231314;

    public static int src_assets_create_arrow_top = 2131231315;

    public static int src_assets_create_beauty_icon_selected = 2131231316;

    public static int src_assets_create_download_icon = 2131231317;

    public static int src_assets_create_entrance_ai_create = 2131231318;

    public static int src_assets_create_entrance_ai_eraser = 2131231319;

    public static int src_assets_create_entrance_ai_filters = 2131231320;

    public static int src_assets_create_entrance_ai_image_upscaler = 2131231321;

    public static int src_assets_create_entrance_ai_makeup = 2131231322;

    public static int src_assets_create_entrance_animate = 2131231323;

    public static int src_assets_create_entrance_character_repair = 2131231324;

    public static int src_assets_create_entrance_describe = 2131231325;

    public static int src_assets_create_entrance_expansion = 2131231326;

    public static int src_assets_create_entrance_face_swap = 2131231327;

    public static int src_assets_create_entrance_hd_restoration = 2131231328;

    public static int src_assets_create_entrance_icon_goto = 2131231329;

    public static int src_assets_create_entrance_preview = 2131231330;

    public static int src_assets_create_entrance_remove_bg = 2131231331;

    public static int src_assets_create_entrance_sketch = 2131231332;

    public static int src_assets_create_face_swap_false1 = 2131231333;

    public static int src_assets_create_face_swap_false2 = 2131231334;

    public static int src_assets_create_face_swap_false3 = 2131231335;

    public static int src_assets_create_face_swap_false4 = 2131231336;

    public static int src_assets_create_face_swap_icon_delface = 2131231337;

    public static int src_assets_create_face_swap_icon_error = 2131231338;

    public static int src_assets_create_face_swap_icon_question = 2131231339;

    public static int src_assets_create_face_swap_icon_success = 2131231340;

    public static int src_assets_create_face_swap_icon_template = 2131231341;

    public static int src_assets_create_face_swap_icon_tip = 2131231342;

    public static int src_assets_create_face_swap_true1 = 2131231343;

    public static int src_assets_create_face_swap_true2 = 2131231344;

    public static int src_assets_create_face_swap_true3 = 2131231345;

    public static int src_assets_create_face_swap_true4 = 2131231346;

    public static int src_assets_create_filter_icon_hot = 2131231347;

    public static int src_assets_create_filter_icon_new = 2131231348;

    public static int src_assets_create_icon_limit = 2131231349;

    public static int src_assets_create_icon_select_image = 2131231350;

    public static int src_assets_create_icon_vip = 2131231351;

    public static int src_assets_create_note_delete = 2131231352;

    public static int src_assets_create_note_edit = 2131231353;

    public static int src_assets_create_note_edit_check = 2131231354;

    public static int src_assets_create_note_edit_image = 2131231355;

    public static int src_assets_create_play_icon = 2131231356;

    public static int src_assets_create_rate_icon = 2131231357;

    public static int src_assets_create_rated_icon = 2131231358;

    public static int src_assets_create_slider_bar_thumb = 2131231359;

    public static int src_assets_create_text_icon = 2131231360;

    public static int src_assets_create_tools_icon_del = 2131231361;

    public static int src_assets_create_tools_icon_uploadimage = 2131231362;

    public static int src_assets_create_tools_opacity_bg = 2131231363;

    public static int src_assets_detail_icon_disable = 2131231364;

    public static int src_assets_detail_icon_do = 2131231365;

    public static int src_assets_detail_icon_download = 2131231366;

    public static int src_assets_detail_icon_enable = 2131231367;

    public static int src_assets_detail_icon_rating_active = 2131231368;

    public static int src_assets_detail_icon_rating_half_active = 2131231369;

    public static int src_assets_detail_icon_rating_inactive = 2131231370;

    public static int src_assets_detail_icon_zan_big = 2131231371;

    public static int src_assets_digital_create_cancel = 2131231372;

    public static int src_assets_digital_create_confirm = 2131231373;

    public static int src_assets_digital_create_icon_create_pen = 2131231374;

    public static int src_assets_drawer_contact = 2131231375;

    public static int src_assets_drawer_joingroup_discord = 2131231376;

    public static int src_assets_drawer_joingroup_facebook = 2131231377;

    public static int src_assets_drawer_joingroup_instagram = 2131231378;

    public static int src_assets_drawer_joingroup_twitter = 2131231379;

    public static int src_assets_drawer_ok = 2131231380;

    public static int src_assets_drawer_right_arrow = 2131231381;

    public static int src_assets_drawer_setting_bg = 2131231382;

    public static int src_assets_drawer_task_gift = 2131231383;

    public static int src_assets_drawer_task_lock = 2131231384;

    public static int src_assets_drawer_task_suanli = 2131231385;

    public static int src_assets_drawer_task_suanli_big = 2131231386;

    public static int src_assets_file_file_1 = 2131231387;

    public static int src_assets_file_pic_1 = 2131231388;

    public static int src_assets_fission_share_icon_close = 2131231389;

    public static int src_assets_fission_share_icon_facebook = 2131231390;

    public static int src_assets_fission_share_icon_instgram = 2131231391;

    public static int src_assets_fission_share_icon_whatsapp = 2131231392;

    public static int src_assets_fission_share_logo = 2131231393;

    public static int src_assets_fission_share_star = 2131231394;

    public static int src_assets_guide_splash_bg = 2131231395;

    public static int src_assets_guide_step21 = 2131231396;

    public static int src_assets_guide_step22 = 2131231397;

    public static int src_assets_guide_step23 = 2131231398;

    public static int src_assets_home_black_five_24hour = 2131231399;

    public static int src_assets_home_black_five_close = 2131231400;

    public static int src_assets_home_card_mask = 2131231401;

    public static int src_assets_home_card_mask_new = 2131231402;

    public static int src_assets_home_close = 2131231403;

    public static int src_assets_home_entrance_bg = 2131231404;

    public static int src_assets_home_home_gift_entrance = 2131231405;

    public static int src_assets_home_remove = 2131231406;

    public static int src_assets_home_right = 2131231407;

    public static int src_assets_home_suanli = 2131231408;

    public static int src_assets_home_up_hot = 2131231409;

    public static int src_assets_home_update_bg = 2131231410;

    public static int src_assets_home_vip_sub_50off = 2131231411;

    public static int src_assets_home_white_right = 2131231412;

    public static int src_assets_icon_icon_add_blue = 2131231413;

    public static int src_assets_icon_icon_back = 2131231414;

    public static int src_assets_icon_icon_back_white = 2131231415;

    public static int src_assets_icon_icon_backtop = 2131231416;

    public static int src_assets_icon_icon_bubble = 2131231417;

    public static int src_assets_icon_icon_chat = 2131231418;

    public static int src_assets_icon_icon_confirm_blue = 2131231419;

    public static int src_assets_icon_icon_confirm_white = 2131231420;

    public static int src_assets_icon_icon_describe = 2131231421;

    public static int src_assets_icon_icon_down_arrow = 2131231422;

    public static int src_assets_icon_icon_hot = 2131231423;

    public static int src_assets_icon_icon_input_clean = 2131231424;

    public static int src_assets_icon_icon_more = 2131231425;

    public static int src_assets_icon_icon_play = 2131231426;

    public static int src_assets_icon_icon_plus = 2131231427;

    public static int src_assets_icon_icon_search = 2131231428;

    public static int src_assets_icon_icon_send = 2131231429;

    public static int src_assets_icon_icon_showtable = 2131231430;

    public static int src_assets_icon_icon_unfold_blue = 2131231431;

    public static int src_assets_icon_quickapp_icon_arrow = 2131231432;

    public static int src_assets_icon_quickapp_icon_collect = 2131231433;

    public static int src_assets_icon_quickapp_icon_comment = 2131231434;

    public static int src_assets_icon_quickapp_icon_share = 2131231435;

    public static int src_assets_login_activebg = 2131231436;

    public static int src_assets_login_apple = 2131231437;

    public static int src_assets_login_checked = 2131231438;

    public static int src_assets_login_discord = 2131231439;

    public static int src_assets_login_email = 2131231440;

    public static int src_assets_login_eye_close = 2131231441;

    public static int src_assets_login_eye_open = 2131231442;

    public static int src_assets_login_facebook = 2131231443;

    public static int src_assets_login_google = 2131231444;

    public static int src_assets_login_notcheck = 2131231445;

    public static int src_assets_login_under18 = 2131231446;

    public static int src_assets_logo_logo = 2131231447;

    public static int src_assets_logo_logo_l = 2131231448;

    public static int src_assets_logo_logo_m = 2131231449;

    public static int src_assets_logo_logo_s = 2131231450;

    public static int src_assets_luckydraw_add = 2131231451;

    public static int src_assets_luckydraw_bg2 = 2131231452;

    public static int src_assets_luckydraw_btnbg = 2131231453;

    public static int src_assets_luckydraw_insufficient = 2131231454;

    public static int src_assets_luckydraw_leftbg = 2131231455;

    public static int src_assets_luckydraw_point = 2131231456;

    public static int src_assets_luckydraw_rule = 2131231457;

    public static int src_assets_luckydraw_start = 2131231458;

    public static int src_assets_luckydraw_suanli = 2131231459;

    public static int src_assets_luckydraw_tili = 2131231460;

    public static int src_assets_luckydraw_touxiang1 = 2131231461;

    public static int src_assets_luckydraw_touxiang2 = 2131231462;

    public static int src_assets_luckydraw_touxiang3 = 2131231463;

    public static int src_assets_luckydraw_turn = 2131231464;

    public static int src_assets_luckydraw_winning = 2131231465;

    public static int src_assets_luckydraw_winningbg = 2131231466;

    public static int src_assets_main_draft_brush_black = 2131231467;

    public static int src_assets_main_draft_delete = 2131231468;

    public static int src_assets_main_draft_erase = 2131231469;

    public static int src_assets_main_draft_last = 2131231470;

    public static int src_assets_main_draft_redo = 2131231471;

    public static int src_assets_main_draft_submit = 2131231472;

    public static int src_assets_main_draft_undo = 2131231473;

    public static int src_assets_main_draft_upload = 2131231474;

    public static int src_assets_main_tabs_chat = 2131231475;

    public static int src_assets_main_tabs_chat_selected = 2131231476;

    public static int src_assets_main_tabs_create_flow = 2131231477;

    public static int src_assets_main_tabs_create_flow_selected = 2131231478;

    public static int src_assets_main_tabs_filter_active = 2131231479;

    public static int src_assets_main_tabs_filter_inactive = 2131231480;

    public static int src_assets_main_tabs_home = 2131231481;

    public static int src_assets_main_tabs_home_selected = 2131231482;

    public static int src_assets_main_tabs_me = 2131231483;

    public static int src_assets_main_tabs_me_selected = 2131231484;

    public static int src_assets_main_tabs_message = 2131231485;

    public static int src_assets_main_tabs_message_selected = 2131231486;

    public static int src_assets_mall_activationpopup_alert_bg = 2131231487;

    public static int src_assets_mall_activationpopup_background2x = 2131231488;

    public static int src_assets_mall_activationpopup_bg2x = 2131231489;

    public static int src_assets_mall_activationpopup_bg2xbanner = 2131231490;

    public static int src_assets_mall_activationpopup_card_bg2x = 2131231491;

    public static int src_assets_mall_activationpopup_e_background2x = 2131231492;

    public static int src_assets_mall_activationpopup_e_bg2x = 2131231493;

    public static int src_assets_mall_activationpopup_e_bg2xbanner = 2131231494;

    public static int src_assets_mall_activationpopup_e_boxbg2x = 2131231495;

    public static int src_assets_mall_activationpopup_e_ic_hint2x = 2131231496;

    public static int src_assets_mall_activationpopup_e_pic2x = 2131231497;

    public static int src_assets_mall_activationpopup_e_pic2x1 = 2131231498;

    public static int src_assets_mall_activationpopup_ic_close2x = 2131231499;

    public static int src_assets_mall_activationpopup_ic_decline2x = 2131231500;

    public static int src_assets_mall_activationpopup_ic_high_quality = 2131231501;

    public static int src_assets_mall_activationpopup_ic_hint2x = 2131231502;

    public static int src_assets_mall_activationpopup_ic_more2x = 2131231503;

    public static int src_assets_mall_activationpopup_ic_priority1 = 2131231504;

    public static int src_assets_mall_activationpopup_ic_priority2 = 2131231505;

    public static int src_assets_mall_activationpopup_ic_time2x = 2131231506;

    public static int src_assets_mall_activationpopup_iconrightcircle2x = 2131231507;

    public static int src_assets_mall_activationpopup_pic2x = 2131231508;

    public static int src_assets_mall_activationpopup_pic2x1 = 2131231509;

    public static int src_assets_mall_activationpopup_pic30 = 2131231510;

    public static int src_assets_mall_activationpopup_pic_card2x = 2131231511;

    public static int src_assets_mall_activationpopup_pic_vip2x = 2131231512;

    public static int src_assets_mall_activationpopup_warn2x = 2131231513;

    public static int src_assets_mall_alipay = 2131231514;

    public static int src_assets_mall_arithmetic_bg = 2131231515;

    public static int src_assets_mall_arithmeticmall_bestbeller1 = 2131231516;

    public static int src_assets_mall_arithmeticmall_bestvalue = 2131231517;

    public static int src_assets_mall_arithmeticmall_icon_arithmetic = 2131231518;

    public static int src_assets_mall_arithmeticmall_icon_back = 2131231519;

    public static int src_assets_mall_arithmeticmall_icon_star = 2131231520;

    public static int src_assets_mall_arithmeticmall_icon_svip = 2131231521;

    public static int src_assets_mall_arrow_r = 2131231522;

    public static int src_assets_mall_attempt_attempt_bg = 2131231523;

    public static int src_assets_mall_attempt_attempt_header = 2131231524;

    public static int src_assets_mall_attempt_card_bg = 2131231525;

    public static int src_assets_mall_attempt_free = 2131231526;

    public static int src_assets_mall_attempt_free_logo = 2131231527;

    public static int src_assets_mall_attempt_free_trail_gift = 2131231528;

    public static int src_assets_mall_attempt_generate = 2131231529;

    public static int src_assets_mall_attempt_home_attempt = 2131231530;

    public static int src_assets_mall_attempt_home_free_trail = 2131231531;

    public static int src_assets_mall_attempt_icon_flash = 2131231532;

    public static int src_assets_mall_attempt_icon_go = 2131231533;

    public static int src_assets_mall_attempt_icon_higher = 2131231534;

    public static int src_assets_mall_attempt_icon_lock = 2131231535;

    public static int src_assets_mall_attempt_icon_member = 2131231536;

    public static int src_assets_mall_attempt_icon_models = 2131231537;

    public static int src_assets_mall_attempt_icon_rocket = 2131231538;

    public static int src_assets_mall_attempt_icon_tips = 2131231539;

    public static int src_assets_mall_attempt_icon_warning = 2131231540;

    public static int src_assets_mall_attempt_item_card = 2131231541;

    public static int src_assets_mall_attempt_prioritize = 2131231542;

    public static int src_assets_mall_attempt_stamina = 2131231543;

    public static int src_assets_mall_attempt_star_one = 2131231544;

    public static int src_assets_mall_attempt_star_two = 2131231545;

    public static int src_assets_mall_attempt_warning = 2131231546;

    public static int src_assets_mall_bg_picture = 2131231547;

    public static int src_assets_mall_bg_vip_48 = 2131231548;

    public static int src_assets_mall_close = 2131231549;

    public static int src_assets_mall_decoration_blur = 2131231550;

    public static int src_assets_mall_decoration_border_a = 2131231551;

    public static int src_assets_mall_decoration_border_b = 2131231552;

    public static int src_assets_mall_decoration_border_s = 2131231553;

    public static int src_assets_mall_decoration_bottomsheet_modal = 2131231554;

    public static int src_assets_mall_decoration_button_a = 2131231555;

    public static int src_assets_mall_decoration_button_b = 2131231556;

    public static int src_assets_mall_decoration_button_s = 2131231557;

    public static int src_assets_mall_decoration_decoration_frame = 2131231558;

    public static int src_assets_mall_decoration_detail_bg = 2131231559;

    public static int src_assets_mall_decoration_diamond_a = 2131231560;

    public static int src_assets_mall_decoration_diamond_b = 2131231561;

    public static int src_assets_mall_decoration_diamond_c = 2131231562;

    public static int src_assets_mall_decoration_diamond_rarity = 2131231563;

    public static int src_assets_mall_decoration_diamond_s = 2131231564;

    public static int src_assets_mall_decoration_example_bg = 2131231565;

    public static int src_assets_mall_decoration_ic_style = 2131231566;

    public static int src_assets_mall_decoration_icon_calculate = 2131231567;

    public static int src_assets_mall_decoration_icon_closed = 2131231568;

    public static int src_assets_mall_decoration_icon_expend = 2131231569;

    public static int src_assets_mall_decoration_icon_information = 2131231570;

    public static int src_assets_mall_decoration_icon_power = 2131231571;

    public static int src_assets_mall_decoration_icon_shop = 2131231572;

    public static int src_assets_mall_decoration_icon_translate = 2131231573;

    public static int src_assets_mall_decoration_light_curtain = 2131231574;

    public static int src_assets_mall_decoration_list_gift_bg = 2131231575;

    public static int src_assets_mall_decoration_list_prize_a = 2131231576;

    public static int src_assets_mall_decoration_list_prize_b = 2131231577;

    public static int src_assets_mall_decoration_list_prize_c = 2131231578;

    public static int src_assets_mall_decoration_list_prize_s = 2131231579;

    public static int src_assets_mall_decoration_lock = 2131231580;

    public static int src_assets_mall_decoration_lottery_bg = 2131231581;

    public static int src_assets_mall_decoration_lottery_prompt = 2131231582;

    public static int src_assets_mall_decoration_pop_bg = 2131231583;

    public static int src_assets_mall_decoration_prize_a_t = 2131231584;

    public static int src_assets_mall_decoration_prize_b_t = 2131231585;

    public static int src_assets_mall_decoration_prize_c = 2131231586;

    public static int src_assets_mall_decoration_prize_c_t = 2131231587;

    public static int src_assets_mall_decoration_prize_s_t = 2131231588;

    public static int src_assets_mall_decoration_result_a = 2131231589;

    public static int src_assets_mall_decoration_result_b = 2131231590;

    public static int src_assets_mall_decoration_result_c = 2131231591;

    public static int src_assets_mall_decoration_result_s = 2131231592;

    public static int src_assets_mall_decoration_selected_bg = 2131231593;

    public static int src_assets_mall_decoration_unselected_bg = 2131231594;

    public static int src_assets_mall_discount = 2131231595;

    public static int src_assets_mall_discount_bg = 2131231596;

    public static int src_assets_mall_discount_header = 2131231597;

    public static int src_assets_mall_down = 2131231598;

    public static int src_assets_mall_framedetail_close = 2131231599;

    public static int src_assets_mall_framedetail_is_wearing = 2131231600;

    public static int src_assets_mall_framedetail_is_wearing_tag = 2131231601;

    public static int src_assets_mall_framedetail_not_owned = 2131231602;

    public static int src_assets_mall_framedetail_not_owned_tag = 2131231603;

    public static int src_assets_mall_framedetail_not_wearing = 2131231604;

    public static int src_assets_mall_framedetail_not_wearing_tag = 2131231605;

    public static int src_assets_mall_home_link_attempt_bg = 2131231606;

    public static int src_assets_mall_home_link_bg_arithmetic = 2131231607;

    public static int src_assets_mall_home_link_ic_countdown = 2131231608;

    public static int src_assets_mall_home_link_ic_creation = 2131231609;

    public static int src_assets_mall_home_link_ic_fireworks = 2131231610;

    public static int src_assets_mall_home_link_ic_free = 2131231611;

    public static int src_assets_mall_home_link_ic_hashrate = 2131231612;

    public static int src_assets_mall_home_link_ic_high = 2131231613;

    public static int src_assets_mall_home_link_ic_priority = 2131231614;

    public static int src_assets_mall_home_link_ic_promote = 2131231615;

    public static int src_assets_mall_home_link_not_vip = 2131231616;

    public static int src_assets_mall_home_link_pic_01 = 2131231617;

    public static int src_assets_mall_home_link_pic_02 = 2131231618;

    public static int src_assets_mall_home_link_pic_03 = 2131231619;

    public static int src_assets_mall_ic_hot = 2131231620;

    public static int src_assets_mall_icon_giveaway = 2131231621;

    public static int src_assets_mall_icon_sale = 2131231622;

    public static int src_assets_mall_icon_vip = 2131231623;

    public static int src_assets_mall_jewelrymall_bg2x = 2131231624;

    public static int src_assets_mall_jewelrymall_card_bg = 2131231625;

    public static int src_assets_mall_jewelrymall_close = 2131231626;

    public static int src_assets_mall_jewelrymall_paysuc_bg = 2131231627;

    public static int src_assets_mall_jewelrymall_paysuc_bg12x = 2131231628;

    public static int src_assets_mall_jewelrymall_paysuc_gy2x = 2131231629;

    public static int src_assets_mall_jewelrymall_paysuc_l2x = 2131231630;

    public static int src_assets_mall_jewelrymall_paysuc_r2x = 2131231631;

    public static int src_assets_mall_jewelrymall_paysuc_top_bg2x = 2131231632;

    public static int src_assets_mall_jewelrymall_power12x = 2131231633;

    public static int src_assets_mall_jewelrymall_power22x = 2131231634;

    public static int src_assets_mall_new50offpopup_bl_bg = 2131231635;

    public static int src_assets_mall_new50offpopup_ic_close2x = 2131231636;

    public static int src_assets_mall_new50offpopup_ic_free2x = 2131231637;

    public static int src_assets_mall_new50offpopup_ic_go2x = 2131231638;

    public static int src_assets_mall_new50offpopup_ic_hashrate2x = 2131231639;

    public static int src_assets_mall_new50offpopup_ic_high_quality2x = 2131231640;

    public static int src_assets_mall_new50offpopup_ic_priority2x = 2131231641;

    public static int src_assets_mall_new50offpopup_pic_bg2x = 2131231642;

    public static int src_assets_mall_new50offpopup_pic_card2x = 2131231643;

    public static int src_assets_mall_new50offpopup_pic_user2x = 2131231644;

    public static int src_assets_mall_new50offpopup_pic_vip2x = 2131231645;

    public static int src_assets_mall_paidguidance_btn_bg = 2131231646;

    public static int src_assets_mall_paidguidance_bubble = 2131231647;

    public static int src_assets_mall_paidguidance_ic_advantages2x = 2131231648;

    public static int src_assets_mall_paidguidance_ic_close = 2131231649;

    public static int src_assets_mall_paidguidance_ic_faster2x = 2131231650;

    public static int src_assets_mall_paidguidance_ic_free2x = 2131231651;

    public static int src_assets_mall_paidguidance_ic_normal2x = 2131231652;

    public static int src_assets_mall_paidguidance_ic_outputs2x = 2131231653;

    public static int src_assets_mall_paidguidance_ic_svip2x = 2131231654;

    public static int src_assets_mall_paidguidance_iconmallsvip2x = 2131231655;

    public static int src_assets_mall_paidguidance_iconrightcircle2x = 2131231656;

    public static int src_assets_mall_paidguidance_normal_bg = 2131231657;

    public static int src_assets_mall_paidguidance_pic_bg2x = 2131231658;

    public static int src_assets_mall_paidguidance_pic_bg_small2x = 2131231659;

    public static int src_assets_mall_paidguidance_pic_card2x = 2131231660;

    public static int src_assets_mall_paidguidance_pic_go_bg = 2131231661;

    public static int src_assets_mall_paidguidance_pic_normal = 2131231662;

    public static int src_assets_mall_paidguidance_pic_rocket_small2x = 2131231663;

    public static int src_assets_mall_paidguidance_pic_svip = 2131231664;

    public static int src_assets_mall_paidguidance_svip_bg = 2131231665;

    public static int src_assets_mall_pay_top_bg = 2131231666;

    public static int src_assets_mall_paybtnbg_bg_01 = 2131231667;

    public static int src_assets_mall_paybtnbg_bg_02 = 2131231668;

    public static int src_assets_mall_paybtnbg_bg_03 = 2131231669;

    public static int src_assets_mall_paybtnbg_bg_04 = 2131231670;

    public static int src_assets_mall_paybtnbg_bg_disable = 2131231671;

    public static int src_assets_mall_pic_vip2x = 2131231672;

    public static int src_assets_mall_recommend_banner012x = 2131231673;

    public static int src_assets_mall_recommend_banner022x = 2131231674;

    public static int src_assets_mall_recommend_banner032x = 2131231675;

    public static int src_assets_mall_recommend_banner042x = 2131231676;

    public static int src_assets_mall_recommend_best2x = 2131231677;

    public static int src_assets_mall_recommend_bg = 2131231678;

    public static int src_assets_mall_recommend_bg12x = 2131231679;

    public static int src_assets_mall_recommend_bg22x = 2131231680;

    public static int src_assets_mall_recommend_check2x = 2131231681;

    public static int src_assets_mall_recommend_giveaway2x = 2131231682;

    public static int src_assets_mall_recommend_ic_close2x = 2131231683;

    public static int src_assets_mall_recommend_icon2x = 2131231684;

    public static int src_assets_mall_recommend_iconfire2x = 2131231685;

    public static int src_assets_mall_recommend_pic_recommend2x = 2131231686;

    public static int src_assets_mall_recommend_sale2x = 2131231687;

    public static int src_assets_mall_recommend_time2x = 2131231688;

    public static int src_assets_mall_repurchase_bubbles = 2131231689;

    public static int src_assets_mall_repurchase_edge = 2131231690;

    public static int src_assets_mall_repurchase_gift = 2131231691;

    public static int src_assets_mall_repurchase_good = 2131231692;

    public static int src_assets_mall_repurchase_ic_arrow = 2131231693;

    public static int src_assets_mall_repurchase_ic_power = 2131231694;

    public static int src_assets_mall_repurchase_level_1 = 2131231695;

    public static int src_assets_mall_repurchase_level_2 = 2131231696;

    public static int src_assets_mall_repurchase_level_3 = 2131231697;

    public static int src_assets_mall_repurchase_level_4 = 2131231698;

    public static int src_assets_mall_repurchase_level_5 = 2131231699;

    public static int src_assets_mall_repurchase_level_6 = 2131231700;

    public static int src_assets_mall_repurchase_upgrade = 2131231701;

    public static int src_assets_mall_repurchase_upgrade_bg = 2131231702;

    public static int src_assets_mall_repurchase_warning = 2131231703;

    public static int src_assets_mall_retentionpopup_close_icon = 2131231704;

    public static int src_assets_mall_retentionpopup_ic_countdown2x = 2131231705;

    public static int src_assets_mall_retentionpopup_ic_creation2x = 2131231706;

    public static int src_assets_mall_retentionpopup_ic_hashrate2x = 2131231707;

    public static int src_assets_mall_retentionpopup_pic_surprise2x = 2131231708;

    public static int src_assets_mall_selfcenter_card_bg = 2131231709;

    public static int src_assets_mall_selfcenter_card_bg_expired = 2131231710;

    public static int src_assets_mall_selfcenter_card_bg_not_active = 2131231711;

    public static int src_assets_mall_selfcenter_ic_not_vip = 2131231712;

    public static int src_assets_mall_selfcenter_ic_vip = 2131231713;

    public static int src_assets_mall_selfcenter_ic_vip_expired = 2131231714;

    public static int src_assets_mall_vip = 2131231715;

    public static int src_assets_mall_vip1_icon = 2131231716;

    public static int src_assets_mall_vip2_icon = 2131231717;

    public static int src_assets_mall_vip_ip = 2131231718;

    public static int src_assets_mall_vipupgrade_arithmetic_bg = 2131231719;

    public static int src_assets_mall_vipupgrade_bg_picture = 2131231720;

    public static int src_assets_mall_vipupgrade_fireworks = 2131231721;

    public static int src_assets_mall_vipupgrade_fireworks_right = 2131231722;

    public static int src_assets_mall_vipupgrade_gift = 2131231723;

    public static int src_assets_mall_vipupgrade_ic_hashrate2x = 2131231724;

    public static int src_assets_mall_vipupgrade_ic_more2x = 2131231725;

    public static int src_assets_mall_vipupgrade_ic_more_up2x = 2131231726;

    public static int src_assets_mall_vipupgrade_icon2x = 2131231727;

    public static int src_assets_mall_vipupgrade_iconchecked2x = 2131231728;

    public static int src_assets_mall_vipupgrade_pic_bg = 2131231729;

    public static int src_assets_mall_vipupgrade_pop_header = 2131231730;

    public static int src_assets_mall_vipupgrade_vip_bg = 2131231731;

    public static int src_assets_mall_weixin = 2131231732;

    public static int src_assets_mine_ban_user_content = 2131231733;

    public static int src_assets_mine_collection_no_cover = 2131231734;

    public static int src_assets_mine_female = 2131231735;

    public static int src_assets_mine_icon_create = 2131231736;

    public static int src_assets_mine_icon_credits = 2131231737;

    public static int src_assets_mine_icon_move_folder = 2131231738;

    public static int src_assets_mine_icon_power = 2131231739;

    public static int src_assets_mine_male = 2131231740;

    public static int src_assets_mine_my_bg = 2131231741;

    public static int src_assets_mine_post_entrance_bottom = 2131231742;

    public static int src_assets_mine_post_entrance_top = 2131231743;

    public static int src_assets_module_homepagefloatalert_gachaview_luck = 2131231744;

    public static int src_assets_module_homepagefloatalert_waitingpaymentview_bg = 2131231745;

    public static int src_assets_module_homepagefloatalert_waitingpaymentview_car = 2131231746;

    public static int src_assets_msg_center_icon_readall = 2131231747;

    public static int src_assets_msg_center_icon_system = 2131231748;

    public static int src_assets_placeholder_color1 = 2131231749;

    public static int src_assets_placeholder_color10 = 2131231750;

    public static int src_assets_placeholder_color2 = 2131231751;

    public static int src_assets_placeholder_color3 = 2131231752;

    public static int src_assets_placeholder_color6 = 2131231753;

    public static int src_assets_placeholder_color7 = 2131231754;

    public static int src_assets_placeholder_color8 = 2131231755;

    public static int src_assets_placeholder_color9 = 2131231756;

    public static int src_assets_playlet_playlet_banner_play = 2131231757;

    public static int src_assets_post_icon_video = 2131231758;

    public static int src_assets_post_icon_works = 2131231759;

    public static int src_assets_rankinglist_list_bg = 2131231760;

    public static int src_assets_rankinglist_star_bg = 2131231761;

    public static int src_assets_rankinglist_star_crown_1 = 2131231762;

    public static int src_assets_rankinglist_star_crown_2 = 2131231763;

    public static int src_assets_rankinglist_star_crown_3 = 2131231764;

    public static int src_assets_rankinglist_star_crown_l_1 = 2131231765;

    public static int src_assets_rankinglist_star_crown_l_2 = 2131231766;

    public static int src_assets_rankinglist_star_crown_l_3 = 2131231767;

    public static int src_assets_rankinglist_star_rank_1 = 2131231768;

    public static int src_assets_rankinglist_star_rank_2 = 2131231769;

    public static int src_assets_rankinglist_star_rank_3 = 2131231770;

    public static int src_assets_rankinglist_star_title_1 = 2131231771;

    public static int src_assets_rankinglist_star_title_2 = 2131231772;

    public static int src_assets_rankinglist_star_title_3 = 2131231773;

    public static int src_assets_rankinglist_tab_active = 2131231774;

    public static int src_assets_search_task_en = 2131231775;

    public static int src_assets_search_task_ja = 2131231776;

    public static int src_assets_search_task_zh = 2131231777;

    public static int src_assets_search_vip_en = 2131231778;

    public static int src_assets_search_vip_ja = 2131231779;

    public static int src_assets_search_vip_zh = 2131231780;

    public static int src_assets_share_banuser = 2131231781;

    public static int src_assets_share_chat = 2131231782;

    public static int src_assets_share_decoration = 2131231783;

    public static int src_assets_share_del = 2131231784;

    public static int src_assets_share_disbanuser = 2131231785;

    public static int src_assets_share_dislike = 2131231786;

    public static int src_assets_share_download = 2131231787;

    public static int src_assets_share_edit = 2131231788;

    public static int src_assets_share_facebook = 2131231789;

    public static int src_assets_share_instagram = 2131231790;

    public static int src_assets_share_link = 2131231791;

    public static int src_assets_share_pic = 2131231792;

    public static int src_assets_share_pinterest = 2131231793;

    public static int src_assets_share_private = 2131231794;

    public static int src_assets_share_public = 2131231795;

    public static int src_assets_share_report = 2131231796;

    public static int src_assets_share_share = 2131231797;

    public static int src_assets_share_share_bg = 2131231798;

    public static int src_assets_share_share_card_bg = 2131231799;

    public static int src_assets_share_whatsapp = 2131231800;

    public static int src_assets_splash = 2131231801;

    public static int src_assets_task_channel_icon_add = 2131231802;

    public static int src_assets_task_channel_icon_canvas = 2131231803;

    public static int src_assets_task_channel_icon_channel = 2131231804;

    public static int src_assets_task_channel_icon_comfyui = 2131231805;

    public static int src_assets_task_channel_icon_goto = 2131231806;

    public static int src_assets_task_channel_icon_hot_sign = 2131231807;

    public static int src_assets_task_channel_icon_remove_backgroud = 2131231808;

    public static int src_assets_task_channel_icon_upscaler = 2131231809;

    public static int src_assets_task_channel_icon_video = 2131231810;

    public static int src_assets_task_event_bg = 2131231811;

    public static int src_assets_task_event_get_power = 2131231812;

    public static int src_assets_task_event_icon_power = 2131231813;

    public static int src_assets_task_icon_more = 2131231814;

    public static int src_assets_task_icon_onlast_able = 2131231815;

    public static int src_assets_task_icon_paint_brush_black = 2131231816;

    public static int src_assets_task_icon_paint_brush_white = 2131231817;

    public static int src_assets_task_icon_paint_erase_black = 2131231818;

    public static int src_assets_task_icon_paint_erase_white = 2131231819;

    public static int src_assets_task_icon_refresh = 2131231820;

    public static int src_assets_task_icon_undo_able = 2131231821;

    public static int src_assets_task_itemicon1 = 2131231822;

    public static int src_assets_task_itemicon2 = 2131231823;

    public static int src_assets_task_itemicon3 = 2131231824;

    public static int src_assets_task_operation_bg_image_smart_expand = 2131231825;

    public static int src_assets_task_operation_icon_audio_to_video = 2131231826;

    public static int src_assets_task_operation_icon_hdrepair = 2131231827;

    public static int src_assets_task_operation_icon_image_repaint = 2131231828;

    public static int src_assets_task_operation_icon_image_smart_erase = 2131231829;

    public static int src_assets_task_operation_icon_image_smart_expand = 2131231830;

    public static int src_assets_task_operation_icon_image_to_video = 2131231831;

    public static int src_assets_task_operation_icon_image_to_video_hot = 2131231832;

    public static int src_assets_task_operation_icon_play_it = 2131231833;

    public static int src_assets_task_operation_icon_pub = 2131231834;

    public static int src_assets_task_operation_icon_removebg = 2131231835;

    public static int src_assets_task_operation_icon_retry = 2131231836;

    public static int src_assets_task_operation_icon_shop = 2131231837;

    public static int src_assets_task_operation_icon_smart_image_edit = 2131231838;

    public static int src_assets_task_operation_icon_upscale = 2131231839;

    public static int src_assets_task_operation_icon_variations = 2131231840;

    public static int src_assets_task_operation_icon_video_extension = 2131231841;

    public static int src_assets_task_operation_icon_video_extension_frame = 2131231842;

    public static int src_assets_task_progress_icon_del = 2131231843;

    public static int src_assets_task_progress_icon_download = 2131231844;

    public static int src_assets_task_progress_icon_error = 2131231845;

    public static int src_assets_task_progress_icon_msg = 2131231846;

    public static int src_assets_task_progress_icon_save = 2131231847;

    public static int src_assets_task_progress_icon_share = 2131231848;

    public static int src_assets_task_progress_icon_warning = 2131231849;

    public static int src_assets_task_progress_watermark = 2131231850;

    public static int src_assets_task_report = 2131231851;

    public static int src_assets_video_collect = 2131231852;

    public static int src_assets_video_collected = 2131231853;

    public static int src_assets_video_list_icon = 2131231854;

    public static int src_assets_video_play = 2131231855;

    public static int src_assets_video_playing = 2131231856;

    public static int src_module_home_gachaevent_assets_history_model_bg = 2131231857;

    public static int src_module_home_gachaevent_assets_home_model_bg = 2131231858;

    public static int src_module_home_gachaevent_assets_home_model_btn = 2131231859;

    public static int src_module_home_gachaevent_assets_model_btn = 2131231860;

    public static int src_module_home_gachaevent_assets_rules_model_bg = 2131231861;

    public static int src_module_home_gachaevent_assets_success_model_bg = 2131231862;

    public static int src_module_home_gachaevent_assets_times_not_enough = 2131231863;

    public static int src_module_home_gachaevent_assets_times_not_enough_model_bg = 2131231864;

    public static int src_module_home_gachaevent_assets_turntable = 2131231865;

    public static int src_module_home_gachaevent_assets_turntable_bg = 2131231866;

    public static int src_module_home_gachaevent_assets_turntable_cursor = 2131231867;

    public static int src_module_home_olduserlottery_assets_home_model_bg = 2131231868;

    public static int src_module_home_olduserlottery_assets_home_model_btn = 2131231869;

    public static int src_screens_mall_assets_buy_record = 2131231870;

    public static int src_screens_mall_assets_discount30 = 2131231871;

    public static int src_screens_mall_assets_discount40 = 2131231872;

    public static int src_screens_mall_assets_discount50 = 2131231873;

    public static int src_screens_mall_assets_gift = 2131231874;

    public static int src_screens_mall_assets_hot = 2131231875;

    public static int src_screens_mall_assets_icon_board = 2131231876;

    public static int src_screens_mall_assets_icon_gift = 2131231877;

    public static int src_screens_mall_assets_icon_history_list = 2131231878;

    public static int src_screens_mall_assets_icon_list = 2131231879;

    public static int src_screens_mall_assets_icon_sale = 2131231880;

    public static int src_screens_mall_assets_icon_stamina = 2131231881;

    public static int src_screens_mall_assets_icon_unlimited_generation = 2131231882;

    public static int src_screens_mall_assets_reset_buy = 2131231883;

    public static int src_screens_mall_assets_vip_icon = 2131231884;

    public static int src_screens_mall_assets_vip_icon_gray = 2131231885;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427397;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_round = 2131755009;
  }

  public static final class raw {
    private raw() {}

    public static int src_assets_mall_decoration_lottery = 2131886083;
  }

  public static final class string {
    private string() {}

    public static int CODE_PUSH_APK_BUILD_TIME = 2131951616;

    public static int CODE_PUSH_GRAY_IOS_KEY = 2131951617;

    public static int CODE_PUSH_GRAY_KEY = 2131951618;

    public static int CODE_PUSH_PROD_IOS_KEY = 2131951619;

    public static int CODE_PUSH_PROD_KEY = 2131951620;

    public static int CodePushDeploymentKey = 2131951621;

    public static int CodePushServerUrl = 2131951622;

    public static int FLAVOR = 2131951625;

    public static int HOT_UPDATE_VERSION = 2131951626;

    public static int VERSION = 2131951627;

    public static int af_app_id = 2131951660;

    public static int app_name = 2131951665;

    public static int build_config_package = 2131951691;

    public static int default_web_client_id = 2131952002;

    public static int facebook_app_id = 2131952090;

    public static int facebook_client_token = 2131952091;

    public static int fb_login_protocol_scheme = 2131952095;

    public static int gcm_defaultSenderId = 2131952104;

    public static int google_admob_app_id = 2131952108;

    public static int google_api_key = 2131952109;

    public static int google_app_id = 2131952110;

    public static int google_client_id = 2131952111;

    public static int google_crash_reporting_api_key = 2131952112;

    public static int google_storage_bucket = 2131952113;

    public static int project_id = 2131952258;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017406;
  }
}
