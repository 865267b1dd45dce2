/*
 * Groups fixed integer values into final nested holder classes, one per kind, and has no behaviour
 * of its own. There are ten holders: nine hold plain int fields, and styleable holds int arrays
 * with index fields that point into them. The attr holder and the styleable arrays share values,
 * so an array entry and its attr field must match. Each styleable index field means something only
 * against its own array. Every class here, R_2 included, has a private constructor and no other
 * code, so it is used only through static field reads and never instantiated.
 */
package com.parse;

public final class R_2 {

  public static final class string {
      /**
       * Like every field in these holders, it is public static but not final, so it is not a
       * compile-time constant. Reads are not inlined, the value can be reassigned at run time, and
       * it cannot be used as a switch case label.
       */
      public static int status_bar_notification_info_overflow = 2131886475;

      private string() {}
  }

  public static final class color {
      public static int notification_action_color_filter = 2131100442;
      public static int notification_icon_bg_color = 2131100443;
      
      public static int androidx_core_ripple_material_light = 2131099676;
      public static int androidx_core_secondary_text_default_material_light = 2131099677;

      private color() {}
  }

  public static final class dimen {
      /**
       * Values are not in declaration order, so none can be worked out from a neighbour:
       * notification_large_icon_width is 2131165983, but the next field,
       * notification_subtext_size, is 2131165990.
       */
      public static int notification_large_icon_width = 2131165983;
      public static int notification_subtext_size = 2131165990;
      public static int notification_main_column_padding_top = 2131165984;
      public static int notification_large_icon_height = 2131165982;
      public static int notification_right_icon_size = 2131165986;
      public static int notification_small_icon_background_padding = 2131165988;
      public static int notification_small_icon_size_as_large = 2131165989;
      public static int notification_media_narrow_margin = 2131165985;
      public static int notification_content_margin_start = 2131165981;
      public static int notification_right_side_padding_top = 2131165987;
      public static int notification_action_icon_size = 2131165978;
      public static int notification_action_text_size = 2131165979;
      public static int notification_big_circle_margin = 2131165980;
      public static int notification_top_pad = 2131165991;
      public static int notification_top_pad_large_text = 2131165992;
      
      public static int compat_button_inset_horizontal_material = 2131165281;
      public static int compat_button_inset_vertical_material = 2131165282;
      public static int compat_button_padding_horizontal_material = 2131165283;
      public static int compat_button_padding_vertical_material = 2131165284;
      public static int compat_control_corner_material = 2131165285;
      public static int compat_notification_large_icon_max_height = 2131165286;
      public static int compat_notification_large_icon_max_width = 2131165287;

      private dimen() {}
  }

  public static final class layout {
      public static int notification_action = 2131493023;
      public static int notification_template_part_time = 2131493030;
      public static int notification_template_part_chronometer = 2131493029;
      public static int notification_action_tombstone = 2131493024;
      public static int notification_template_custom_big = 2131493027;
      public static int notification_template_icon_group = 2131493028;
      

      public static int custom_dialog = 2131492911;

      private layout() {}
  }

  public static final class integer {
      public static int status_bar_notification_info_maxnum = 2131361864;

      private integer() {}
  }

  public static final class drawable {
      public static int notification_action_background = 2131231164;
      public static int notification_bg = 2131231165;
      public static int notification_bg_low = 2131231166;
      public static int notification_bg_low_normal = 2131231167;
      public static int notification_bg_low_pressed = 2131231168;
      public static int notification_bg_normal = 2131231169;
      public static int notification_bg_normal_pressed = 2131231170;
      public static int notification_icon_background = 2131231172;
      public static int notification_template_icon_bg = 2131231174;
      public static int notification_template_icon_low_bg = 2131231175;
      public static int notification_tile_bg = 2131231176;
      public static int notify_panel_notification_icon_bg = 2131231177;

      private drawable() {}
  }

  public static final class attr {

    /**
     * Every value in this holder also appears in a styleable array below. For example,
     * queryPatterns 2130969664 is Capability[0] and shortcutMatchRequired 2130969715 is
     * Capability[1], so renumbering one here means changing the matching array entry too.
     */
    public static int alpha = 2130968625;
    public static int lStar = 2130969215;

    public static int nestedScrollViewStyle = 2130969592;

    public static int fontProviderSystemFontFamily = 2130969113;
    public static int fontProviderPackage = 2130969111;
    public static int fontProviderQuery = 2130969112;
    public static int fontProviderCerts = 2130969107;
    public static int fontProviderFetchStrategy = 2130969109;
    public static int fontProviderFetchTimeout = 2130969110;
    public static int fontProviderAuthority = 2130969106;
    
