package com.dalrevan.xmcontainer;

public final class R {
   private R() {}

   public static final class string {
      public static final int ERROR_AUTHENTICATION = 2131296256;
      public static final int ERROR_BAD_URL = 2131296257;
      public static final int ERROR_CONNECT = 2131296258;
      public static final int ERROR_FILE_NOT_FOUND = 2131296259;
      public static final int ERROR_HOST_LOOKUP = 2131296260;
      public static final int ERROR_IO = 2131296261;
      public static final int ERROR_PROXY_AUTHENTICATION = 2131296262;
      public static final int ERROR_TIMEOUT = 2131296263;
      public static final int NOT_FOUND = 2131296264;
      public static final int NO_PERMISSION = 2131296265;
      public static final int NoApiFound = 2131296266;
      public static final int PleaseWait = 2131296267;
      public static final int Reload = 2131296268;
      public static final int SomethingError = 2131296269;
      public static final int activity_show_image_title = 2131296270;
      public static final int album = 2131296271;
      public static final int common_cancel = 2131296273;
      public static final int common_ok = 2131296274;
      public static final int download_pending = 2131296275;
      public static final int miss_required_permission = 2131296276;

      private string() {}
   }

   public static final class layout {
      public static final int activity_action_bar = 2131165184;
      public static final int app_reload_layout = 2131165186;
      public static final int layout_webview_with_banner = 2131165187;
      public static final int topbar_menu_item = 2131165203;
      public static final int view_action_bar_textview = 2131165204;
      public static final int view_action_title_bar = 2131165205;
      public static final int view_toast_tv = 2131165206;

      private layout() {}
   }

   public static final class id {
      public static final int action_title_bar = 2131034117;
      public static final int banner_content = 2131034125;
      public static final int btn_reload = 2131034128;
      public static final int content_view = 2131034136;
      public static final int custom_title_bar = 2131034137;
      public static final int left_menus = 2131034149;
      public static final int progress_bar = 2131034158;
      public static final int red_point = 2131034159;
      public static final int right_menus = 2131034162;
      public static final int statusBarPlaceholder = 2131034165;
      public static final int title_bar_switcher = 2131034174;
      public static final int title_img = 2131034175;
      public static final int title_txt = 2131034176;
      public static final int webViewContain = 2131034178;
      public static final int webview_content = 2131034179;

      private id() {}
   }

   public static final class drawable {
      public static final int app_progress_horizontal = 2130968576;
      public static final int app_progress_primary = 2130968577;
      public static final int btn_gray_corner_bg = 2130968578;
      public static final int btn_gray_corner_normal = 2130968579;
      public static final int btn_gray_pressed = 2130968580;
      public static final int btn_white = 2130968581;
      public static final int common_btn_in_black = 2130968582;
      public static final int common_btn_in_white = 2130968583;
      public static final int common_img_wifi = 2130968584;
      public static final int icon_checked = 2130968585;
      public static final int toast_bg = 2130968598;
      public static final int topbar_ic_back = 2130968599;
      public static final int topbar_ic_more = 2130968600;
      public static final int topbar_menu_bg = 2130968601;

      private drawable() {}
   }

   public static final class dimen {
      public static final int action_title_bar_action_width = 2130903040;
      public static final int action_title_bar_height = 2130903041;

      private dimen() {}
   }

   public static final class color {
      public static final int alpha_black = 2130837504;
      public static final int alpha_white = 2130837505;
      public static final int gallery_bg = 2130837507;
      public static final int gray_div = 2130837508;
      public static final int topbar_bg = 2130837522;
      public static final int window_bg = 2130837527;

      private color() {}
   }
}
