package com.example;

/**
 * Android resource identifiers used by the app.
 */
public final class R {
    private R() { }

    public static final class string {
        private string() { }
        public static int app_name = 2131361798;
        public static int app_brand_wordmark = 2131361797;
        public static int app_subtitle_heart_of_earth = 2131361799;
        public static int theme_editorial = 2131361901;
        public static int theme_dark = 2131361900;
        public static int theme_light = 2131361902;
        public static int section_appearance = 2131361886;
        public static int section_rhythm_defaults = 2131361889;
        public static int section_where_to_begin = 2131361891;
        public static int section_editorial_criteria = 2131361888;
        public static int privacy_promise_body = 2131361883;
        public static int editorial_disclaimer_title = 2131361821;
        public static int editorial_disclaimer_body = 2131361820;
        public static int dialog_delete_title = 2131361818;
        public static int dialog_delete_body = 2131361817;
        public static int section_data_sovereignty = 2131361887;
        public static int action_cancel = 2131361792;
        public static int action_export_json = 2131361795;
        public static int action_delete_all_data = 2131361794;
        public static int action_confirm_delete = 2131361793;
        public static int section_today_rhythm = 2131361890;
        public static int cd_open_search = 2131361811;
        public static int cd_open_menu = 2131361810;
        public static int cd_editorial_illustration = 2131361807;
        public static int cd_quick_agni_log = 2131361812;
        public static int cd_favorite_toggle = 2131361808;
        public static int cd_navigate_back = 2131361809;
        public static int cd_icon_arrow_forward = 2131361813;
        public static int menu_title = 2131361856;
        public static int menu_subtitle = 2131361857;
    }

    public static final class drawable {
        private drawable() { }
        public static int ic_launcher_background = 2130968590;
        public static int ic_launcher_foreground = 2130968591;
        public static int img_editorial_hero_1797537429316 = 2130968596;
        public static int img_apothecary_botanical_1797537430113 = 2130968593;
        public static int img_circadian_rhythm_1797537430922 = 2130968595;
        public static int img_breath_earth_1797537431937 = 2130968594;
        public static int ic_ukux_ulew_fg_1797537427342 = 2130968592;
        public static int encabezado = 2130968583;
    }

    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;
    }

    public static final class color {
        private color() { }
        public static int purple_200 = 2130837512;
        public static int purple_500 = 2130837513;
        public static int purple_700 = 2130837514;
        public static int teal_200 = 2130837515;
        public static int teal_700 = 2130837516;
        public static int black = 2130837506;
        public static int white = 2130837519;
        public static int ic_launcher_background = 2130837509;
    }

    public static final class style {
        private style() { }
        public static int Theme_MyApplication = 2131427338;
    }

    public static final class xml {
        private xml() { }
        public static int data_extraction_rules = 2131558401;
        public static int backup_rules = 2131558400;
    }

    public static final class font {
        private font() { }
        public static int cormorant_garamond = 2131034113;
        public static int plus_jakarta_sans = 2131034114;
        public static int cinzel = 2131034112;
    }
}