    /**
     * These values are declared in a different order from the FontFamilyFont array, which sorts
     * them by value. There font 2130969104, fontStyle 2130969114, fontVariationSettings
     * 2130969115, fontWeight 2130969116 and ttcIndex 2130969976 sit at indexes 5 to 9.
     */
    public static int font = 2130969104;
    public static int fontStyle = 2130969114;
    public static int fontVariationSettings = 2130969115;
    public static int ttcIndex = 2130969976;
    public static int fontWeight = 2130969116;

    public static int queryPatterns = 2130969664;
    public static int shortcutMatchRequired = 2130969715;

    private attr() {}
  }

  public static final class id {

      public static int icon = 2131296541;
      public static int icon_group = 2131296543;

      /**
       * Values follow the names in text order, not numeric suffix order: _0 is 2131296272, _1 is
       * 2131296273, _10 is 2131296274 and _2 is 2131296284. So action N's value is not action_0
       * plus N; for N = 2 the difference is 12.
       */
      public static int accessibility_custom_action_0 = 2131296272;
      public static int accessibility_custom_action_1 = 2131296273;
      public static int accessibility_custom_action_10 = 2131296274;
      public static int accessibility_custom_action_11 = 2131296275;
      public static int accessibility_custom_action_12 = 2131296276;
      public static int accessibility_custom_action_13 = 2131296277;
      public static int accessibility_custom_action_14 = 2131296278;
      public static int accessibility_custom_action_15 = 2131296279;
      public static int accessibility_custom_action_16 = 2131296280;
      public static int accessibility_custom_action_17 = 2131296281;
      public static int accessibility_custom_action_18 = 2131296282;
      public static int accessibility_custom_action_19 = 2131296283;
      public static int accessibility_custom_action_2 = 2131296284;
      public static int accessibility_custom_action_20 = 2131296285;
      public static int accessibility_custom_action_21 = 2131296286;
      public static int accessibility_custom_action_22 = 2131296287;
      public static int accessibility_custom_action_23 = 2131296288;
      public static int accessibility_custom_action_24 = 2131296289;
      public static int accessibility_custom_action_25 = 2131296290;
      public static int accessibility_custom_action_26 = 2131296291;
      public static int accessibility_custom_action_27 = 2131296292;
      public static int accessibility_custom_action_28 = 2131296293;
      public static int accessibility_custom_action_29 = 2131296294;
      public static int accessibility_custom_action_3 = 2131296295;
      public static int accessibility_custom_action_30 = 2131296296;
      public static int accessibility_custom_action_31 = 2131296297;
      public static int accessibility_custom_action_4 = 2131296298;
      public static int accessibility_custom_action_5 = 2131296299;
      public static int accessibility_custom_action_6 = 2131296300;
      public static int accessibility_custom_action_7 = 2131296301;
      public static int accessibility_custom_action_8 = 2131296302;
      public static int accessibility_custom_action_9 = 2131296303;

      public static int action_image = 2131296317;
      public static int action_text = 2131296323;
      public static int async = 2131296346;
      public static int blocking = 2131296360;
      public static int chronometer = 2131296402;
      public static int dialog_button = 2131296447;
      public static int action_container = 2131296314;
      public static int action_divider = 2131296316;
      public static int actions = 2131296324;
      public static int notification_background = 2131296698;
      public static int notification_main_column = 2131296699;
      public static int notification_main_column_container = 2131296700;
      public static int right_icon = 2131296737;
      public static int right_side = 2131296738;
      public static int forever = 2131296512;
      public static int title = 2131296887;
      public static int time = 2131296886;
      public static int text = 2131296868;
      public static int normal = 2131296696;
      public static int italic = 2131296564;
      public static int info = 2131296553;
      public static int line1 = 2131296578;
      public static int line3 = 2131296579;
      public static int text2 = 2131296869;

      public static int accessibility_action_clickable_span = 2131296271;
      public static int tag_accessibility_actions = 2131296854;
      public static int tag_accessibility_clickable_spans = 2131296855;
      public static int tag_accessibility_heading = 2131296856;
      public static int tag_accessibility_pane_title = 2131296857;
      public static int tag_screen_reader_focusable = 2131296861;
      public static int tag_transition_group = 2131296863;
      public static int tag_window_insets_animation_callback = 2131296866;
      public static int tag_unhandled_key_event_manager = 2131296864;
      public static int tag_unhandled_key_listeners = 2131296865;
      public static int tag_on_apply_window_listener = 2131296858;
      public static int tag_state_description = 2131296862;
      public static int tag_on_receive_content_listener = 2131296859;
      public static int tag_on_receive_content_mime_types = 2131296860;

      public static int view_tree_lifecycle_owner = 2131296924;

      private id() {}
  }

