package design.onegame.studio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}
    public static final class color {
        public static final int black = 0x7f020002;
        public static final int main_color = 0x7f020005;
        public static final int purple_200 = 0x7f02000a;
        public static final int purple_500 = 0x7f02000b;
        public static final int purple_700 = 0x7f02000c;
        public static final int teal_200 = 0x7f020010;
        public static final int teal_700 = 0x7f020011;
        public static final int white = 0x7f020016;

        private color() {}
    }

    public static final class id {
        public static final int activity_start_app_init_enter = 0x7f050007;
        public static final int activity_start_app_init_exit = 0x7f050008;
        public static final int activity_start_app_private_license = 0x7f050009;
        public static final int activity_start_app_user_license = 0x7f05000a;

        private id() {}
    }

    public static final class layout {
        public static final int activity_start_view = 0x7f070001;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f080000;
        public static final int ic_launcher_round = 0x7f080001;
        public static final int logo_big = 0x7f080002;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f090010;

        private string() {}
    }

    public static final class style {
        public static final int Theme_MyApp = 0x7f0a000a;

        private style() {}
    }

    public static final class xml {
        public static final int provider_paths = 0x7f0c0000;

        private xml() {}
    }
}
