package com.dradevik.attarsamat;

public final class R {

    public static final class color {
        public static final int paper = 0x7f080004;
        public static final int ink   = 0x7f080003;
        public static final int gold  = 0x7f080001;
        public static final int cream = 0x7f080000;
        public static final int ic_launcher_background = 0x7f080002;
    }

    public static final class mipmap {
        public static final int ic_launcher    = 0x7f050000;
        public static final int ic_launcher_fg = 0x7f050001;
    }

    public static final class style {
        public static final int AppTheme = 0x7f070000;
    }

    public static final class string {
        public static final int app_name        = 0x7f060000;
        public static final int home_title      = 0x7f060004;
        public static final int home_sub        = 0x7f060003;
        public static final int home_footer     = 0x7f060002;
        public static final int back            = 0x7f060001;
        public static final int save            = 0x7f060008;
        public static final int set             = 0x7f06000b;
        public static final int share           = 0x7f06000e;
        public static final int share_title     = 0x7f06000f;
        public static final int pick_where      = 0x7f060007;
        public static final int where_home      = 0x7f060016;
        public static final int where_lock      = 0x7f060017;
        public static final int where_both      = 0x7f060015;
        public static final int saved_ok        = 0x7f06000a;
        public static final int save_fail       = 0x7f060009;
        public static final int set_ok          = 0x7f06000d;
        public static final int set_fail        = 0x7f06000c;
        public static final int no_app          = 0x7f060006;
        public static final int need_perm       = 0x7f060005;
        public static final int thumb_desc      = 0x7f060010;
        public static final int update_title   = 0x7f060014;
        public static final int update_msg     = 0x7f060012;
        public static final int update_now     = 0x7f060013;
        public static final int update_later   = 0x7f060011;
    }

    public static final class drawable {
        public static final int pill = 0x7f020000;
    }

    public static final class id {
        public static final int grid       = 0x7f030005;
        public static final int item_thumb = 0x7f030007;
        public static final int item_title = 0x7f030008;
        public static final int title      = 0x7f030009;
        public static final int image      = 0x7f030006;
        public static final int back       = 0x7f030000;
        public static final int btn_save   = 0x7f030001;
        public static final int btn_set    = 0x7f030002;
        public static final int btn_share  = 0x7f030003;
        public static final int chips      = 0x7f030004;
    }

    public static final class layout {
        public static final int activity_main   = 0x7f040000;
        public static final int item_wall       = 0x7f040002;
        public static final int activity_viewer = 0x7f040001;
    }
}