  public static final class style {
      public static int TextAppearance_Compat_Notification_Info = 2131952103;
      public static int TextAppearance_Compat_Notification_Line2 = 2131952104;
      public static int TextAppearance_Compat_Notification_Time = 2131952105;
      public static int TextAppearance_Compat_Notification_Title = 2131952106;
      public static int TextAppearance_Compat_Notification = 2131952102;
      public static int Widget_Compat_NotificationActionContainer = 2131952461;
      public static int Widget_Compat_NotificationActionText = 2131952462;

      private style() {}
  }

  /**
   * Each int[] here lists its values in ascending order, and each Name_suffix int beside it is a
   * zero-based position in the Name array. Reading an entry means Name[Name_suffix], and an index
   * past the array's end throws ArrayIndexOutOfBoundsException.
   */
  public static final class styleable {
      /**
       * Holds attr.queryPatterns and then attr.shortcutMatchRequired, which is why the two index
       * fields below are 0 and 1.
       */
      public static int[] Capability = {2130969664, 2130969715};
      public static int Capability_shortcutMatchRequired = 1;
      /**
       * Left without an initializer, so Java sets it to 0, the position of 2130969664. The same
       * default gives 0 to every other uninitialized index field in this holder.
       */
      public static int Capability_queryPatterns;
      /**
       * The two largest entries equal attr.alpha 2130968625 and attr.lStar 2130969215 and sit at
       * indexes 3 and 4; the three smaller values fill 0 to 2.
       */
      public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130969215};
      public static int ColorStateListItem_android_color;
      public static int ColorStateListItem_android_alpha = 1;
      public static int ColorStateListItem_android_lStar = 2;
      public static int ColorStateListItem_alpha = 3;
      public static int ColorStateListItem_lStar = 4;
      /**
       * Entries run from 2130969106 to 2130969113 in steps of one, so each index equals the value
       * minus 2130969106. For example, fontProviderQuery 2130969112 is at 6, and the entry
       * 2130969108 at 2 is the one the fallback query index reads.
       */
      public static int[] FontFamily = {2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
              2130969112, 2130969113};
      /**
       * These index fields are declared out of array order, so check each one against the array by
       * value rather than by where its line sits.
       */
      public static int FontFamily_fontProviderAuthority = 0;
      public static int FontFamily_fontProviderCerts = 1;
      public static int FontFamily_fontProviderQuery = 6;
      public static int FontFamily_fontProviderFallbackQuery = 2;
      public static int FontFamily_fontProviderPackage = 5;
      public static int FontFamily_fontProviderSystemFontFamily = 7;
      public static int FontFamily_fontProviderFetchStrategy = 3;
      public static int  FontFamily_fontProviderFetchTimeout = 4;
      /**
       * Five smaller values take indexes 0 to 4 and the five font attr values take 5 to 9. As a
       * result, each name below has two indexes; for example, fontWeight has android_fontWeight at
       * 1 and fontWeight at 8.
       */
      public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969104, 2130969114,
              2130969115, 2130969116, 2130969976};
      public static int  FontFamilyFont_font = 5;
      public static int FontFamilyFont_android_font;
      public static int FontFamilyFont_fontWeight = 8;
      public static int FontFamilyFont_android_fontWeight = 1;
      public static int FontFamilyFont_android_fontStyle = 2;
      public static int FontFamilyFont_fontStyle = 6;
      public static int FontFamilyFont_android_fontVariationSettings = 4;
      public static int FontFamilyFont_fontVariationSettings = 7;
      public static int FontFamilyFont_android_ttcIndex = 3;
      public static int FontFamilyFont_ttcIndex = 9;
      /**
       * Twelve entries, indexed 0 to 11 by the fields below, which are declared in the same order
       * as the array.
       */
      public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
              16843275, 16844048, 16844049, 16844050, 16844051};
      public static int GradientColor_android_startColor;
      public static int GradientColor_android_endColor = 1;
      public static int GradientColor_android_type = 2;
      public static int GradientColor_android_centerX = 3;
      public static int GradientColor_android_centerY = 4;
      public static int GradientColor_android_gradientRadius = 5;
      public static int GradientColor_android_tileMode = 6;
      public static int GradientColor_android_centerColor = 7;
      public static int GradientColor_android_startX = 8;
      public static int GradientColor_android_startY = 9;
      public static int GradientColor_android_endX = 10;
      public static int GradientColor_android_endY = 11;
      /**
       * Its first entry, 16843173, is also ColorStateListItem[0], so both android_color index
       * fields resolve to 0 and read the same value.
       */
      public static int[] GradientColorItem = {16843173, 16844052};
      public static int GradientColorItem_android_color;
      public static int GradientColorItem_android_offset = 1;

      private styleable() {}
  }

  private R_2() {
    // No instances.
  }
}
