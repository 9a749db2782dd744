package com.calbedor.plugin.ask;

public final class R {
    public static final class styleable {
        public static final int EqualRatioImageView_articleImageHeight = 1;
        public static final int EqualRatioImageView_articleImageWidth = 0;
        public static final int[] EqualRatioImageView = {1510014977, 1510014978};
    }

    public static final class string {
        public static final int add_label = 1510408192;
        public static final int ask_content_hint = 1510408193;
        public static final int ask_photo_gallery_option_item = 1510408194;
        public static final int ask_photo_option_item = 1510408195;
        public static final int ask_title_hint = 1510408196;
        public static final int cancel = 1510408197;
        public static final int car_guide = 1510408198;
        public static final int label_number_tip = 1510408199;
        public static final int message_error_storage = 1510408200;
        public static final int message_install_failed = 1510408201;
        public static final int message_overlay_failed = 1510408202;
        public static final int message_permission_always_failed = 1510408203;
        public static final int message_permission_rationale = 1510408204;
        public static final int message_setting_comeback = 1510408205;
        public static final int net_work_error = 1510408206;
        public static final int no_car_guide_tip = 1510408207;
        public static final int no_label_tip = 1510408208;
        public static final int ok = 1510408209;
        public static final int open_camera_error_msg = 1510408210;
        public static final int publish_ask_car_series_error_msg = 1510408211;
        public static final int publish_ask_labels_error_msg = 1510408212;
        public static final int publish_ask_title_leng_error_msg = 1510408213;
        public static final int publish_asking_msg = 1510408214;
        public static final int question_solved = 1510408215;
        public static final int setting = 1510408216;
        public static final int show_all = 1510408217;
        public static final int title_dialog = 1510408218;
    }

    public static final class layout {
        public static final int activity_car_series_guide = 1510146048;
        public static final int activity_labe_select = 1510146049;
        public static final int activity_question_list = 1510146050;
        public static final int ask_photo_option_item = 1510146051;
        public static final int ask_photo_pic_dialog_layout = 1510146052;
        public static final int car_brand_select = 1510146053;
        public static final int car_series_guide_item = 1510146054;
        public static final int club_card_recommend_club_item = 1510146055;
        public static final int club_select = 1510146056;
        public static final int fragment_question_list = 1510146057;
        public static final int owner_ask_item = 1510146058;
        public static final int owner_post_ask = 1510146059;
        public static final int pic_rotate_activity = 1510146060;
        public static final int publish_ask_griditem = 1510146061;
        public static final int publish_ask_layout = 1510146062;
        public static final int question_list_item = 1510146063;
        public static final int rotate_image_view = 1510146064;
        public static final int series_select_activity = 1510146065;
    }

