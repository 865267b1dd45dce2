/*
 * Receives only the feature's id string, not the feature object.
 */
package com.quadarix.core.models;

/**
 * Told with the id of a clicked map feature (an extrusion, model or ground overlay).
 */
public interface MPOnFeatureClickListener {
    void onFeatureClicked(String featureId);
}
