package com.galronia.gcommander;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
    }

    public static final class style {
        private style() {}
        public static int Theme_GCommander = 0x7f0a0008;
    }

    public static final class drawable {
        private drawable() {}
        public static int logo_symbol = 0x7f04001c;
        public static int logo_horizontal_dark = 0x7f04001b;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }

    public static final class color {
        private color() {}
        public static int gc_border = 0x7f020010;
        public static int gc_gold = 0x7f020011;
        public static int gc_surface = 0x7f020012;
        public static int gc_black = 0x7f02000f;
    }
}
