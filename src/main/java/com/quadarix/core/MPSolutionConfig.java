/*
 * Holds a solution's map configuration as read from JSON by Gson: display rules, per-state display
 * rules, zoom limit, clustering, collision handling, 3D settings and location settings. Raw
 * getters return stored values, which may be null. resolveCollisionHandling, isClusteringEnabled
 * and isSelectable substitute defaults when a value is absent. Fields with initializers keep those
 * values when the JSON leaves their keys out.
 */
package com.quadarix.core;

import com.google.gson.annotations.SerializedName;

/**
 * @exclude
 */
@SuppressWarnings("WeakerAccess")
public class MPSolutionConfig {

    /**
     * @exclude
     */
    @SerializedName("id")
    private String id;

    /**
     * @exclude
     */
    @SerializedName("solutionId")
    private String solutionId;

    /**
     * @exclude
     */
    @SerializedName("mainDisplayRule")
    private MPImmutableDisplayRule mainDisplayRule;

    /**
     * @exclude
     */
    @SerializedName("buildingHighlightDisplayRule")
    private MPImmutableDisplayRule buildingHighlightDisplayRule;

    /**
     * @exclude
     */
    @SerializedName("stateDisplayRules")
    private DisplayRuleSet stateDisplayRules;

    /**
     * @exclude
     */
    @SerializedName("automatedZoomLimit")
    private Double automatedZoomLimit = null;

    /**
     * @exclude
     */
    @SerializedName("enableClustering")
    private Boolean enableClustering;

    /**
     * @exclude
     */
    @SerializedName("collisionHandling")
    private MPCollisionHandling collisionHandling;

    /**
     * @exclude
     */
    @SerializedName("settings3D")
    private final MPSettings3D settings3D = new MPSettings3D();

    /**
     * @exclude
     */
    @SerializedName("locationSettings")
    private MPLocationSettings locationSettings = new MPLocationSettings(true);

    /**
     * @exclude
     */
    private boolean newSelection = true;



    /**
     * @exclude
     */
    public MPImmutableDisplayRule getBuildingHighlightDisplayRule() {
        return this.buildingHighlightDisplayRule;
    }

    /**
     * @exclude
     * @return The highlight state's display rule, or null if no such state is defined.
     */
    public MPImmutableDisplayRule getStateBuildingHighlightDisplayRule() {
        // A missing stateDisplayRules block yields null instead of throwing, and the highlight
        // entry itself may also be null.
        return stateDisplayRules == null ? null : stateDisplayRules.highlight;
    }

    /**
     * @exclude
     * */
    public MPImmutableDisplayRule getMainDisplayRule() {
        return this.mainDisplayRule;
    }

    /**
     * @exclude
     * @return The selection state's DisplayRule, or null if no such state is defined.
     */
    public MPImmutableDisplayRule getStateMainDisplayRule() {
        // Does the same null-safe lookup as the highlight state, but reads the selection entry.
        return stateDisplayRules == null ? null : stateDisplayRules.selection;
    }

    /**
     * @exclude
     * @return The specified CollisionHandling, or LabelDefaults.collisionHandling.
     */
    public MPCollisionHandling resolveCollisionHandling() {
        // An explicit value always wins, and LabelDefaults.collisionHandling is used only when
        // none was set.
        return collisionHandling == null ? LabelDefaults.collisionHandling : collisionHandling;
    }

    /**
     * @exclude
     * @return enableClustering value, defaulting to false if not set.
     */
    public  Boolean isClusteringEnabled() {
        // Callers get false instead of null when the JSON had no enableClustering key.
        return enableClustering == null ? false : enableClustering;
    }

    /**
     * @exclude
     */
    public Boolean isSelectable() {
        // locationSettings starts as new MPLocationSettings(true) but can become null from the
        // JSON. It is then replaced, so getLocationSettings returns a non-null object after this
        // call.
        if (locationSettings == null) {
            locationSettings = new MPLocationSettings(null);
        }

        // A null selectable counts as true. For example, getSelectable() false gives false, and
        // null gives true.
        return locationSettings.getSelectable() != null ? locationSettings.getSelectable() : true;
    }

    /**
     * @exclude
    */
    public Double getAutomatedZoomLimit() {
        // Null means no limit was configured, and no default is applied here.
        return this.automatedZoomLimit;
    }
    /**
     * @exclude
    */
    @SuppressWarnings("WeakerAccess")
    public MPCollisionHandling getCollisionHandling() {
        // May be null; resolveCollisionHandling supplies the fallback.
        return this.collisionHandling;
    }
    /**
     * @exclude
    */
    public Boolean getEnableClustering() {
        return this.enableClustering;
    }

    /**
     * @exclude
    */
    public MPLocationSettings getLocationSettings() {
        return this.locationSettings;
    }
    /**
     * @exclude
    */
    @SuppressWarnings("WeakerAccess")
    public MPSettings3D getSettings3D() {
        return this.settings3D;
    }
    /**
     * @exclude
    */
    public boolean isNewSelection() {
        return this.newSelection;
    }
    /**
     * @exclude
    */
    public void setAutomatedZoomLimit(Double value) {
        this.automatedZoomLimit = value;
    }
    /**
     * @exclude
    */
    @SuppressWarnings("WeakerAccess")
    public void setCollisionHandling(MPCollisionHandling collisionHandling) {
        this.collisionHandling = collisionHandling;
    }
    /**
     * @exclude
    */
    public void setEnableClustering(boolean value) {
        // After any call, getEnableClustering no longer returns null.
        this.enableClustering = value;
    }
    /**
     * @exclude
    */
    public void setNewSelection(boolean newSelection) {
        // Defaults to true, and only this setter changes it.
        this.newSelection = newSelection;
    }
}