    public static final class id {
        public static final int ImageView_image = 1510342747;
        public static final int add_lable = 1510342730;
        public static final int ah_comment_line = 1510342720;
        public static final int arrow_right = 1510342731;
        public static final int ask_content = 1510342722;
        public static final int ask_title = 1510342721;
        public static final int brand_list_view = 1510342686;
        public static final int cancer_textview = 1510342717;
        public static final int car_brand_title_layout = 1510342683;
        public static final int car_brand_tv_title = 1510342685;
        public static final int car_series_arrow_right = 1510342727;
        public static final int car_series_guide_content = 1510342659;
        public static final int car_series_guide_error_view = 1510342660;
        public static final int car_series_guide_label_container = 1510342687;
        public static final int car_series_guide_title = 1510342657;
        public static final int car_series_layout = 1510342725;
        public static final int car_series_name = 1510342728;
        public static final int car_series_tag = 1510342726;
        public static final int close = 1510342715;
        public static final int club_photo_container = 1510342678;
        public static final int club_select = 1510342690;
        public static final int downlayout = 1510342712;
        public static final int drag_grid_view = 1510342723;
        public static final int item_image = 1510342714;
        public static final int iv_certificate_car = 1510342699;
        public static final int iv_theme_club_select_close = 1510342684;
        public static final int iv_user_icon = 1510342696;
        public static final int label_select_data_view = 1510342662;
        public static final int label_select_error_view = 1510342665;
        public static final int label_select_label_container = 1510342664;
        public static final int label_select_line = 1510342658;
        public static final int label_select_navigation = 1510342661;
        public static final int label_select_number_tip = 1510342663;
        public static final int labels_tv = 1510342732;
        public static final int line = 1510342689;
        public static final int line3 = 1510342724;
        public static final int listview_div_line = 1510342704;
        public static final int lv_photo_item = 1510342680;
        public static final int lv_series_club_select_list = 1510342751;
        public static final int nabar_series_club_select_title = 1510342749;
        public static final int owner_posts_errorlayout = 1510342707;
        public static final int owner_posts_list = 1510342706;
        public static final int owner_posts_row_tag_key = 1510342656;
        public static final int photo_cancel_line = 1510342681;
        public static final int photo_item_cancel = 1510342682;
        public static final int photo_list_befor_line = 1510342679;
        public static final int publish_ask_errorlayout = 1510342733;
        public static final int question_list_data_container = 1510342669;
        public static final int question_list_error_view = 1510342676;
        public static final int question_list_fragment_error_view = 1510342693;
        public static final int question_list_fragment_list = 1510342692;
        public static final int question_list_fragment_mark = 1510342691;
        public static final int question_list_hot_question_label_container = 1510342672;
        public static final int question_list_item_followers = 1510342745;
        public static final int question_list_item_remark = 1510342746;
        public static final int question_list_item_solved_status = 1510342741;
        public static final int question_list_item_solved_user_authentication_car = 1510342744;
        public static final int question_list_item_solved_user_icon = 1510342742;
        public static final int question_list_item_solved_user_name = 1510342743;
        public static final int question_list_item_solved_view = 1510342740;
        public static final int question_list_item_subtitle = 1510342739;
        public static final int question_list_item_title = 1510342738;
        public static final int question_list_item_user_authentication = 1510342736;
        public static final int question_list_item_user_authentication_car = 1510342737;
        public static final int question_list_item_user_icon = 1510342734;
        public static final int question_list_item_user_name = 1510342735;
        public static final int question_list_navigation = 1510342667;
        public static final int question_list_navigation_view = 1510342666;
        public static final int question_list_publish_question = 1510342675;
        public static final int question_list_show_all = 1510342671;
        public static final int question_list_tabs = 1510342673;
        public static final int question_list_top_view = 1510342670;
        public static final int question_list_viewpager = 1510342674;
        public static final int refreshable_topview = 1510342668;
        public static final int retateView = 1510342708;
        public static final int rl_icon = 1510342695;
        public static final int rl_topic_list_item_header = 1510342694;
        public static final int rotateProgressBar = 1510342748;
        public static final int rotateimage = 1510342713;
        public static final int select_lable_root_layout = 1510342729;
        public static final int send_textview = 1510342719;
        public static final int show_snackbar_anchor = 1510342705;
        public static final int title_layout = 1510342716;
        public static final int title_textview = 1510342718;
        public static final int toplayout = 1510342709;
        public static final int tvCancel = 1510342710;
        public static final int tvFinish = 1510342711;
        public static final int tv_club_photo_option_item = 1510342677;
        public static final int tv_content = 1510342700;
        public static final int tv_date = 1510342702;
        public static final int tv_more = 1510342703;
        public static final int tv_recommend_club_item_name = 1510342688;
        public static final int tv_reply = 1510342701;
        public static final int tv_series_club_select_brand = 1510342750;
        public static final int tv_user_car = 1510342698;
        public static final int tv_user_name = 1510342697;
    }

