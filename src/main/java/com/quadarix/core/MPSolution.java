package com.quadarix.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Class for QuadaRix Solutions
 */
public class MPSolution {

    /**
     * @exclude
     */
        @SerializedName("id")
    private String id;
    /**
     * @exclude
     */
        @SerializedName("customerId")
    private String customerId;
    /**
     * @exclude
     */
        @SerializedName("name")
    private String name;
    /**
     * @exclude
     */
        @SerializedName("availableLanguages")
    private List<String> availableLanguages;
    /**
     * @exclude
     */
        @SerializedName("minimumVersion")
    private int minimumVersion;
    /**
     * @exclude
     */
        @SerializedName("defaultLanguage")
    private String defaultLanguage;
    /**
     * @exclude
     */
        @SerializedName("mapClientUrl")
    private String mapClientUrl;
    /**
     * @exclude
     */
        @SerializedName("locationTemplate")
    private String locationTemplate;
    /**
     * @exclude
     */
        @SerializedName("whitelabel")
    private boolean whitelabel;
    /**
     * @exclude
     */
        @SerializedName("modules")
    private List<String> modules;
    /**
     * @exclude
     */
        @SerializedName("expirationDate")
    private String expirationDate;
    /**
     * @exclude
     */
        @SerializedName("types")
    private List<MPPOIType> types;
    /**
     * @exclude
     */
        @SerializedName("implementationType")
    private String implementationType;

    /**
     * @exclude
     */
        @SerializedName("solutionConfig")
    private MPSolutionConfig solutionConfig;

    /**
     * @exclude
     */
        @SerializedName("positionProviderConfigs")
    private IntegrationConfig positionProviderConfigs;

    /**
     * @exclude
     */
    public MPSolution() {
    }

    /**
     * @exclude
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Checks if the ClipLayer feature module is enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean isClipLayerEnabled() {
        // Throws if the solution data carried no "modules" list, because the field stays null when
        // Gson finds no such key; the same holds for every module check below.
        return modules.contains("cliplayer");
    }

    /**
     * Checks if the current solution is whitelabel
     *
     * @return True if the current solution is whitelabel
     */
    public boolean isWhitelabel() {
        return whitelabel;
    }

    /**
     * Returns a list of supported languages in this solution.
     *
     * @return a list of supported languages
     */
    public List<String> getAvailableLanguages() {
        return this.availableLanguages;
    }

    /**
     * Get solution 'Cisco DNA' config
     * Can be null, if not configured
     */
    public MPCiscoDNAConfig getCiscoDNAConfig() {
        // Returns null both when no position provider configs were loaded and when the Cisco DNA
        // entry is absent.
        return positionProviderConfigs != null ? positionProviderConfigs.getCiscoDnaConfig() : null;
    }

    /**
     * @return MPSolutionConfig Or null if not configured.
     * @exclude
     */
    public MPSolutionConfig getConfig() {
        return this.solutionConfig;
    }

    /**
     * @return The customer ID for this Solution
     * @exclude
     */
    public String getCustomerId() {
        return this.customerId;
    }

    /**
     * Get the default language for this Solution
     */
    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    /**
     * @return The current Solution's ID.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Get solution 'Indoor Atlas' config
     * Can be null, if not configured
     */
    public MPIndoorAtlasConfig getIndoorAtlasConfig() {
        return positionProviderConfigs != null ? positionProviderConfigs.getIndoorAtlasConfig() : null;
    }

    /**
     * Retrieve the locationTemplate URL used for generating place pages for a Location.
     *
     * @return URL template string.
     */
    public String getLocationTemplate() {
        return this.locationTemplate;
    }

    /**
     * Retrieve the mapClientUrl used for generating position sharing links.
     *
     * @return MapClient URL template string.
     */
    public String getMapClientUrl() {
        return this.mapClientUrl;
    }

    /**
     * Return the name of the current Solution.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get a list of MPPOIType that supports the current Solution.
     *
     * @return list of MPPOIType
     */
    public List<MPPOIType> getTypes() {
        return this.types;
    }

    /**
     * @param lang BCP 47 language string
     * @return true if this solution has the provided language, false otherwise
     */
    public boolean hasLanguage(String lang) {
        if (lang != null) {
            // A null lang gives false, but a missing "availableLanguages" list throws here. The
            // match is exact, so "en-US" does not match "en".
            return this.availableLanguages.contains(lang);
        }
        return false;
    }

    /**
     * Checks if the 2D Walls feature module is enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean is2DWallsEnabled() {
        return modules.contains("floorplan");
    }

    /**
     * Checks if the 3D Extrusions feature module is enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean is3DExtrusionsEnabled() {
        return modules.contains("3dextrusions");
    }

    /**
     * Checks if the 3D Walls feature module is enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean is3DWallsEnabled() {
        return modules.contains("3dwalls");
    }

    /**
     * Checks if the Mapbox feature module is enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean isMapboxEnabled() {
        return modules.contains("mapbox");
    }

    /**
     * Is the Zoom 22 feature module enabled for this solution.
     *
     * @return true if enabled
     */
    public boolean isZoom22Enabled() {
        return modules.contains("z22");
    }

    /**
     * @exclude
     *
     * Generate a MapClient URL containing the given {venueId} and {locationId}.
     * @param venueId desired {venueId}
     * @param locationId desired {locationId}
     * @return url string or null if the url cannot be generated
     *
     */
    public String parseMapClientUrl(String venueId, String locationId) {
        if (mapClientUrl == null) {
            return null;
        }

        // Both ids are required; an empty one would leave a bare placeholder or a broken link, so
        // null is returned instead.
        if (TextUtils.isEmpty(venueId) || TextUtils.isEmpty(locationId)) {
            return null;
        }

        // A new template is built on each call, so changes to mapClientUrl take effect at once.
        MPUriTemplate template = new MPUriTemplate(mapClientUrl);

        HashMap<String, String> vars = new HashMap<>(2);

        vars.put("venueId", venueId);
        vars.put("locationId", locationId);

        // Only the {venueId} and {locationId} placeholders are filled; any other braces in the
        // template stay as they are.
        return template.generate(vars);
    }

    /**
     * @exclude
     *
     * @return Basic information about this Solution
     */
    public MPSolutionInfo toSolutionInfo() {
        // The list reference is passed on, not copied, so the info object sees later changes to
        // this solution's languages.
        return new MPSolutionInfo(name, defaultLanguage, availableLanguages);
    }

}
