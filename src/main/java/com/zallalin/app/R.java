package com.zallalin.app;

public final class R {

    public static final class color {
        private color() {}
        public static int accent = 2130837504;

        public static int primary = 2130837512;
        public static int primary_dark = 2130837513;
        public static int background_dark = 2130837507;
        public static int surface_dark = 2130837514;
        public static int white = 2130837517;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_app_logo = 2130968576;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_foreground = 2131230721;
        public static int ic_launcher_round = 2131230722;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131296259;
        public static int app_name_ne = 2131296260;
    }

    public static final class style {
        private style() {}
        public static int Theme_ZallaLin = 2131361801;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131492864;
    }

    private R() {}
}