    public static final class drawable {
        public static final int ahlib_common_list_item_divider = 1510080512;
        public static final int ahlib_list_item_divider = 1510080513;
        public static final int arrow_icon_next = 1510080514;
        public static final int arrow_right = 1510080515;
        public static final int bubble_bottom_arrow = 1510080516;
        public static final int collect_item_selector = 1510080517;
        public static final int common_close_icon_normal = 1510080518;
        public static final int common_close_icon_pressed = 1510080519;
        public static final int common_title_close_button_selector = 1510080520;
        public static final int delete_upload_pic = 1510080521;
        public static final int drawer_list_item_selector = 1510080522;
        public static final int hot_question_label_normal = 1510080523;
        public static final int hot_question_label_pressed = 1510080524;
        public static final int hot_question_label_selector = 1510080525;
        public static final int icon_ask_bg = 1510080526;
        public static final int icon_back = 1510080527;
        public static final int icon_close = 1510080528;
        public static final int icon_lv1 = 1510080529;
        public static final int icon_lv2 = 1510080530;
        public static final int icon_lv3 = 1510080531;
        public static final int img_icon_rotate = 1510080532;
        public static final int label_mark = 1510080533;
        public static final int label_normal = 1510080534;
        public static final int label_pressed = 1510080535;
        public static final int owner_icon_edit = 1510080536;
        public static final int pic_add = 1510080537;
        public static final int search_icon_normal = 1510080538;
        public static final int search_icon_pressed = 1510080539;
        public static final int search_selector = 1510080540;
        public static final int series_item_bg = 1510080541;
        public static final int user_avatar_default = 1510080542;
        public static final int v_user_blue = 1510080543;
        public static final int v_user_yellow = 1510080544;
    }

    public static final class dimen {
        public static final int divider_height = 1510277120;
        public static final int sub_title_height = 1510277121;
        public static final int textsize_t1 = 1510277122;
        public static final int textsize_t10 = 1510277123;
        public static final int textsize_t11 = 1510277124;
        public static final int textsize_t2 = 1510277125;
        public static final int textsize_t3 = 1510277126;
        public static final int textsize_t4 = 1510277127;
        public static final int textsize_t5 = 1510277128;
        public static final int textsize_t6 = 1510277129;
        public static final int textsize_t7 = 1510277130;
        public static final int textsize_t8 = 1510277131;
        public static final int textsize_t9 = 1510277132;
        public static final int title_height = 1510277133;
    }

    public static final class color {
        public static final int ahlib_color_a1 = 1510211584;
        public static final int ahlib_color_a1_50_alpha = 1510211585;
        public static final int ahlib_color_a1p = 1510211586;
        public static final int ahlib_color_a2 = 1510211587;
        public static final int ahlib_color_a2p = 1510211588;
        public static final int ahlib_color_a3 = 1510211589;
        public static final int ahlib_color_a3p = 1510211590;
        public static final int ahlib_color_a4 = 1510211591;
        public static final int ahlib_color_a4p = 1510211592;
        public static final int ahlib_color_a5 = 1510211593;
        public static final int ahlib_color_a5p = 1510211594;
        public static final int ahlib_color_b1 = 1510211595;
        public static final int ahlib_color_b10 = 1510211596;
        public static final int ahlib_color_b2 = 1510211597;
        public static final int ahlib_color_b3 = 1510211598;
        public static final int ahlib_color_b4 = 1510211599;
        public static final int ahlib_color_b5 = 1510211600;
        public static final int ahlib_color_b6 = 1510211601;
        public static final int ahlib_color_b7 = 1510211602;
        public static final int ahlib_color_b8 = 1510211603;
        public static final int ahlib_color_b9 = 1510211604;
        public static final int color08 = 1510211605;
        public static final int color1680 = 1510211606;
        public static final int textcolor02 = 1510211607;
    }

    public static final class attr {
        public static final int CountdownViewStyle = 1510014976;
        public static final int articleImageHeight = 1510014978;
        public static final int articleImageWidth = 1510014977;
    }
}
