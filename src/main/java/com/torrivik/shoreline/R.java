package com.torrivik.shoreline;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050002;
        public static final int dark=0x7f050004;
        public static final int grey=0x7f050001;
        public static final int offwhite=0x7f050003;
        public static final int red=0x7f050000;
    }
    public static final class dimen {
        public static final int gallery_button_height=0x7f060005;
        public static final int guide_button_height=0x7f060001;
        public static final int guide_distance_textsize=0x7f060004;
        public static final int logo_padding=0x7f060003;
        public static final int menu_button_height=0x7f060000;
        public static final int more_button_height=0x7f060002;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int at=0x7f020001;
        public static final int back_large=0x7f020002;
        public static final int background=0x7f020003;
        public static final int badge=0x7f020004;
        public static final int button_back=0x7f020005;
        public static final int button_net=0x7f020006;
        public static final int button_next=0x7f020007;
        public static final int button_previous=0x7f020008;
        public static final int calendar=0x7f020009;
        public static final int chat=0x7f02000a;
        public static final int contact_icon=0x7f02000b;
        public static final int email_icon=0x7f02000c;
        public static final int extra1_drawable=0x7f02000d;
        public static final int facebook=0x7f02000e;
        public static final int fork_and_knife=0x7f02000f;
        public static final int golf=0x7f020010;
        public static final int heart=0x7f020011;
        public static final int house=0x7f020012;
        public static final int less_transparent_bar=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int logotext_android=0x7f020015;
        public static final int mapmarker=0x7f020016;
        public static final int more=0x7f020017;
        public static final int next=0x7f020018;
        public static final int next_grey=0x7f020019;
        public static final int next_large=0x7f02001a;
        public static final int phone=0x7f02001b;
        public static final int phone_icon=0x7f02001c;
        public static final int photos=0x7f02001d;
        public static final int pin=0x7f02001e;
        public static final int plant=0x7f02001f;
        public static final int prev=0x7f020020;
        public static final int prev_grey=0x7f020021;
        public static final int prev_large=0x7f020022;
        public static final int shopping=0x7f020023;
        public static final int splash=0x7f020024;
        public static final int sun=0x7f020025;
        public static final int tab_focus=0x7f020026;
        public static final int tab_indicator=0x7f020027;
        public static final int tab_press=0x7f020028;
        public static final int tab_selected=0x7f020029;
        public static final int tab_unselected=0x7f02002a;
        public static final int tab_unselected_v4=0x7f02002b;
        public static final int transparent_bar=0x7f02002c;
        public static final int twitter=0x7f02002d;
        public static final int weather_bg=0x7f02002e;
        public static final int weather_bg_new=0x7f02002f;
        public static final int web_icon=0x7f020030;
    }
    public static final class id {
        public static final int adView=0x7f090006;
        public static final int adView1=0x7f090022;
        public static final int adView2=0x7f090024;
        public static final int back_distance=0x7f090028;
        public static final int course_image=0x7f090023;
        public static final int current_condition=0x7f090012;
        public static final int current_hi=0x7f09000f;
        public static final int current_hi_label=0x7f09000e;
        public static final int current_humidity=0x7f090014;
        public static final int current_image=0x7f09000c;
        public static final int current_lo=0x7f090011;
        public static final int current_lo_label=0x7f090010;
        public static final int current_temp=0x7f09000d;
        public static final int current_wind_condition=0x7f090013;
        public static final int day_of_week=0x7f090016;
        public static final int detailed_tweet=0x7f090008;
        public static final int forcast_condition=0x7f090018;
        public static final int forcast_hi=0x7f09001c;
        public static final int forcast_hi_label=0x7f09001b;
        public static final int forcast_hi_layout=0x7f090019;
        public static final int forcast_image=0x7f090017;
        public static final int forcast_lo=0x7f09001e;
        public static final int forcast_lo_label=0x7f09001d;
        public static final int forcast_lo_layout=0x7f09001a;
        public static final int front_distance=0x7f090026;
        public static final int gallery_buttons=0x7f090001;
        public static final int gps_status_icon=0x7f090029;
        public static final int icon=0x7f090009;
        public static final int image=0x7f090000;
        public static final int middle_distance=0x7f090027;
        public static final int more_icon=0x7f09002a;
        public static final int more_text=0x7f09002b;
        public static final int next=0x7f090005;
        public static final int prev=0x7f090025;
        public static final int previous=0x7f090002;
        public static final int save=0x7f090003;
        public static final int send=0x7f090004;
        public static final int text=0x7f09000a;
        public static final int title=0x7f09002c;
        public static final int video_view=0x7f09000b;
        public static final int view_switcher=0x7f090007;
        public static final int weather_day1=0x7f090015;
        public static final int weather_day2=0x7f09001f;
        public static final int weather_day3=0x7f090020;
        public static final int yardage_guide_text=0x7f090021;
    }
    public static final class layout {
        public static final int activity_contact=0x7f030000;
        public static final int activity_gallery=0x7f030001;
        public static final int activity_info=0x7f030002;
        public static final int activity_more=0x7f030003;
        public static final int activity_twitter=0x7f030004;
        public static final int activity_video=0x7f030005;
        public static final int activity_weather=0x7f030006;
        public static final int activity_yardage_guide=0x7f030007;
        public static final int listitem_more=0x7f030008;
        public static final int listitem_twitter=0x7f030009;
        public static final int tab_host=0x7f03000a;
        public static final int tab_indicator=0x7f03000b;
    }
    public static final class raw {
        public static final int points=0x7f040000;
    }
    public static final class string {
        public static final int admob=0x7f070010;
        public static final int admob_in_guide=0x7f070013;
        public static final int admob_key=0x7f070011;
        public static final int admob_testing=0x7f070012;
        public static final int app_name=0x7f070000;
        public static final int back=0x7f070032;
        public static final int contact=0x7f070028;
        public static final int contact_email=0x7f070007;
        public static final int contact_email_text=0x7f07003e;
        public static final int contact_fax_text=0x7f07003d;
        public static final int contact_page_subtitle=0x7f07003b;
        public static final int contact_phone=0x7f070008;
        public static final int contact_phone_text=0x7f07003c;
        public static final int contact_us=0x7f070029;
        public static final int contact_web_text=0x7f07003f;
        public static final int contact_website=0x7f070009;
        public static final int course_1=0x7f070015;
        public static final int course_2=0x7f070016;
        public static final int course_3=0x7f070017;
        public static final int course_description=0x7f070002;
        public static final int course_info=0x7f070021;
        public static final int course_info_icontext=0x7f070022;
        public static final int course_name=0x7f070001;
        public static final int current_conditions=0x7f070035;
        public static final int enable_share_app=0x7f070018;
        public static final int extra1_link=0x7f07000d;
        public static final int extra1_title=0x7f07000c;
        public static final int facebook=0x7f07002b;
        public static final int facebook_url=0x7f07000a;
        public static final int flyover_toast=0x7f070020;
        public static final int forecast=0x7f070036;
        public static final int front=0x7f070030;
        public static final int gallery=0x7f070042;
        public static final int gallery_mail_subject=0x7f070044;
        public static final int gallery_saved=0x7f070043;
        public static final int get_directions=0x7f07002e;
        public static final int google_maps_locate_query=0x7f070003;
        public static final int gps_disabled=0x7f07001a;
        public static final int gps_locking=0x7f07001b;
        public static final int gps_too_far_away=0x7f07001c;
        public static final int guide=0x7f070024;
        public static final int high=0x7f070037;
        public static final int instructions=0x7f070025;
        public static final int local_weather=0x7f07002d;
        public static final int location=0x7f070026;
        public static final int location_error_message=0x7f07003a;
        public static final int location_error_title=0x7f070039;
        public static final int low=0x7f070038;
        public static final int middle=0x7f070031;
        public static final int more=0x7f070027;
        public static final int no_internet=0x7f070019;
        public static final int overview=0x7f07002c;
        public static final int share=0x7f070041;
        public static final int share_this_app=0x7f070033;
        public static final int share_this_app_title=0x7f070034;
        public static final int tee_time_phone=0x7f070005;
        public static final int tee_time_phone_toast=0x7f070006;
        public static final int tee_time_webpage=0x7f070004;
        public static final int tee_times=0x7f070023;
        public static final int twitter=0x7f07002a;
        public static final int twitter_name=0x7f07000b;
        public static final int twitter_refresh=0x7f070040;
        public static final int units=0x7f07000f;
        public static final int video_version=0x7f070014;
        public static final int view_guide=0x7f07001f;
        public static final int view_map=0x7f07002f;
        public static final int weather_query=0x7f07000e;
        public static final int yardage_guide_text=0x7f07001d;
        public static final int yardage_guide_text_no_flyover=0x7f07001e;
    }
    public static final class style {
        public static final int Theme=0x7f080000;
        public static final int Theme_BA=0x7f080001;
        public static final int contact_button=0x7f080007;
        public static final int custom_tab_text=0x7f080003;
        public static final int custom_tab_widget=0x7f080002;
        public static final int distance_text=0x7f080008;
        public static final int horz_spacer=0x7f080005;
        public static final int list_divider=0x7f080009;
        public static final int menu_button=0x7f080006;
        public static final int more_listbutton=0x7f08000a;
        public static final int vert_spacer=0x7f080004;
        public static final int weather_label=0x7f08000b;
        public static final int weather_text=0x7f08000c;
    }
}
