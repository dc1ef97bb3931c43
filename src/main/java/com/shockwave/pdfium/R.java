package com.shockwave.pdfium;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font = 0x7f04013a;
    public static final int fontProviderAuthority = 0x7f04013c;
    public static final int fontProviderCerts = 0x7f04013d;
    public static final int fontProviderFetchStrategy = 0x7f04013e;
    public static final int fontProviderFetchTimeout = 0x7f04013f;
    public static final int fontProviderPackage = 0x7f040140;
    public static final int fontProviderQuery = 0x7f040141;
    public static final int fontStyle = 0x7f040142;
    public static final int fontWeight = 0x7f040144;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f0600c2;
    public static final int notification_icon_bg_color = 0x7f0600c3;
    public static final int notification_material_background_media_default_color = 0x7f0600c4;
    public static final int primary_text_default_material_dark = 0x7f0600ca;
    public static final int ripple_material_light = 0x7f0600d1;
    public static final int secondary_text_default_material_dark = 0x7f0600d2;
    public static final int secondary_text_default_material_light = 0x7f0600d3;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f0702e3;
    public static final int compat_button_inset_vertical_material = 0x7f0702e4;
    public static final int compat_button_padding_horizontal_material = 0x7f0702e5;
    public static final int compat_button_padding_vertical_material = 0x7f0702e6;
    public static final int compat_control_corner_material = 0x7f0702e7;
    public static final int notification_action_icon_size = 0x7f070386;
    public static final int notification_action_text_size = 0x7f070387;
    public static final int notification_big_circle_margin = 0x7f070388;
    public static final int notification_content_margin_start = 0x7f070389;
    public static final int notification_large_icon_height = 0x7f07038a;
    public static final int notification_large_icon_width = 0x7f07038b;
    public static final int notification_main_column_padding_top = 0x7f07038c;
    public static final int notification_media_narrow_margin = 0x7f07038d;
    public static final int notification_right_icon_size = 0x7f07038e;
    public static final int notification_right_side_padding_top = 0x7f07038f;
    public static final int notification_small_icon_background_padding = 0x7f070390;
    public static final int notification_small_icon_size_as_large = 0x7f070391;
    public static final int notification_subtext_size = 0x7f070392;
    public static final int notification_top_pad = 0x7f070393;
    public static final int notification_top_pad_large_text = 0x7f070394;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f080294;
    public static final int notification_bg = 0x7f080295;
    public static final int notification_bg_low = 0x7f080296;
    public static final int notification_bg_low_normal = 0x7f080297;
    public static final int notification_bg_low_pressed = 0x7f080298;
    public static final int notification_bg_normal = 0x7f080299;
    public static final int notification_bg_normal_pressed = 0x7f08029a;
    public static final int notification_icon_background = 0x7f08029b;
    public static final int notification_template_icon_bg = 0x7f08029c;
    public static final int notification_template_icon_low_bg = 0x7f08029d;
    public static final int notification_tile_bg = 0x7f08029e;
    public static final int notify_panel_notification_icon_bg = 0x7f08029f;

    private drawable() {}
  }

  public static final class id {
    public static final int action0 = 0x7f090034;
    public static final int action_container = 0x7f09003c;
    public static final int action_divider = 0x7f09003e;
    public static final int action_image = 0x7f09003f;
    public static final int action_text = 0x7f090046;
    public static final int actions = 0x7f090047;
    public static final int async = 0x7f09005a;
    public static final int blocking = 0x7f09006c;
    public static final int cancel_action = 0x7f09008a;
    public static final int chronometer = 0x7f0900ad;
    public static final int end_padder = 0x7f090111;
    public static final int forever = 0x7f09014d;
    public static final int icon = 0x7f09016f;
    public static final int icon_group = 0x7f090170;
    public static final int info = 0x7f090190;
    public static final int italic = 0x7f09019b;
    public static final int line1 = 0x7f0901c9;
    public static final int line3 = 0x7f0901ca;
    public static final int media_actions = 0x7f0901f8;
    public static final int normal = 0x7f090244;
    public static final int notification_background = 0x7f090246;
    public static final int notification_main_column = 0x7f090247;
    public static final int notification_main_column_container = 0x7f090248;
    public static final int right_icon = 0x7f090295;
    public static final int right_side = 0x7f090296;
    public static final int status_bar_latest_event_content = 0x7f0902e8;
    public static final int text = 0x7f09030a;
    public static final int text2 = 0x7f09030b;
    public static final int time = 0x7f090336;
    public static final int title = 0x7f090337;

    private id() {}
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int status_bar_notification_info_maxnum = 0x7f0a001a;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 0x7f0c0109;
    public static final int notification_action_tombstone = 0x7f0c010a;
    public static final int notification_media_action = 0x7f0c010c;
    public static final int notification_media_cancel_action = 0x7f0c010d;
    public static final int notification_template_big_media = 0x7f0c010f;
    public static final int notification_template_big_media_custom = 0x7f0c0110;
    public static final int notification_template_big_media_narrow = 0x7f0c0111;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c0112;
    public static final int notification_template_custom_big = 0x7f0c0113;
    public static final int notification_template_icon_group = 0x7f0c0114;
    public static final int notification_template_lines_media = 0x7f0c0115;
    public static final int notification_template_media = 0x7f0c0116;
    public static final int notification_template_media_custom = 0x7f0c0117;
    public static final int notification_template_part_chronometer = 0x7f0c0118;
    public static final int notification_template_part_time = 0x7f0c0119;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f100234;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f110158;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110159;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11015a;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11015b;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11015c;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f11015d;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11015e;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11015f;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f110160;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110161;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f110221;
    public static final int Widget_Compat_NotificationActionText = 0x7f110222;

    private style() {}
  }

  public static final class styleable {
    public static final int[] FontFamily = {0x7f04013c, 0x7f04013d, 0x7f04013e, 0x7f04013f,
        0x7f040140, 0x7f040141};
    public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight,
        android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
        0x7f04013a, 0x7f040142, 0x7f040143, 0x7f040144, 0x7f0402d1};
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;

    private styleable() {}
  }
}
