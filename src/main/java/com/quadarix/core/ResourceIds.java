/*
 * Holds integer ids grouped into nested classes by kind: color, dimen, drawable, id, layout and
 * string. The layout follows Android's generated R class, so code can refer to each id by name. No
 * instance of the outer class or of any nested class can be made, because every constructor is
 * private.
 */
package com.quadarix.core;

public final class ResourceIds {
  /**
   * Private, so the class serves only as a namespace for its static members.
   */
  private ResourceIds() {
  }

  public static final class color {
    /**
     * These fields are public static but not final, so they are not compile-time constants. They
     * can't be used as switch case labels, and any code may reassign them at run time.
     */
    public static int misdk_blueGray = 2131100378;

    public static int misdk_colorAccent = 2131100379;

    public static int misdk_colorPrimary = 2131100380;

    public static int misdk_directionsBackgroundLegColor = 2131100381;

    public static int misdk_directionsLegColor = 2131100382;

    public static int misdk_floorselector_background_btn_default = 2131100383;

    public static int misdk_floorselector_background_btn_selected = 2131100384;

    public static int misdk_grey = 2131100385;

    public static int misdk_text = 2131100386;

    /**
     * Each nested class has a private constructor like this one, so only its static fields are
     * ever used.
     */
    private color() {
    }
  }

  public static final class dimen {
    /**
     * Uses the same non-final int pattern as color. The number is the id of a dimension value, not
     * a size itself.
     */
    public static int misdk_camera_animate_bbox_padding = 2131165772;

    public static int misdk_watermark_max_height = 2131165773;

    public static int misdk_watermark_start_end_margin = 2131165774;

    public static int misdk_watermark_start_end_margin_when_no_google_logo = 2131165775;

    private dimen() {
    }
  }

  public static final class drawable {
    /**
     * Each entry is the id of a drawable. It is meant to be resolved through the platform's
     * resources rather than used as a number.
     */
    public static int misdk_baseline_check_24dp = 2131231033;

    public static int misdk_baseline_closed_24 = 2131231034;

    public static int misdk_baseline_dash_24 = 2131231035;

    public static int misdk_default_infowindow = 2131231036;

    public static int misdk_default_marker = 2131231037;

    public static int misdk_default_patch = 2131231038;

    public static int misdk_floor_selector_grad_bt = 2131231039;

    public static int misdk_floor_selector_grad_ud = 2131231040;

    public static int misdk_ic_circle = 2131231041;

    public static int misdk_ic_elevator = 2131231042;

    public static int misdk_ic_error_24dp = 2131231043;

    public static int misdk_ic_escalator = 2131231044;

    public static int misdk_ic_ladder = 2131231045;

    public static int misdk_ic_layers_black_24dp = 2131231046;

    public static int misdk_ic_my_location = 2131231047;

    public static int misdk_ic_ramp = 2131231048;

    public static int misdk_ic_stairs = 2131231049;

    public static int misdk_ic_watermark = 2131231050;

    public static int misdk_ic_watermark_bw = 2131231051;

    public static int misdk_ic_wheelchairlift = 2131231052;

    public static int misdk_ic_wheelchairramp = 2131231053;

    public static int misdk_level_elevator = 2131231054;

    public static int misdk_level_escalator = 2131231055;

    public static int misdk_level_ladder = 2131231056;

    public static int misdk_level_ramp = 2131231057;

    public static int misdk_level_stairs = 2131231058;

    public static int misdk_level_travelator = 2131231059;

    public static int misdk_level_wheelchairlift = 2131231060;

    public static int misdk_level_wheelchairramp = 2131231061;

    public static int misdk_step = 2131231062;

    public static int misdk_stop_pin = 2131231063;

    private drawable() {
    }
  }

  public static final class id {
    /**
     * Ids in this group identify views. Every value here differs from the others, so looking one
     * up by id is unambiguous.
     */
    public static int info_title = 2131296554;

    public static int mapspeople_floor_selector_btn = 2131296597;

    public static int misdk_bottom_gradient = 2131296629;

    public static int misdk_floor_selector_list = 2131296630;

    public static int misdk_fs_top_ico = 2131296631;

    public static int misdk_top_gradient = 2131296632;

    public static int mp_floor_selector = 2131296641;

    public static int mp_watermark = 2131296642;

    private id() {
    }
  }

  public static final class layout {
    /**
     * These layout ids are used by inflating them through the platform, and the same non-final
     * rule applies.
     */
    public static int misdk_control_floor_selector = 2131492957;

    public static int misdk_control_floor_selector_button = 2131492958;

    public static int misdk_control_poi_infowindow = 2131492959;

    public static int misdk_control_watermark = 2131492960;

    public static int misdk_widget_floor_selector = 2131492962;

    private layout() {
    }
  }

  public static final class string {
    /**
     * String ids; the text is looked up from resources at run time, so it can differ by locale.
     */
    public static int misdk_level = 2131886344;

    public static int misdk_next = 2131886345;

    public static int misdk_park = 2131886346;

    private string() {
    }
  }
}
