package com.garralin.sbh.tool.lists;

public final class R {

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131230802;
        public static final int activity_vertical_margin = 2131230803;
    }

    public static final class drawable {

        public static final int ic_float_back;
        public static final int ic_launcher = 2130837668;
        public static final int linear = 2130837761;

        static {
            ic_float_back = 2130837667;
        }
    }

    public static final class id {

        public static final int action_settings = 2131493511;
        public static final int butt_version_update_cancel = 2131493509;
        public static final int butt_version_update_update = 2131493510;
        public static final int proBar_version_down_progress = 2131493506;
        public static final int tv_version_down_progress = 2131493507;
        public static final int tv_version_update_detail = 2131493508;
    }

    public static final class layout {

        public static final int activity_main = 2130968622;
        public static final int version_down_progress = 2130968723;
        public static final int version_update_layout = 2130968724;
    }

    public static final class menu {

        public static final int main = 2131623936;
    }

    public static final class string {

        public static final int action_settings = 2131099675;
        public static final int app_name = 2131099668;
        public static final int hello_world = 2131099676;
    }

    public static final class style {

        public static final int AppBaseTheme = 2131296565;
        public static final int AppTheme = 2131296563;
    }
}
