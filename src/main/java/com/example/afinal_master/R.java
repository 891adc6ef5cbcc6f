package com.example.afinal_master;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837720;
    }
    public static final class id {
        public static final int action_settings = 2131100599;
    }
    public static final class layout {
        public static final int activity_main = 2130903047;
    }
    public static final class menu {
        public static final int main = 2131492864;
    }
    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230722;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
}
