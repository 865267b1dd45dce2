/*
 * Configuration model whose maps and logging config are bound to JSON keys by Gson SerializedName
 * annotations; the getters return the stored maps themselves, not copies.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class MPAppConfig {
    public static final String APP_SETTING_COUNTRY_CODE = "phoneCountryCode";
    public static final String APP_SETTING_DEFAULT_VENUE = "defaultVenue";
    public static final String APP_SETTING_FEED_BACK_URL = "feedbackUrl";
    public static final String APP_SETTING_HIDE_FAB_BUTTON = "hideFabMenu";
    public static final String APP_SETTING_HIDE_TRAVEL_MODE_SELECTOR = "hideTravelModeSelector";
    public static final String APP_SETTING_POSITIONING_DISABLED = "positioningDisabled";
    public static final String APP_SETTING_TITLE = "title";
    public static final String MENU_INFO_FAB_MENU = "fabmenu";
    public static final String MENU_INFO_MAIN_MENU = "mainmenu";

    /**
     * An absent JSON key leaves this null, so getAppSettings can return null.
     */
    @SerializedName("appSettings")
    private HashMap<String, String> appSettings;

    @SerializedName("logConfig")
    private LoggingConfig logConfig;

    @SerializedName("menuInfo")
    private HashMap<String, ArrayList<MPMenuInfo>> menuInfo;

    @SerializedName("translations")
    private HashMap<String, String> translations;

    @SerializedName("venueImages")
    private HashMap<String, String> venueImages;

    public LoggingConfig getLogConfig() {
        return this.logConfig;
    }

    /**
     * Changes made through the returned map change this config.
     */
    public HashMap<String, String> getAppSettings() {
        return this.appSettings;
    }

    /**
     * A null key returns null without touching the map; otherwise a missing key also gives null,
     * and a null menuInfo map throws NullPointerException.
     */
    public ArrayList<MPMenuInfo> getMenuInfo(String menuKey) {
        if (menuKey != null) {
            return this.menuInfo.get(menuKey);
        }
        return null;
    }

    public HashMap<String, String> getTranslations() {
        return this.translations;
    }

    public HashMap<String, String> getVenueImages() {
        return this.venueImages;
    }
}
