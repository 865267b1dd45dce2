/*
 * Maps string resource names to integer ids held in public static int fields that are not final,
 * so the values are not inlined into callers. The literal values are listed in ascending order,
 * with gaps between some groups. The last five fields copy their ids from the generated
 * welbemex.tordelor.R.string class instead of holding literals.
 */
package resources;

public final class StringIds {

    /**
     * The abc_ entries are one contiguous run of 27 ids, each one more than the last, ending at
     * abc_toolbar_collapse_description.
     */
    public static int abc_action_bar_home_description = 2131886081;

    public static int abc_action_bar_up_description = 2131886082;

    public static int abc_action_menu_overflow_description = 2131886083;

    public static int abc_action_mode_done = 2131886084;

    public static int abc_activity_chooser_view_see_all = 2131886085;

    public static int abc_activitychooserview_choose_application = 2131886086;

    public static int abc_capital_off = 2131886087;

    public static int abc_capital_on = 2131886088;

    public static int abc_menu_alt_shortcut_label = 2131886089;

    public static int abc_menu_ctrl_shortcut_label = 2131886090;

    public static int abc_menu_delete_shortcut_label = 2131886091;

    public static int abc_menu_enter_shortcut_label = 2131886092;

    public static int abc_menu_function_shortcut_label = 2131886093;

    public static int abc_menu_meta_shortcut_label = 2131886094;

    public static int abc_menu_shift_shortcut_label = 2131886095;

    public static int abc_menu_space_shortcut_label = 2131886096;

    public static int abc_menu_sym_shortcut_label = 2131886097;

    public static int abc_prepend_shortcut_label = 2131886098;

    public static int abc_search_hint = 2131886099;

    public static int abc_searchview_description_clear = 2131886100;

    public static int abc_searchview_description_query = 2131886101;

    public static int abc_searchview_description_search = 2131886102;

    public static int abc_searchview_description_submit = 2131886103;

    public static int abc_searchview_description_voice = 2131886104;

    public static int abc_shareactionprovider_share_with = 2131886105;

    public static int abc_shareactionprovider_share_with_application = 2131886106;

    public static int abc_toolbar_collapse_description = 2131886107;

    /**
     * The mapbox_ entries are contiguous for thirteen values, up to
     * mapbox_attributionsDialogTitle. After that, mapbox_telemetryLink and
     * mapbox_warning_attribution_disabled each follow a skipped value.
     */
    public static int mapbox_attributionErrorNoBrowser = 2131886299;

    public static int mapbox_attributionGeofencingConsentedNegative = 2131886300;

    public static int mapbox_attributionGeofencingConsentedPositive = 2131886301;

    public static int mapbox_attributionGeofencingMessage = 2131886302;

    public static int mapbox_attributionGeofencingRevokedNegative = 2131886303;

    public static int mapbox_attributionGeofencingRevokedPositive = 2131886304;

    public static int mapbox_attributionGeofencingTitle = 2131886305;

    public static int mapbox_attributionTelemetryMessage = 2131886306;

    public static int mapbox_attributionTelemetryNegative = 2131886307;

    public static int mapbox_attributionTelemetryNeutral = 2131886308;

    public static int mapbox_attributionTelemetryPositive = 2131886309;

    public static int mapbox_attributionTelemetryTitle = 2131886310;

    public static int mapbox_attributionsDialogTitle = 2131886311;

    public static int mapbox_telemetryLink = 2131886316;

    public static int mapbox_warning_attribution_disabled = 2131886318;

    /**
     * The two remaining literals stand alone, with wide gaps before and between them.
     */
    public static int search_menu_title = 2131886455;

    public static int status_bar_notification_info_overflow = 2131886475;

    /**
     * From here on each value is read from welbemex.tordelor.R.string rather than written out. It
     * is fixed at build time if the source field is a compile-time constant; otherwise it is read
     * when StringIds is initialised.
     */
    public static int enable_logging_preference_key = welbemex.tordelor.R.string.enable_logging_preference_key;

    public static int build_identifier_preference_key = welbemex.tordelor.R.string.build_identifier_preference_key;

    public static int build_version_preference_key = welbemex.tordelor.R.string.build_version_preference_key;

    public static int app_name = welbemex.tordelor.R.string.app_name;

    public static int channel_name = welbemex.tordelor.R.string.channel_name;
}
